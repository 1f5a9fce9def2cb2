/*
 * Wraps one page of device records with two paging strings, pages and totalpage, stored exactly as
 * passed. It does not extend Page, so those field names are its own.
 */
package zhang.kaifa.qecm.qyjg.bean;

/**
 * 查看设备扩展类
 * @ClassName: PageEquipmentDataBean
 *
 */

public class PageEquipmentDataBean {
	private EquipemtDataBean[] data;//广告所属设备
	private String pages;//当前页码
	private String totalpage;//总页数
	/**
	 * The data array is kept by reference, not copied.
	 */
	public PageEquipmentDataBean(EquipemtDataBean[] data, String pages, String totalpage) {
		super();
		this.data = data;
		this.pages = pages;
		this.totalpage = totalpage;
	}
	public EquipemtDataBean[] getData() {
		return data;
	}
	public void setData(EquipemtDataBean[] data) {
		this.data = data;
	}
	
	public String getPages() {
		return pages;
	}
	public void setPages(String pages) {
		this.pages = pages;
	}
	public String getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}
	
	
}
