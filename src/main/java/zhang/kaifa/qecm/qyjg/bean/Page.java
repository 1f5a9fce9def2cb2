/*
 * Holds the current page number and the total page count as strings, for paged results; both are
 * set together by the constructor.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

//分页数据的父类
public class Page implements Serializable {
    private String page;//当前页数
    private String pages;//总页数

    public Page(String page, String pages) {
        this.page = page;
        this.pages = pages;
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
}
