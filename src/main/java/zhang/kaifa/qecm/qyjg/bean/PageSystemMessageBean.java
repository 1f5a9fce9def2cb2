package zhang.kaifa.qecm.qyjg.bean;

import java.util.Arrays;

/**
 * Holds one page of system messages with the current page and total pages as strings, keeping its
 * own paging fields instead of extending Page. Its toString prints all three, using
 * Arrays.toString, so a null shuju shows as null.
 */
public class PageSystemMessageBean {
    private SystemMessageBean[] shuju;//数据
    private String page;//当前页数
    private String pages;//总页数

    public PageSystemMessageBean(SystemMessageBean[] shuju, String page, String pages) {
        this.shuju = shuju;
        this.page = page;
        this.pages = pages;
    }

    public SystemMessageBean[] getShuju() {
        return shuju;
    }

    public void setShuju(SystemMessageBean[] shuju) {
        this.shuju = shuju;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    /**
     * Each message appears through its own toString.
     */
    @Override
    public String toString() {
        return "PageSystemMessageBean{" +
                "shuju=" + Arrays.toString(shuju) +
                ", page='" + page + '\'' +
                ", pages='" + pages + '\'' +
                '}';
    }
}
