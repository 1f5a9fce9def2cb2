/*
 * Holds one page of spend per day, with the total page count kept as a string.
 */
package zhang.kaifa.qecm.qyjg.bean;

//累计消费
public class PageCumulativeConsumptionBean {
    private CumulativeConsumptionBean[] dlist;//每天消费
    private String totalpage;//总页数

    public CumulativeConsumptionBean[] getDlist() {
        return dlist;
    }

    public void setDlist(CumulativeConsumptionBean[] dlist) {
        this.dlist = dlist;
    }

    public String getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(String totalpage) {
        this.totalpage = totalpage;
    }
}
