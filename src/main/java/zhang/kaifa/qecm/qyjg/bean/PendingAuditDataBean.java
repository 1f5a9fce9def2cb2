/*
 * Pairs a page of pending-audit ad records with page and pages passed to Page's constructor.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.util.Arrays;

//待审核广告data集合
public class PendingAuditDataBean extends Page {
	private PendingAuditBean[] shuju;//具体数据对象集合
	public PendingAuditDataBean(String page,String pages) {
		super(page,pages);
	}
	public PendingAuditDataBean( String page,String pages, PendingAuditBean[] shuju) {
		super(page,pages);
		this.shuju = shuju;
	}
	public PendingAuditBean[] getShuju() {
		return shuju;
	}
	public void setShuju(PendingAuditBean[] shuju) {
		this.shuju = shuju;
	}
	/**
	 * Prints only the records, so the page and pages values from Page are left out.
	 */
	@Override
	public String toString() {
		return "PendingAuditDataBean{" +
				"shuju=" + Arrays.toString(shuju) +
				'}';
	}
}
