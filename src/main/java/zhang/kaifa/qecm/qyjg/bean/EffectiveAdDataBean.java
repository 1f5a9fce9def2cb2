/*
 * Holds one row of effective ad data in six Strings: play_date, mnum, open_time, money, anum and
 * aid. The constructor sets them all, and each accessor reads or replaces one field without
 * conversion.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

public class EffectiveAdDataBean implements Serializable{


    private String play_date;
    private String mnum;
    private String open_time;
    private String money;
    private String anum;

    private String aid;

    /**
     * These names also appear in AdDetailedDataBean, but that class takes them in a different
     * order: here mnum is second and aid is last. Code copying values between the two must go by
     * name.
     */
    public EffectiveAdDataBean(String play_date, String mnum, String open_time, String money, String anum, String aid) {
        this.play_date = play_date;
        this.mnum = mnum;
        this.open_time = open_time;
        this.money = money;
        this.anum = anum;
        this.aid = aid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPlay_date() {
        return play_date;
    }

    public void setPlay_date(String play_date) {
        this.play_date = play_date;
    }

    public String getMnum() {
        return mnum;
    }

    public void setMnum(String mnum) {
        this.mnum = mnum;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAnum() {
        return anum;
    }

    public void setAnum(String anum) {
        this.anum = anum;
    }


}
