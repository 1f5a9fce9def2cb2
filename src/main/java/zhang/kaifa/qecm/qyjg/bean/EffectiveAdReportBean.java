/*
 * Holds one report line as four Strings, datetime, year, cishu and jiage, filled by the
 * constructor and read or replaced through plain accessors. It is not Serializable, so Java
 * serialization of an instance throws NotSerializableException.
 */
package zhang.kaifa.qecm.qyjg.bean;

public class EffectiveAdReportBean {

    private String datetime;
    private String year;
    private String cishu;
    private String jiage;

    public EffectiveAdReportBean(String datetime, String year, String cishu, String jiage) {
        this.datetime = datetime;
        this.year = year;
        this.cishu = cishu;
        this.jiage = jiage;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCishu() {
        return cishu;
    }

    public void setCishu(String cishu) {
        this.cishu = cishu;
    }

    public String getJiage() {
        return jiage;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }
}
