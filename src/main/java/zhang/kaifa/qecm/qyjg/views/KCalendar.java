/*
 * Builds a month calendar from TextViews: a week header row and a fixed 6 x 7 grid created once in
 * the constructor and reused for every month. refresh() rewrites each cell's text, colour, mark
 * drawable, background and stored date for the current year and month, and every change (month
 * switch, marks, backgrounds) calls it. Marks and backgrounds are kept in maps keyed by the same
 * "yyyy-MM-dd" form refresh() builds, so they are found again whenever their month is shown.
 * Clicks read the date stored for the cell by the last refresh.
 */
package zhang.kaifa.qecm.qyjg.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Month calendar: a week header and a 6 x 7 grid of day cells, including the trailing days of the
 * previous month and the leading days of the next one (shown grey). A tapped cell reports its
 * row, column and date as "yyyy-MM-dd".
 */
public class KCalendar extends LinearLayout {

    private static final int ROWS = 6;
    private static final int COLS = 7;
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Parallel to cells: cellDates[r][c] is the date shown in cells[r][c] after the last refresh.
     */
    private TextView[][] cells = new TextView[ROWS][COLS];
    private String[][] cellDates = new String[ROWS][COLS];
    private int calendarYear;
    /** 1 to 12 */
    private int calendarMonth;
    /** date -> background drawable id */
    private Map<String, Integer> dayBgs = new HashMap<String, Integer>();
    /** date -> mark id (0 = default mark: red day number) */
    private Map<String, Integer> marks = new HashMap<String, Integer>();
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int cellHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        for (String name : WEEK) {
            TextView textView = newCell(context);
            textView.setText(name);
            textView.setTextColor(Color.GRAY);
            header.addView(textView, new LayoutParams(0, cellHeight, 1));
        }
        addView(header);
        for (int r = 0; r < ROWS; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < COLS; c++) {
                // Final copies of the loop indexes so each click listener keeps its own cell
                // position.
                final int rowIndex = r;
                final int colIndex = c;
                TextView cell = newCell(context);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCalendarClickListener != null) {
                            // The date passed is whatever the cell showed at the last refresh,
                            // which can belong to the previous or next month.
                            onCalendarClickListener.onCalendarClick(rowIndex, colIndex, cellDates[rowIndex][colIndex]);
                        }
                    }
                });
                cells[r][c] = cell;
                row.addView(cell, new LayoutParams(0, cellHeight, 1));
            }
            addView(row);
        }
        // Starts on the current month; no date-changed callback fires for it.
        Calendar today = Calendar.getInstance();
        calendarYear = today.get(Calendar.YEAR);
        calendarMonth = today.get(Calendar.MONTH) + 1;
        refresh();
    }

    private TextView newCell(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    /** Shows the given month (1 to 12) and reports the change. */
    public void showCalendar(int year, int month) {
        // The month is not checked here; refresh passes month - 1 to Calendar.set.
        calendarYear = year;
        calendarMonth = month;
        refresh();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(year, month);
        }
    }

    public void lastMonth() {
        // January steps back to December of the previous year.
        if (calendarMonth == 1) {
            showCalendar(calendarYear - 1, 12);
        } else {
            showCalendar(calendarYear, calendarMonth - 1);
        }
    }

    public void nextMonth() {
        // December steps on to January of the next year.
        if (calendarMonth == 12) {
            showCalendar(calendarYear + 1, 1);
        } else {
            showCalendar(calendarYear, calendarMonth + 1);
        }
    }

    /** Shows the drawable resId as the background of the day cell of date ("yyyy-M-d"). */
    public void setCalendarDayBgColor(String date, int resId) {
        // Stored under the normalized form so refresh() can match it, then the grid is redrawn.
        dayBgs.put(normalize(date), resId);
        refresh();
    }

    /**
     * Clears every background; refresh then resets each cell to transparent.
     */
    public void removeAllBgColor() {
        dayBgs.clear();
        refresh();
    }

    /** Marks the dates: id 0 draws the day number red, another id is a drawable shown below it. */
    public void addMarks(List<String> dates, int id) {
        // A date marked again keeps only its latest id; the grid is redrawn once after all dates
        // are stored.
        for (String date : dates) {
            marks.put(normalize(date), id);
        }
        refresh();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    /**
     * Rewrites all 42 cells starting from the Sunday on or before the first of the month, one day
     * per cell.
     */
    private void refresh() {
        Calendar cal = Calendar.getInstance();
        // Clearing first drops the time of day and any other fields left from getInstance.
        cal.clear();
        cal.set(calendarYear, calendarMonth - 1, 1);
        // Moves back to the week's Sunday: if the 1st is a Wednesday (DAY_OF_WEEK 4), 1 - 4 = -3
        // days; if it is a Sunday, 0.
        cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                int month = cal.get(Calendar.MONTH) + 1;
                String date = format(cal.get(Calendar.YEAR), month, cal.get(Calendar.DAY_OF_MONTH));
                TextView cell = cells[r][c];
                cellDates[r][c] = date;
                cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                Integer mark = marks.get(date);
                // Days outside the shown month are grey even when marked; the mark's drawable
                // below is still set.
                if (month != calendarMonth) {
                    cell.setTextColor(Color.LTGRAY);
                } else if (mark != null && mark == 0) {
                    cell.setTextColor(Color.RED);
                } else {
                    cell.setTextColor(Color.BLACK);
                }
                // Id 0, or no mark, clears the drawable under the day number, which also removes
                // one left from an earlier month in this reused cell.
                cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mark != null ? mark : 0);
                Integer bg = dayBgs.get(date);
                if (bg != null) {
                    cell.setBackgroundResource(bg);
                } else {
                    // Without this reset a cell would keep the background of the date it showed
                    // before.
                    cell.setBackgroundColor(Color.TRANSPARENT);
                }
                // One day per cell carries the grid across month ends.
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private static String format(int year, int month, int day) {
        // Locale.US keeps ASCII digits, so the keys match the normalized dates in every locale.
        return String.format(Locale.US, "%d-%02d-%02d", year, month, day);
    }

    /** "2015-7-3" -> "2015-07-03" */
    private static String normalize(String date) {
        // Expects at least three parts separated by "-"; fewer, or a part that is not a number,
        // throws.
        String[] parts = date.split("-");
        return format(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
    }

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }
}
