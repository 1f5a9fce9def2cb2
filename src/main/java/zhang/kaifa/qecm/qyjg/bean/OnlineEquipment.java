/*
 * Holds where a device is: latitude, longitude and address, all as strings, so they must be parsed
 * before use with map coordinates.
 */
package zhang.kaifa.qecm.qyjg.bean;

import java.io.Serializable;

//设备位置
public class OnlineEquipment implements Serializable {
    private String lat;//纬度
    private String lon;//经度
    private String address;//地址

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
