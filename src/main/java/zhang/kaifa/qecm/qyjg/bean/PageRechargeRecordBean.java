/*
 * Pairs one page of recharge records with page and pages, which go to Page's constructor.
 */
package zhang.kaifa.qecm.qyjg.bean;

//充值记录封装类
public class PageRechargeRecordBean extends Page {
	private RechargeRecordBean[] shuju;//数据数组
	/**
	 * Leaves shuju null until setShuju is called.
	 */
	public PageRechargeRecordBean(String page,String pages) {
		super(page,pages);
	}
	public PageRechargeRecordBean(String page, String pages, RechargeRecordBean[] shuju) {
		super(page,pages);
		this.shuju = shuju;
	}
	public RechargeRecordBean[] getShuju() {
		return shuju;
	}
	public void setShuju(RechargeRecordBean[] shuju) {
		this.shuju = shuju;
	}
	
}
