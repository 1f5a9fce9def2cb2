/*
 * Draws a bar chart on a Canvas from the arrays and the scale last passed to setData. Each value
 * gets an equal-width slot with a bar half the slot wide, the formatted value above the bar and a
 * label below it. The caller's max sets the full height, so bars are not rescaled to the data.
 */
package zhang.kaifa.qecm.qyjg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Bar chart: one bar per value scaled to max, the value above it and its label ("MM-dd" of a
 * longer date) below it. Null labels are left blank.
 */
public class HistogramViewDeta extends View {

    private String[] xLabels;
    private float[] values;
    private float max;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;

    public HistogramViewDeta(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * The arrays are kept as passed; fewer labels than values leaves the extra bars unlabelled.
     */
    public void setData(String[] xLabels, float[] values, float max) {
        this.xLabels = xLabels;
        this.values = values;
        this.max = max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (200 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 10 * density;
        float right = getWidth() - 10 * density;
        float top = 20 * density;
        float bottom = getHeight() - 24 * density;
        // Nothing, not even the base line, is drawn without values or when the view is too small
        // for the margins.
        if (values == null || values.length == 0 || right <= left || bottom <= top) {
            return;
        }
        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        DecimalFormat df = new DecimalFormat("0.##");
        // Each value gets an equal share of the width; for example 300 px of plot and 6 values
        // give 50 px slots, bars 25 px wide centred at 25, 75, 125 and so on.
        float slot = (right - left) / values.length;
        for (int i = 0; i < values.length; i++) {
            // Negative values are drawn, and labelled, as 0.
            float value = Math.max(0, values[i]);
            // A value above max is capped at full height, though its label shows the true value; a
            // max of 0 or less gives every bar zero height.
            float height = max > 0 ? (bottom - top) * Math.min(value, max) / max : 0;
            float cx = left + slot * i + slot / 2;
            paint.setColor(0xFF3F9FE0);
            canvas.drawRect(cx - slot / 4, bottom - height, cx + slot / 4, bottom, paint);
            paint.setColor(Color.GRAY);
            canvas.drawText(df.format(value), cx, bottom - height - 4 * density, paint);
            String label = xLabels != null && i < xLabels.length && xLabels[i] != null ? xLabels[i] : "";
            // Only the last five characters are kept, so "2016-03-15" is shown as "03-15".
            if (label.length() > 5) {
                label = label.substring(label.length() - 5);
            }
            canvas.drawText(label, cx, bottom + 16 * density, paint);
        }
    }
}
