/*
 * Adds the column labels to CommonChartView1, either on their own or set together with the points
 * and the grid counts.
 */
package zhang.kaifa.qecm.qyjg.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * CommonChartView1 with labels under the x columns.
 */
public class CommonChartView extends CommonChartView1 {

    public CommonChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleXList(List<String> titleXList) {
        this.titleXList = titleXList;
    }

    /**
     * Stores the values only; the chart shows them on its next onDraw.
     */
    public void setData(List<List<Float>> pointList, List<String> titleXList, int numberOfX, int numberOfY) {
        this.pointList = pointList;
        this.titleXList = titleXList;
        this.numberOfX = numberOfX;
        this.numberOfY = numberOfY;
    }
}
