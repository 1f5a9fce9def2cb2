/*
 * Holds a user's profile: login name, email, real name, ID number, the front and back of the ID
 * document, and the document type. Every field is a string with a plain getter and setter, and
 * nothing is checked.
 */
package zhang.kaifa.qecm.qyjg.bean;

//用户资料
public class UserBean {
    private String username;//用户名
    private String email;//邮箱
    private String realname;//真实姓名
    private String idnumber;//证件号
    private String card_pos;//证件正面
    private String card_oppos;//证件反面
    /**
     * The range 1-3 is not enforced here; any string, null included, is stored.
     */
    private String certtype;//证件类型 1-3

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public String getCard_pos() {
        return card_pos;
    }

    public void setCard_pos(String card_pos) {
        this.card_pos = card_pos;
    }

    public String getCard_oppos() {
        return card_oppos;
    }

    public void setCard_oppos(String card_oppos) {
        this.card_oppos = card_oppos;
    }

    public String getCerttype() {
        return certtype;
    }

    public void setCerttype(String certtype) {
        this.certtype = certtype;
    }
}
