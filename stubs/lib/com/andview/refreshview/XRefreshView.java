/*
 * Stand-in for the XRefreshView library (com.andview.refreshview, not served by any registry): a small
 * working pull-to-refresh container around one scrolling child. A downward drag while the child is at its
 * top calls onRefresh(); an upward drag while it is at its bottom calls onLoadMore(false) unless the load
 * is complete. Only the members the app calls.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private final int touchSlop;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoLoadMore;
    private boolean loadComplete;
    private boolean refreshing;
    private boolean loading;
    private long lastRefreshTime = -1;
    private float downY;
    private boolean pulled;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /**
     * true starts a refresh once the view has been laid out, as if the user had pulled.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    /**
     * true loads more as soon as an upward scroll ends at the bottom, without the full pull.
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        if (complete) {
            loading = false;
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    public void stopLoadMore() {
        loading = false;
    }

    /**
     * Time (ms) the last refresh was stopped, -1 before the first one.
     */
    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!pulled) {
                    float dy = ev.getY() - downY;
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (dy > touchSlop && !canContentScroll(-1)) {
                        pulled = startRefresh();
                    } else if ((dy < -touchSlop || autoLoadMore && release && dy < 0) && !canContentScroll(1)) {
                        pulled = startLoadMore();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canContentScroll(int direction) {
        View content = getChildAt(0);
        return content != null && content.canScrollVertically(direction);
    }

    private boolean startRefresh() {
        if (!pullRefreshEnable || refreshing || loading || listener == null) {
            return false;
        }
        refreshing = true;
        listener.onRefresh();
        return true;
    }

    private boolean startLoadMore() {
        if (!pullLoadEnable || loadComplete || refreshing || loading || listener == null) {
            return false;
        }
        loading = true;
        listener.onLoadMore(false);
        return true;
    }
}
