/*
 * Holds one date and the play counts of each ad on that date, used as one column of a bar chart.
 */
package zhang.kaifa.qecm.qyjg.bean;

//首页柱状图的一列
public class AdPlayNumberListBean {
    private String datetime;//日期
    private AdToPChartData[] name;//当天各广告的播放次数

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public AdToPChartData[] getName() {
        return name;
    }

    public void setName(AdToPChartData[] name) {
        this.name = name;
    }
}
