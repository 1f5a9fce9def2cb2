/*
 * Represents one recharge record as five strings: id, amount, time, order number and account name.
 * The constructor sets them together and stores them without parsing or checks.
 */
package zhang.kaifa.qecm.qyjg.bean;

//充值记录
public class RechargeRecordBean {
	private String id;//编号
	private String change;//投入金额
	private String create_time;//投入时间
	private String rech_number;//订单号
	private String username;//交易账号
	/**
	 * All five parameters are Strings, so arguments passed out of order still compile. The order
	 * is id, change, create_time, rech_number, username.
	 */
	public RechargeRecordBean(String id, String change,
			String create_time, String rech_number, String username) {
		super();
		this.id = id;
		this.change = change;
		this.create_time = create_time;
		this.rech_number = rech_number;
		this.username = username;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getChange() {
		return change;
	}
	public void setChange(String change) {
		this.change = change;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getRech_number() {
		return rech_number;
	}
	public void setRech_number(String rech_number) {
		this.rech_number = rech_number;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
}
