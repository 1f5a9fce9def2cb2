/*
 * Holds one page of today's spend per ad, with the total page count as a string.
 */
package zhang.kaifa.qecm.qyjg.bean;

//当天消费
public class PageConsuptionTodayBean {
    private ConsumptiionTodayBean[] data;//当天各广告消费
    private String totalpage;//总页数

    public ConsumptiionTodayBean[] getData() {
        return data;
    }

    public void setData(ConsumptiionTodayBean[] data) {
        this.data = data;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
