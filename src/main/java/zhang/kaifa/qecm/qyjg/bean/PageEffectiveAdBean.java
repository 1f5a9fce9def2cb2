/*
 * Holds one page of effective-ad records together with the current page number and the page count,
 * all stored as the caller gives them. It keeps its own paging fields rather than extending Page.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.util.Arrays;

//有效广告数据返回封装类
public class PageEffectiveAdBean {
	private EffectiveAdvertisingBean[] shuju;//有效广告数据
	private String page;//当前页码
	private String pages;//总页数
	public PageEffectiveAdBean(EffectiveAdvertisingBean[] shuju, String page, String pages) {
		super();
		this.shuju = shuju;
		this.page = page;
		this.pages = pages;
	}
	public EffectiveAdvertisingBean[] getShuju() {
		return shuju;
	}
	public void setShuju(EffectiveAdvertisingBean[] shuju) {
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
	@Override
	public String toString() {
		// Arrays.toString prints each record through its own toString, or prints null when shuju
		// is null.
		return "PageEffectiveAdBean{" +
				"shuju=" + Arrays.toString(shuju) +
				", page='" + page + '\'' +
				", pages='" + pages + '\'' +
				'}';
	}
}
