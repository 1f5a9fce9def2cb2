/*
 * Holds an ad whose run has ended: id, name, video, price, play count and end time. Like the other
 * ad beans it keeps every value as a string, and it is Serializable so a whole record can be
 * passed on. Callers parse price and count themselves.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

//已过期广告
public class ExpiredAdBean implements Serializable {
    private String id;
    private String title;//广告名称
    private String adv_video;//视频
    private String adv_price;//价格
    private String adv_plnum;//播放次数
    private String to_time;//结束时间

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

    public String getAdv_video() {
        return adv_video;
    }

    public void setAdv_video(String adv_video) {
        this.adv_video = adv_video;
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

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }
}
