/*
 * Bundles the home page finance view: chart entries, report rows and carousel image URLs, plus
 * page and pages forwarded to Page's constructor. Each array is kept by reference.
 */
package zhang.kaifa.qecm.qyjg.bean;

//首页财务报表集合封装类
public class PageFinancialStatementsBean extends Page {
	private FinancialStatementsBean[] tubiao;//报表
	private ImetSegmentReportBean[] shuju;//数据数组
	private ImgUrl[] tupian;//轮播图图片
	public PageFinancialStatementsBean(String page,String pages) {
		super(page,pages);
	}
	/**
	 * The three arrays follow the order tubiao, shuju, tupian, and the two-argument constructor
	 * leaves all three null.
	 */
	public PageFinancialStatementsBean(String page, String pages, FinancialStatementsBean[] tubiao, ImetSegmentReportBean[] shuju, ImgUrl[] tupian) {
		super(page,pages);
		this.tubiao = tubiao;
		this.shuju = shuju;
		this.tupian = tupian;
	}

	public ImgUrl[] getTupian() {
		return tupian;
	}

	public void setTupian(ImgUrl[] tupian) {
		this.tupian = tupian;
	}

	public FinancialStatementsBean[] getTubiao() {
		return tubiao;
	}
	public void setTubiao(FinancialStatementsBean[] tubiao) {
		this.tubiao = tubiao;
	}
	public ImetSegmentReportBean[] getShuju() {
		return shuju;
	}
	public void setShuju(ImetSegmentReportBean[] shuju) {
		this.shuju = shuju;
	}
	
}
