/*
 * Stand-in for the Baidu Location SDK (com.baidu.location, not served by any registry; the real one reads
 * the device): the receiver of location fixes.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
