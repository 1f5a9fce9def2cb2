/*
 * Draws one month as a grid of day numbers on a Canvas and keeps a selected year, month (0 to 11)
 * and day. The month buttons (onLeftClick, onRightClick), setTodayToView and a tap on a day change
 * that selection, then refresh the bound TextViews through updateText and redraw. onDraw and
 * selectAt use the same offset of the month's first weekday, so a tapped position maps back to the
 * day drawn there. Only taps that stay within the touch slop select a day.
 */
package zhang.kaifa.qecm.qyjg.views.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Month grid drawn on a Canvas (days of the shown month only, weeks start on Sunday). A tap on a
 * day selects it and calls DateClick; the bound TextViews show "yyyy年M月" and the week of the year.
 */
public class MonthDateView extends View {

    private static final int ROWS = 6;
    private static final int COLS = 7;

    /**
     * Together with mSelMonth and mSelDay this is the selected date; the shown month is always the
     * selected one.
     */
    private int mSelYear;
    /** 0 to 11 */
    private int mSelMonth;
    /**
     * Kept within the shown month's length by moveMonth and selectAt.
     */
    private int mSelDay;
    private TextView dateText;
    private TextView weekText;
    private DateClick dateClick;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;
    private float downX;
    private float downY;

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
        // Starts on today; the TextViews are filled once setTextView binds them.
        setTodayFields();
    }

    public void setTextView(TextView dateText, TextView weekText) {
        this.dateText = dateText;
        this.weekText = weekText;
        // Fills the newly bound views with the current selection right away.
        updateText();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    /** Previous month. */
    public void onLeftClick() {
        moveMonth(-1);
    }

    /** Next month. */
    public void onRightClick() {
        moveMonth(1);
    }

    public void setTodayToView() {
        setTodayFields();
        updateText();
        invalidate();
    }

    private void setTodayFields() {
        Calendar today = Calendar.getInstance();
        mSelYear = today.get(Calendar.YEAR);
        mSelMonth = today.get(Calendar.MONTH);
        mSelDay = today.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Steps from the first of the month, so the day never rolls the month over; the day is then
     * clamped, e.g. 31 January plus one month gives 29 February in a leap year.
     */
    private void moveMonth(int step) {
        Calendar cal = firstOfMonth();
        cal.add(Calendar.MONTH, step);
        mSelYear = cal.get(Calendar.YEAR);
        mSelMonth = cal.get(Calendar.MONTH);
        mSelDay = Math.min(mSelDay, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        updateText();
        invalidate();
    }

    private Calendar firstOfMonth() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // clear() drops the time of day so only year, month and day are set.
        cal.set(mSelYear, mSelMonth, 1);
        return cal;
    }

    private void updateText() {
        if (dateText != null) {
            dateText.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
        }
        if (weekText != null) {
            // The week number uses the default Calendar's week rules for the selected day.
            Calendar cal = firstOfMonth();
            cal.set(Calendar.DAY_OF_MONTH, mSelDay);
            weekText.setText("第" + cal.get(Calendar.WEEK_OF_YEAR) + "周");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to six rows of 40 dp each.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (ROWS * 40 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLS;
        float cellHeight = getHeight() / (float) ROWS;
        Calendar cal = firstOfMonth();
        // Number of blank cells before day 1: a month starting on Tuesday (DAY_OF_WEEK 3) has
        // offset 2, so day 1 is in column 2.
        int offset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // Cell index counted row by row; with offset 6 and 31 days the last day falls at index
            // 36, row 5, the last row.
            int index = offset + day - 1;
            float cx = (index % COLS) * cellWidth + cellWidth / 2;
            float cy = (index / COLS) * cellHeight + cellHeight / 2;
            if (day == mSelDay) {
                paint.setColor(0xFF3F9FE0);
                // The selected day gets a filled circle slightly smaller than its cell and white
                // text on it.
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) / 2 - 2 * density, paint);
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.BLACK);
            }
            // Moves the baseline so the digits are centred vertically on cy.
            canvas.drawText(String.valueOf(day), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN is what makes the view receive the matching
                // ACTION_UP.
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Only a release close to the press point counts as a tap; a drag selects nothing.
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    selectAt(event.getX(), event.getY());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void selectAt(float x, float y) {
        // Before layout there are no cell sizes to map the touch to.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Clamped so a touch on the far right or bottom edge stays in the last column or row.
        int col = Math.min((int) (x / (getWidth() / (float) COLS)), COLS - 1);
        int row = Math.min((int) (y / (getHeight() / (float) ROWS)), ROWS - 1);
        Calendar cal = firstOfMonth();
        // Inverse of onDraw's index: day = row * 7 + col - offset + 1, e.g. row 0, column 2 with
        // offset 2 gives day 1.
        int day = row * COLS + col - (cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + 1;
        // Taps on the blank cells before the first or after the last day are ignored.
        if (day < 1 || day > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        mSelDay = day;
        updateText();
        invalidate();
        if (dateClick != null) {
            // Called after the selection and texts are updated, so the listener can read the new
            // day through the getters.
            dateClick.onClickOnDate();
        }
    }

    public interface DateClick {
        void onClickOnDate();
    }
}
