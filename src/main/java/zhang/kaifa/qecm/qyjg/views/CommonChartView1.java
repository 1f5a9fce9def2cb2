/*
 * Draws a line chart on a Canvas from values stored by setters, with no data of its own until they
 * are called. onDraw scans every point for the largest value, draws numberOfY + 1 labelled grid
 * lines from zero up to that value, then the optional column labels, then one polyline with a dot
 * at each point. Column positions come from columnX, shared by the labels and the points, so both
 * line up.
 */
package zhang.kaifa.qecm.qyjg.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Line chart: numberOfY horizontal grid lines scaled to the largest point, numberOfX columns, one
 * polyline per inner list. Null, empty and single-point lists are drawn as far as they go.
 */
public class CommonChartView1 extends View {

    protected List<List<Float>> pointList;
    /** Labels under the columns; set by CommonChartView. */
    protected List<String> titleXList;
    protected int numberOfX;
    protected int numberOfY = 4;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;

    public CommonChartView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setPointList(List<List<Float>> pointList) {
        this.pointList = pointList;
    }

    public void setNumberOfY(int numberOfY) {
        this.numberOfY = numberOfY;
    }

    public void setNumberOfX(int numberOfX) {
        this.numberOfX = numberOfX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the parent's width; height defaults to 200 dp unless the parent fixes or limits
        // it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (200 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Margins leave room for the value labels on the left (40 dp) and the column labels below
        // (24 dp); a view too small for them draws nothing.
        float left = 40 * density;
        float top = 10 * density;
        float right = getWidth() - 16 * density;
        float bottom = getHeight() - 24 * density;
        if (right <= left || bottom <= top) {
            return;
        }
        // Null lists and null values are skipped, so only real values can raise the scale.
        float max = 0;
        if (pointList != null) {
            for (List<Float> line : pointList) {
                if (line == null) {
                    continue;
                }
                for (Float value : line) {
                    if (value != null && value > max) {
                        max = value;
                    }
                }
            }
        }
        // With no positive value the scale falls back to 1, which keeps the divisions below from
        // dividing by zero.
        if (max <= 0) {
            max = 1;
        }
        // A non-positive numberOfY is treated as one row.
        int rows = numberOfY > 0 ? numberOfY : 1;
        DecimalFormat df = new DecimalFormat("0.##");
        paint.setStrokeWidth(1);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= rows; i++) {
            // Row i sits i/rows of the way up; with max 8 and rows 4 the lines are labelled 0, 2,
            // 4, 6 and 8.
            float y = bottom - (bottom - top) * i / rows;
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(Color.GRAY);
            canvas.drawText(df.format(max * i / rows), left - 4 * density, y + 4 * density, paint);
        }
        // Without columns only the grid is drawn.
        if (numberOfX <= 0) {
            return;
        }
        // Spacing between columns; for example 5 columns over a plot 344 px wide gives 86 px,
        // columns at left + 0, 86, 172, 258 and 344.
        float step = numberOfX > 1 ? (right - left) / (numberOfX - 1) : 0;
        if (titleXList != null) {
            paint.setTextAlign(Paint.Align.CENTER);
            // Labels beyond numberOfX are dropped, and a null label is drawn as blank.
            for (int i = 0; i < titleXList.size() && i < numberOfX; i++) {
                String title = titleXList.get(i);
                canvas.drawText(title == null ? "" : title, columnX(i, left, right, step), bottom + 16 * density, paint);
            }
        }
        if (pointList == null) {
            return;
        }
        paint.setColor(0xFF3F9FE0);
        paint.setStrokeWidth(2 * density);
        for (List<Float> line : pointList) {
            if (line == null) {
                continue;
            }
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < line.size() && i < numberOfX; i++) {
                // A null point is plotted as 0, so it still takes its column and is joined to its
                // neighbours.
                float value = line.get(i) == null ? 0 : line.get(i);
                float x = columnX(i, left, right, step);
                // A value equal to max reaches the top of the plot; zero sits on the bottom line.
                float y = bottom - (bottom - top) * value / max;
                // From the second point on, a segment joins the previous point to this one.
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                canvas.drawCircle(x, y, 3 * density, paint);
                lastX = x;
                lastY = y;
            }
        }
    }

    /**
     * With a single column the point and its label are centred instead of placed at the left edge.
     */
    private float columnX(int i, float left, float right, float step) {
        return numberOfX > 1 ? left + step * i : (left + right) / 2;
    }
}
