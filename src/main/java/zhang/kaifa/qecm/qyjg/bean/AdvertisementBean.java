package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

//首页广告
public class AdvertisementBean implements Serializable {
    private String id;
    private String title;//广告名称
    private String play_time;//投放时间
    private String adv_price;//价格
    private String adv_plnum;//播放次数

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

    public String getPlay_time() {
        return play_time;
    }

    public void setPlay_time(String play_time) {
        this.play_time = play_time;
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
}
