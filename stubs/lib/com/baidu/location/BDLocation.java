/*
 * Stand-in for the Baidu Location SDK (com.baidu.location, not served by any registry; the real one reads
 * the device): a location fix. There is no device here,
 * so every fix is at latitude 0, longitude 0 with radius 0.
 */
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private float radius;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
