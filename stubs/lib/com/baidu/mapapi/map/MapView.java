/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry; the real one renders with
 * native libraries): the map widget, a FrameLayout
 * that shows each marker's icon as a child view (tapped, it calls the map's marker listener) and the open
 * info window's view; a tap elsewhere calls the map click listener with the map centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final ZoomControls zoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + 1));
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom - 1));
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.mapClicked();
            }
        });
        update();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void onDestroy() {
        map.clear();
        removeAllViews();
    }

    /**
     * Redraws the children from the map's overlays and info window.
     */
    void update() {
        removeAllViews();
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                final Marker marker = (Marker) overlay;
                View icon = marker.icon.toView(getContext());
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        map.markerClicked(marker);
                    }
                });
                addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }
        final InfoWindow infoWindow = map.infoWindow;
        if (infoWindow != null) {
            View window = infoWindow.descriptor.toView(getContext());
            window.setTranslationY(infoWindow.yOffset);
            window.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindow.listener != null) {
                        infoWindow.listener.onInfoWindowClick();
                    }
                }
            });
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
