/*
 * Stores one segment report row as six Strings: play_date, dtime, dtime2, num, money and avp. Its
 * first five fields match CumulativeConsumptionBean; the sixth is avp in place of money2.
 * Accessors read or replace single fields, and toString renders them all.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

public class ImetSegmentReportBean implements Serializable{

    private String play_date;
    private String dtime;
    private String dtime2;
    private String num;
    private String money;
    private String avp;


    public ImetSegmentReportBean(String play_date, String dtime, String dtime2, String num, String money, String avp) {
        this.play_date = play_date;
        this.dtime = dtime;
        this.dtime2 = dtime2;
        this.num = num;
        this.money = money;
        this.avp = avp;
    }

    public String getDtime2() {
        return dtime2;
    }

    public void setDtime2(String dtime2) {
        this.dtime2 = dtime2;
    }

    public String getPlay_date() {
        return play_date;
    }

    public void setPlay_date(String play_date) {
        this.play_date = play_date;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAvp() {
        return avp;
    }

    public void setAvp(String avp) {
        this.avp = avp;
    }

    @Override
    public String toString() {
        // Prints the fields in reverse declaration order. With avp "3", play_date "d" and the rest
        // null, the output is ImetSegmentReportBean{avp='3', money='null', num='null',
        // dtime2='null', dtime='null', play_date='d'}. Nulls print as the text null, and the order
        // differs from the constructor's.
        return "ImetSegmentReportBean{" +
                "avp='" + avp + '\'' +
                ", money='" + money + '\'' +
                ", num='" + num + '\'' +
                ", dtime2='" + dtime2 + '\'' +
                ", dtime='" + dtime + '\'' +
                ", play_date='" + play_date + '\'' +
                '}';
    }
}
