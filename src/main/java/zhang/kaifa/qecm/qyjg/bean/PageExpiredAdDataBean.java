/*
 * Holds the expired-ad summary with page and pages passed to Page's constructor. The summary has
 * total placed, expired and unexpired counts and yesterday's spend as strings, a line-chart array
 * and a detail-table array.
 */
package zhang.kaifa.qecm.qyjg.bean;

//过期广告数据返回广告类
public class PageExpiredAdDataBean extends Page {
	private String toufanag;//投放广告总数
	private String guoqi;//已过期广告数
	private String all;//全部未过期广告数
	private String huafei;//昨日消费
	private EffectiveAdReportBean[] tubiao;//折线图报表
	private AdDetailedDataBean[] leibiao;//表格报表
	/**
	 * Sets only the paging values, so the six fields of this class stay null until they are set.
	 */
	public PageExpiredAdDataBean(String page,String pages) {
		super(page,pages);
	}
	/**
	 * Arguments follow the field order, and four of them are Strings, so swapping toufanag, guoqi,
	 * all or huafei still compiles.
	 */
	public PageExpiredAdDataBean(String page,String pages, String toufanag, String guoqi, String all, String huafei, EffectiveAdReportBean[] tubiao,
			AdDetailedDataBean[] leibiao) {
		super(page,pages);
		this.toufanag = toufanag;
		this.guoqi = guoqi;
		this.all = all;
		this.huafei = huafei;
		this.tubiao = tubiao;
		this.leibiao = leibiao;
	}
	public String getToufanag() {
		return toufanag;
	}
	public void setToufanag(String toufanag) {
		this.toufanag = toufanag;
	}
	public String getGuoqi() {
		return guoqi;
	}
	public void setGuoqi(String guoqi) {
		this.guoqi = guoqi;
	}
	public String getAll() {
		return all;
	}
	public void setAll(String all) {
		this.all = all;
	}
	public String getHuafei() {
		return huafei;
	}
	public void setHuafei(String huafei) {
		this.huafei = huafei;
	}
	public EffectiveAdReportBean[] getTubiao() {
		return tubiao;
	}
	public void setTubiao(EffectiveAdReportBean[] tubiao) {
		this.tubiao = tubiao;
	}
	public AdDetailedDataBean[] getLeibiao() {
		return leibiao;
	}
	public void setLeibiao(AdDetailedDataBean[] leibiao) {
		this.leibiao = leibiao;
	}
	
	
}
