/*
 * Carries one ad record in ten String fields, among them id, title, create_time, adv_price,
 * adv_pic and to_time. Values are set together by the constructor or one at a time by setters, and
 * getters return them unchanged. Nothing is parsed or validated, so a null, empty or non-numeric
 * adv_price is kept exactly as passed.
 */
package zhang.kaifa.qecm.qyjg.bean;

/**
 * It does not implement Serializable, so Java serialization of an instance throws
 * NotSerializableException.
 */
public class AdNotAndPendingBean {
    private String id;
    private String title;
    private String create_time;
    private String adv_price;
    private String adv_plnum;
    private String adv_plan ;
    private String adv_lang;
    private String adv_pic;
    private String to_time;
    private String rfrs;

    /**
     * The ten String parameters are taken by position. A caller that swaps adv_plnum and adv_plan,
     * or create_time and to_time, gets no compile error and ends up with the values in the wrong
     * fields.
     */
    public AdNotAndPendingBean(String id, String title, String create_time, String adv_price, String adv_plnum, String adv_plan, String adv_lang, String adv_pic, String to_time, String rfrs) {
        this.id = id;
        this.title = title;
        this.create_time = create_time;
        this.adv_price = adv_price;
        this.adv_plnum = adv_plnum;
        this.adv_plan = adv_plan;
        this.adv_lang = adv_lang;
        this.adv_pic = adv_pic;
        this.to_time = to_time;
        this.rfrs = rfrs;
    }

    public String getRfrs() {
        return rfrs;
    }

    public void setRfrs(String rfrs) {
        this.rfrs = rfrs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAdv_price() {
        return adv_price;
    }

    public void setAdv_price(String adv_price) {
        this.adv_price = adv_price;
    }

    public String getAdv_plnum() {
        return adv_plnum;
    }

    public void setAdv_plnum(String adv_plnum) {
        this.adv_plnum = adv_plnum;
    }

    public String getAdv_plan() {
        return adv_plan;
    }

    public void setAdv_plan(String adv_plan) {
        this.adv_plan = adv_plan;
    }

    public String getAdv_lang() {
        return adv_lang;
    }

    public void setAdv_lang(String adv_lang) {
        this.adv_lang = adv_lang;
    }

    public String getAdv_pic() {
        return adv_pic;
    }

    public void setAdv_pic(String adv_pic) {
        this.adv_pic = adv_pic;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }
}
