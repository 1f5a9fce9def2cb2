/*
 * Holds one consumption entry as four Strings: adv_id, title, pnum and money. The constructor sets
 * all four in that order, and the accessors read or replace single fields without conversion.
 * Money arrives as text and must be parsed by the caller before any arithmetic.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

public class ConsumptiionTodayBean implements Serializable{
    private String adv_id;
    private String title;
    private String pnum;
    private String money;

    public ConsumptiionTodayBean(String adv_id, String title, String pnum, String money) {
        this.adv_id = adv_id;
        this.title = title;
        this.pnum = pnum;
        this.money = money;
    }

    public String getAdv_id() {
        return adv_id;
    }

    public void setAdv_id(String adv_id) {
        this.adv_id = adv_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPnum() {
        return pnum;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
