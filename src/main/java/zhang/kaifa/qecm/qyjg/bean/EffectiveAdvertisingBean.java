/*
 * Describes one ad with five Strings: id, title, adv_price, adv_plnum and adv_video. The
 * constructor sets them all, and the accessors read or replace one at a time. toString gives a
 * readable dump for logs.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

public class EffectiveAdvertisingBean implements Serializable{
    private String id;
    private String title;
    private String adv_price;
    private String adv_plnum;
    private String adv_video;

    public EffectiveAdvertisingBean(String id, String title, String adv_price, String adv_plnum, String adv_video) {
        this.id = id;
        this.title = title;
        this.adv_price = adv_price;
        this.adv_plnum = adv_plnum;
        this.adv_video = adv_video;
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

    public String getAdv_video() {
        return adv_video;
    }

    public void setAdv_video(String adv_video) {
        this.adv_video = adv_video;
    }

    @Override
    public String toString() {
        // Lists the five fields in declaration order, each wrapped in single quotes. With id "7",
        // title "Spring" and the rest null, the result is EffectiveAdvertisingBean{id='7',
        // title='Spring', adv_price='null', adv_plnum='null', adv_video='null'}, because string
        // concatenation turns null into the text null.
        return "EffectiveAdvertisingBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", adv_price='" + adv_price + '\'' +
                ", adv_plnum='" + adv_plnum + '\'' +
                ", adv_video='" + adv_video + '\'' +
                '}';
    }
}
