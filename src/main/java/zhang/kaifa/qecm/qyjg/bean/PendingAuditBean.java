/*
 * Holds an ad that is waiting for review or was rejected: id, name, creation time, price, play
 * count and video address. Every value is a string, and the class is Serializable so the record
 * can travel whole.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

//待审核、未通过广告
public class PendingAuditBean implements Serializable {
    private String id;
    private String title;//广告名称
    private String create_time;//创建时间
    private String adv_price;//价格
    private String adv_plnum;//播放次数
    private String adv_video;//视频地址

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

    public String getAdv_video() {
        return adv_video;
    }
}
