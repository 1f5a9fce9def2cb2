/*
 * Holds one playback device of an ad: its code, name, address and play count. The count is a
 * string, so it must be parsed before it is summed or compared.
 */
package zhang.kaifa.qecm.qyjg.bean;

//广告所属设备
public class EquipemtDataBean {
    private String device_id;//设备编号
    private String device_name;//设备名称
    private String address;//地址
    private String play_num;//播放次数

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlay_num() {
        return play_num;
    }

    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }
}
