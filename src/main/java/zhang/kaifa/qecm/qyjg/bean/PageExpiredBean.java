/*
 * Pairs a page of expired-ad records with the page and pages values held by Page.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.util.Arrays;

//过期广告数据返回广告类
public class PageExpiredBean extends Page {
	private ExpiredAdBean[] shuju;//过期广告ad
	public PageExpiredBean(String page,String pages) {
		super(page,pages);
	}
	public PageExpiredBean(String page,String pages, ExpiredAdBean[] shuju) {
		super(page,pages);
		this.shuju = shuju;
	}
	public ExpiredAdBean[] getShuju() {
		return shuju;
	}
	public void setShuju(ExpiredAdBean[] shuju) {
		this.shuju = shuju;
	}
	/**
	 * Shows only shuju, so the paging values stored in Page are not printed.
	 */
	@Override
	public String toString() {
		return "PageExpiredBean{" +
				"shuju=" + Arrays.toString(shuju) +
				'}';
	}
}
