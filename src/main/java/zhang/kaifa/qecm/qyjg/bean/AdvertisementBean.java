/*
 * Holds one ad as a summary row: id, name, play time, play count and spend. Every value stays a
 * string, so callers must parse play_num and money before doing any math. It is Serializable and
 * can pass through Java serialization.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

//首页广告
public class AdvertisementBean implements Serializable {
    private String id;
    private String title;//广告名称
    private String play_time;//投放时间
    private String play_num;//播放次数
    private String money;//消费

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

    public String getPlay_num() {
        return play_num;
    }

    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
