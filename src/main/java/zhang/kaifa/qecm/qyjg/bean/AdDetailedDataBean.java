/*
 * Holds one row of ad detail data in ten String fields, from play_date and device_name through
 * money, mnum and aid. The all-args constructor fills every field in one step, and each
 * getter/setter pair reads or replaces a single field with no parsing or checks. Numeric-looking
 * values such as play_num and money therefore stay text that callers must convert themselves, and
 * null or empty input is stored as given. Serializable lets instances go through Java
 * serialization, which works here because every field is a String.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

public class AdDetailedDataBean implements Serializable {
    private String play_date;
    private String device_name;
    private String open_time;
    private String close_time;
    private String play_num;
    private String atime;
    private String anum;
    private String money;
    private String mnum;
    private String aid;

    /**
     * All ten parameters are Strings, so swapping two positions, for example open_time and
     * close_time, still compiles and quietly stores each value in the other field.
     */
    public AdDetailedDataBean(String play_date, String device_name, String open_time, String close_time, String play_num, String atime, String anum, String money, String mnum, String aid) {
        this.play_date = play_date;
        this.device_name = device_name;
        this.open_time = open_time;
        this.close_time = close_time;
        this.play_num = play_num;
        this.atime = atime;
        this.anum = anum;
        this.money = money;
        this.mnum = mnum;
        this.aid = aid;
    }

    public String getPlay_date() {
        return play_date;
    }

    public void setPlay_date(String play_date) {
        this.play_date = play_date;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getOpen_time() {
        return open_time;
    }

    public void setOpen_time(String open_time) {
        this.open_time = open_time;
    }

    public String getClose_time() {
        return close_time;
    }

    public void setClose_time(String close_time) {
        this.close_time = close_time;
    }

    public String getPlay_num() {
        return play_num;
    }

    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getAnum() {
        return anum;
    }

    public void setAnum(String anum) {
        this.anum = anum;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMnum() {
        return mnum;
    }

    public void setMnum(String mnum) {
        this.mnum = mnum;
    }
}
