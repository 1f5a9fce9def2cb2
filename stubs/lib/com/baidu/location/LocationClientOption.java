/*
 * Stand-in for the Baidu Location SDK (com.baidu.location, not served by any registry; the real one reads
 * the device): the options of a LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    String addrType;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /**
     * Milliseconds between fixes; below 1000 a single fix is given.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
