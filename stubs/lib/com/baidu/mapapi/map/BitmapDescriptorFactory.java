/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry; the real one renders with
 * native libraries): makes BitmapDescriptors.
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(0, view);
    }
}
