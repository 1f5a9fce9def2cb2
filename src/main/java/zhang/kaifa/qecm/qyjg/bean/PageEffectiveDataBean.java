/*
 * Carries the effective-ad dashboard: count strings for today, the last 7 days, the last 30 days
 * and all time, total recharge, total downloads, a chart array and a table array. The page and
 * pages values are handed to Page's constructor. Values arrive as strings and are stored without
 * parsing, and the arrays are kept by reference.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

//有效广告数据返回封装类
public class PageEffectiveDataBean extends Page implements Serializable{
	private String jin;//今日有效广告
	private String zhou;//近7天有效广告
	private String yue;//近30天有效广告
	private String all;//全部的有效广告
	private String huafei;//总充值
	private String adv_video;//总下载量
	private EffectiveAdReportBean[] tubiao;//有效广告30天的内容折线图报表
	private EffectiveAdDataBean[] leibiao;//有效广告当月各个内容的数据表单
	/**
	 * Leaves every field of this class null, so callers fill them through the setters.
	 */
	public PageEffectiveDataBean(String page,String pages) {
		super(page,pages);
	}
	public PageEffectiveDataBean(String page,String pages, String jin, String zhou, String yue, String all, String huafei, String adv_video, EffectiveAdReportBean[] tubiao, EffectiveAdDataBean[] leibiao) {
		super(page,pages);
		this.jin = jin;
		this.zhou = zhou;
		this.yue = yue;
		this.all = all;
		this.huafei = huafei;
		this.adv_video = adv_video;
		this.tubiao = tubiao;
		this.leibiao = leibiao;
	}


	public String getAdv_video() {
		return adv_video;
	}

	public void setAdv_video(String adv_video) {
		this.adv_video = adv_video;
	}

	public String getJin() {
		return jin;
	}
	public void setJin(String jin) {
		this.jin = jin;
	}
	public String getZhou() {
		return zhou;
	}
	public void setZhou(String zhou) {
		this.zhou = zhou;
	}
	public String getYue() {
		return yue;
	}
	public void setYue(String yue) {
		this.yue = yue;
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
	/**
	 * The accessor pair is spelled getLiebiao/setLiebiao while the field is leibiao, so
	 * bean-property tools see a property named liebiao.
	 */
	public EffectiveAdDataBean[] getLiebiao() {
		return leibiao;
	}
	public void setLiebiao(EffectiveAdDataBean[] liebiao) {
		this.leibiao = liebiao;
	}
	
}
