/*
 * Exposes id, title and num read-only; nothing here assigns them, so each getter returns null
 * until they are set from outside.
 */
package zhang.kaifa.qecm.qyjg.bean;

public class AdToPChartData {

//    title:广告名称

    private String id;
    private String title;
    private String num;//播放次数

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }
}
