package zhang.kaifa.qecm.qyjg.emptyLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Loading / empty / error placeholder of a list screen: one line of text, drawn in code. A click on the layout
 * itself is the retry (the children never take clicks). Each showX() also shows the parent
 * container, which the screens hide after a successful load.
 */
public class EmptyLayout extends FrameLayout {

    private TextView textView;

    /**
     * Only the attribute-set constructor exists, so the layout is created from XML.
     */
    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        // With the label not clickable, a tap falls through to the layout's own click listener,
        // which is the retry.
        textView.setClickable(false);
        textView.setFocusable(false);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoading() {
        show("正在加载...");
    }

    public void showEmpty() {
        show("暂无数据");
    }

    public void showError() {
        show("数据加载失败 点击重新加载");
    }

    /**
     * Hides only this layout and leaves the parent as it is. Show, by contrast, also reveals the
     * parent.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    private void show(String text) {
        textView.setText(text);
        setVisibility(View.VISIBLE);
        // getParent() is null when detached and may be a non-View root, hence the type check
        // before the cast.
        if (getParent() instanceof View) {
            ((View) getParent()).setVisibility(View.VISIBLE);
        }
    }
}
