/*
 * Wraps an array of online device records, with no paging fields and no copy of the array.
 */
package zhang.kaifa.qecm.qyjg.bean;

//在线设备数据返回类
public class PageOnlineEquipemtBean {
	private OnlineEquipment[] shuju;//在線設備數據

	public PageOnlineEquipemtBean(OnlineEquipment[] shuju) {
		super();
		this.shuju = shuju;
	}

	public OnlineEquipment[] getShuju() {
		return shuju;
	}

	public void setShuju(OnlineEquipment[] shuju) {
		this.shuju = shuju;
	}
	
}
