/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry; the real one renders with
 * native libraries): a picture for a marker or an info
 * window, kept as a drawable resource or as the view it was made from (shown as it is).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public final class BitmapDescriptor {
    private int resId;
    private View view;

    BitmapDescriptor(int resId, View view) {
        this.resId = resId;
        this.view = view;
    }

    View toView(Context context) {
        if (view != null) {
            return view;
        }
        ImageView image = new ImageView(context);
        image.setImageResource(resId);
        return image;
    }

    public void recycle() {
        resId = 0;
        view = null;
    }
}
