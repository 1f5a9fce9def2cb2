/*
 * Pairs an array of segment report rows with page and pages, which both constructors pass to Page.
 */
package zhang.kaifa.qecm.qyjg.bean;

//ImetSegment封装类
public class PageFinanceBean extends Page {
	private ImetSegmentReportBean[] shuju;//数据

	/**
	 * Leaves shuju null.
	 */
	public PageFinanceBean(String page,String pages) {
		super(page,pages);
	}
	public PageFinanceBean(String page, String pages, ImetSegmentReportBean[] shuju) {
		super(page,pages);
		this.shuju = shuju;
	}
	public ImetSegmentReportBean[] getShuju() {
		return shuju;
	}
	public void setShuju(ImetSegmentReportBean[] shuju) {
		this.shuju = shuju;
	}
	
}
