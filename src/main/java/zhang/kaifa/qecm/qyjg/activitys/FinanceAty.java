/*
 * Shows the current user's financial statements between a start and an end date as a paged list,
 * and opens ConsumptionTodayAty for a tapped row. Each request goes through
 * HttpUtil.selectFinancialStatements with the user name and both dates passed through
 * RsaU.addStringPublickey, and the reply comes back to the handler as a FINANCIAL_STATEMENTS
 * message. The dates live in lastTime and nextTime. Defaults set them, the calendar popup rewrites
 * them, and the search button, pull-to-refresh and load-more read them. isRefreshOfLoad tells the
 * handler whether a reply replaces or extends the shared list, and page tracks the requested page.
 * Requests made from initViews, the empty-layout click and the search button also arm
 * isDismissDialog's 5 second timeout.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.adpater.FinancialStaementsAdp;
import zhang.kaifa.qecm.qyjg.bean.ImetSegmentReportBean;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageFinanceBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;
import zhang.kaifa.qecm.qyjg.views.KCalendar;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;
import zhang.kaifa.qecm.qyjg.views.date.MonthDateView;

public class FinanceAty extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the chosen start date; the calendar popup writes it while date is true.
     */
    private TextView tv_select_time1;
    private TextView tv_select_time2;

    private FinancialStaementsAdp adp;
    private View view;
    private ImageView iv_left;
    private ImageView iv_right;
    private MonthDateView monthDateView;
    private TextView tv_date;
    private TextView tv_week;
    private TextView tv_today;
    /**
     * 1-based page sent with every request. Search and refresh set it to 1, load-more increments
     * it, and the handler decrements it again when a load-more reply is not valid.
     */
    private int page = 1;
    private EmptyLayout emptyLayout;
    private NoScrollListView lv_fin_sta;
    private View errorView;
    /**
     * True when the next reply should replace the list (search button or pull refresh) and false
     * when it should be appended (load-more). It starts false, so the first reply from initViews
     * is appended to the empty list.
     */
    private boolean isRefreshOfLoad;
    private XRefreshView refresh_view;
    /**
     * Last valid reply. Load-more reads its page count and will not page while it is still null.
     */
    private PageFinanceBean bean;
    /**
     * Backing list shared with adp. The handler clears or extends it and then calls ToUpdate.
     */
    private ArrayList<ImetSegmentReportBean> list = new ArrayList<>();
    /**
     * Chooses which field a calendar click writes: true for the start (lastTime, tv_select_time1),
     * false for the end (nextTime, tv_select_time2).
     */
    private boolean date;
    /**
     * Start date string sent with every request, defaulting to "1990-09-09".
     */
    private String lastTime;
    /**
     * End date string sent with every request, defaulting to Util.getDate().
     */
    private String nextTime;
    /**
     * When true, the handler skips the no-data toast on an empty reply. Refresh and load-more set
     * it, the search button clears it, and it starts false, so an empty first load shows the
     * toast.
     */
    private boolean isSearch;
    /**
     * Set back to true each time isDismissDialog starts its timeout and cleared by a valid reply of
     * type 40. The 5 second timer only posts the error message while it is still true.
     */
    private volatile boolean isNetwork = true;
    /**
     * Copied from the refresh view on every pull refresh.
     */
    public static long lastRefreshTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because initViews looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_finance);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        errorView = findViewById(R.id.ac_error);
        emptyLayout = (EmptyLayout)errorView.findViewById(R.id.emptyLayout);
        // The loading state stays until the first valid reply hides it or the timeout switches it
        // to the error state.
        emptyLayout.showLoading();
        // Tapping the empty/error layout retries with the current page and dates and restarts the
        // 5 second timeout.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtil.selectFinancialStatements(RsaU.addStringPublickey(getuserNames()), page, RsaU.addStringPublickey(lastTime),RsaU.addStringPublickey(nextTime), handler);
                emptyLayout.showLoading();
                isDismissDialog();
            }
        });
        // Default range from a fixed early date to today, used until the user picks dates.
        lastTime="1990-09-09";
        nextTime= Util.getDate();
        // Initial request. The handler dereferences refresh_view, which refreshData assigns at the
        // end of this method.
        HttpUtil.selectFinancialStatements(RsaU.addStringPublickey(getuserNames()), page, RsaU.addStringPublickey(lastTime),RsaU.addStringPublickey(nextTime), handler);
        isDismissDialog();

        tv_select_time1 = (TextView) findViewById(R.id.tv_select_time1);
        tv_select_time2 = (TextView) findViewById(R.id.tv_select_time2);
        lv_fin_sta = (NoScrollListView) findViewById(R.id.lv_home_center);
        lv_fin_sta.setFocusable(false);
        // The adapter is built on the same list object the handler later clears and extends.
        adp = new FinancialStaementsAdp(list,this);
        lv_fin_sta.setAdapter(adp);
        lv_fin_sta.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FinanceAty.this, ConsumptionTodayAty.class);
                Bundle b = new Bundle();
                // The tapped row's bean is passed to ConsumptionTodayAty as a Serializable under
                // the key "ImetSegmentReportBean".
                ImetSegmentReportBean bean = (ImetSegmentReportBean) parent.getItemAtPosition(position);
                b.putSerializable("ImetSegmentReportBean", bean);
                intent.putExtras(b);
                startActivity(intent);

            }
        });
        // The first two date fields open the calendar popup, tv_select_time3 runs a search, and
        // lin_back closes the screen.
        findViewById(R.id.tv_select_time1).setOnClickListener(this);
        findViewById(R.id.tv_select_time2).setOnClickListener(this);
        findViewById(R.id.tv_select_time3).setOnClickListener(this);
        findViewById(R.id.lin_back).setOnClickListener(this);
        // Configures the pull-to-refresh view and assigns refresh_view.
        refreshData();
    }

    @Override
    protected void initEvents() {

    }

    /**
     * The no-argument Handler(Callback) binds to the Looper of the constructing thread, so
     * messages from HttpUtil and the timer task are handled on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // Holds the latest page's rows as a fixed-size list view over the reply array.
        List lists = new ArrayList();
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Reply to selectFinancialStatements. The string "-2", null, and invalid JSON are
                // ignored apart from stopping the spinners and taking back a load-more's page; the
                // timeout then shows the error layout.
                case MyConfig.FINANCIAL_STATEMENTS:
                    String result = (String) msg.obj;
                    // Closes the dialog that the search button shows. Initial and retry loads use
                    // the empty layout instead.
                    if (isShowingLoadDialog()) {
                        dismissLoadingDialog();
                    }
                    // Stops whichever spinner matches the request kind. Because isRefreshOfLoad
                    // starts false, the first reply stops the load-more spinner.
                    if (isRefreshOfLoad) {
                        refresh_view.stopRefresh();
                    } else {
                        refresh_view.stopLoadMore();
                    }
                    // A reply counts only if it is not "-2", not null and passes
                    // HttpUtil.isGoodJson. Using "-2".equals(result) keeps the null case from
                    // throwing.
                    if (!"-2".equals(result) && result != null && HttpUtil.isGoodJson(result)) {
                        // Clearing this stops any pending isDismissDialog timer from posting the
                        // error message.
                        isNetwork = false;
                        refresh_view.setPullRefreshEnable(true);
                        bean = new Gson().fromJson(result, PageFinanceBean.class);
                        // An empty page clears the rows in replace mode and keeps existing rows in
                        // append mode, and in both cases shows the empty layout.
                        if (bean.getShuju() == null || bean.getShuju().length == 0) {
                            if (isRefreshOfLoad) {
                                list.clear();
                                adp.ToUpdate(list);
                            }
                            emptyLayout.showEmpty();
                            if (!isSearch) {
                                showShortToast("此时间段没有数据");
                            }
                        } else {

                            lists = Arrays.asList(bean.getShuju());
                            // Rows arrived, so the loading or error container is hidden.
                            if (emptyLayout.isShown()) {
                                emptyLayout.hide();
                                errorView.setVisibility(View.GONE);

                            }

                            // Replace or append. For example, page 1 with 10 rows followed by a
                            // load-more page 2 with 10 rows leaves 20 rows, while a search reply
                            // with 4 rows leaves exactly 4.
                            if (isRefreshOfLoad) {
                                list.clear();
                                list.addAll(lists);
                            } else {
                                list.addAll(lists);
                            }
                            adp.ToUpdate(list);
                        }

                    } else if (!isRefreshOfLoad && page > 1) {
                        // Undoes load-more's increment so the next pull asks for the same page
                        // again. For example, a failed request for page 3 sets page back to 2, and
                        // the next load-more requests 3 again.
                        page--;
                    }

                    break;
                // Posted by the timeout task in isDismissDialog when no valid reply came within 5
                // seconds.
                case MyConfig.DISMISSDIALOG:
                    // Reached only when no valid reply cleared isNetwork within 5 seconds.
                    emptyLayout.showError();
                    break;
            }
            // Returning true marks every message as handled, so Handler.handleMessage is not
            // called.
            return true;
        }
    });
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.tv_select_time1:
                // The popup shows itself in its constructor. Setting date afterwards is still in
                // time, because date is only read when a day is clicked.
                new PopupWindows(this, tv_select_time1);
                date = true;
                break;
            case R.id.tv_select_time2:
                new PopupWindows(this, tv_select_time2);
                date = false;
                break;
            case R.id.tv_select_time3:
                // A search resets to page 1, re-enables load-more, switches to replace mode with
                // the no-data toast, and shows the dialog and timeout before sending the request.
                if (chek()) {
                    page = 1;
                    refresh_view.setLoadComplete(false);
                    isSearch = false;
                    isRefreshOfLoad = true;
                    showLoadingDialog();
                    isDismissDialog();
                    HttpUtil.selectFinancialStatements(RsaU.addStringPublickey(getuserNames()), page, RsaU.addStringPublickey(lastTime),RsaU.addStringPublickey(nextTime), handler);
                }
                break;
        }
    }

    /**
     * Returns true only when both dates are non-empty and Util.DateCompare(lastTime, nextTime) is
     * false. Otherwise it shows a toast asking for the start date, the end date, or saying the
     * range is wrong.
     */
    private boolean chek() {
        boolean valid = false;
        if (TextUtils.isEmpty(lastTime)) {
            showShortToast("请选择开始时间");
        } else if (TextUtils.isEmpty(nextTime)) {
            showShortToast("请选择结束时间");
        } else {
            if (Util.DateCompare(lastTime, nextTime)) {
                showShortToast("时间选择不对");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 显示日期选择Popupwindow
     */
    private void showDatePopupwindowu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentview = inflater.inflate(R.layout.popu_create_ad_date, null);
        contentview.setFocusable(true);
        contentview.setFocusableInTouchMode(true);
        final PopupWindow popupWindow = new PopupWindow(contentview, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.5f);
        iv_left = (ImageView) contentview.findViewById(R.id.iv_left);
        iv_right = (ImageView) contentview.findViewById(R.id.iv_right);
        monthDateView = (MonthDateView) contentview.findViewById(R.id.monthDateView);
        tv_date = (TextView) contentview.findViewById(R.id.date_text);
        tv_week = (TextView) contentview.findViewById(R.id.week_text);
        tv_today = (TextView) contentview.findViewById(R.id.tv_today);
        monthDateView.setTextView(tv_date, tv_week);
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {

                if (date) {

                    // getmSelMonth is zero-based (the code adds 1), so an index below 9 means
                    // months 1 to 9, which need a leading zero. For example, index 2 with day 5
                    // gives "2015-03-05", and index 10 with day 12 gives "2015-11-12". The four
                    // conditions are exclusive, so exactly one branch runs.
                    if (monthDateView.getmSelMonth() < 9 && monthDateView.getmSelDay() < 10) {
                        tv_select_time1.setText(monthDateView.getmSelYear() + "-0"
                                + (monthDateView.getmSelMonth() + 1) + "-0"
                                + monthDateView.getmSelDay());
                        lastTime = monthDateView.getmSelYear() + "-0"
                                + (monthDateView.getmSelMonth() + 1) + "-0"
                                + monthDateView.getmSelDay();
                    }
                    if (monthDateView.getmSelMonth() < 9 && monthDateView.getmSelDay() >= 10) {
                        tv_select_time1.setText(monthDateView.getmSelYear() + "-0"
                                + (monthDateView.getmSelMonth() + 1) + "-"
                                + monthDateView.getmSelDay());
                        lastTime = monthDateView.getmSelYear() + "-0"
                                + (monthDateView.getmSelMonth() + 1) + "-"
                                + monthDateView.getmSelDay();
                    }
                    if (monthDateView.getmSelMonth() >= 9 && monthDateView.getmSelDay() < 10) {
                        tv_select_time1.setText(monthDateView.getmSelYear() + "-"
                                + (monthDateView.getmSelMonth() + 1) + "-0"
                                + monthDateView.getmSelDay());
                        lastTime = monthDateView.getmSelYear() + "-"
                                + (monthDateView.getmSelMonth() + 1) + "-0"
                                + monthDateView.getmSelDay();
                    }
                    if (monthDateView.getmSelMonth() >= 9 && monthDateView.getmSelDay() >= 10) {
                        tv_select_time1.setText(monthDateView.getmSelYear() + "-"
                                + (monthDateView.getmSelMonth() + 1) + "-"
                                + monthDateView.getmSelDay());
                        lastTime = monthDateView.getmSelYear() + "-"
                                + (monthDateView.getmSelMonth() + 1) + "-"
                                + monthDateView.getmSelDay();
                    }

                } else {
                    // Same four-way zero padding as the start branch, but writing the end field
                    // and nextTime.
                    if (monthDateView.getmSelMonth() < 9 && monthDateView.getmSelDay() < 10) {
                        tv_select_time2.setText(monthDateView.getmSelYear() + "-0"
                                + (monthDateView.getmSelMonth() + 1) + "-0"
                                + monthDateView.getmSelDay());
                        nextTime = monthDateView.getmSelYear() + "-0"
                                + (monthDateView.getmSelMonth() + 1) + "-0"
                                + monthDateView.getmSelDay();
                    }
                    if (monthDateView.getmSelMonth() < 9 && monthDateView.getmSelDay() >= 10) {
                        tv_select_time2.setText(monthDateView.getmSelYear() + "-0"
                                + (monthDateView.getmSelMonth() + 1) + "-"
                                + monthDateView.getmSelDay());
                        nextTime = monthDateView.getmSelYear() + "-0"
                                + (monthDateView.getmSelMonth() + 1) + "-"
                                + monthDateView.getmSelDay();
                    }
                    if (monthDateView.getmSelMonth() >= 9 && monthDateView.getmSelDay() < 10) {
                        tv_select_time2.setText(monthDateView.getmSelYear() + "-"
                                + (monthDateView.getmSelMonth() + 1) + "-0"
                                + monthDateView.getmSelDay());
                        nextTime = monthDateView.getmSelYear() + "-"
                                + (monthDateView.getmSelMonth() + 1) + "-0"
                                + monthDateView.getmSelDay();
                    }
                    if (monthDateView.getmSelMonth() >= 9 && monthDateView.getmSelDay() >= 10) {
                        tv_select_time2.setText(monthDateView.getmSelYear() + "-"
                                + (monthDateView.getmSelMonth() + 1) + "-"
                                + monthDateView.getmSelDay());
                        nextTime = monthDateView.getmSelYear() + "-"
                                + (monthDateView.getmSelMonth() + 1) + "-"
                                + monthDateView.getmSelDay();
                    }
                }

                // Dismissing triggers poponDismissListener, which restores the window alpha.
                popupWindow.dismiss();
            }
        });
        // Must run after iv_left, iv_right, tv_today and monthDateView are found above, since it
        // attaches listeners to them.
        setOnlistener();
        popupWindow.setOnDismissListener(new poponDismissListener());
        popupWindow.showAtLocation(contentview, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置按钮响应事件
     */
    private void setOnlistener() {
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onLeftClick();
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onRightClick();
            }
        });
        tv_today.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                monthDateView.setTodayToView();
            }
        });
    }

    /**
     * Undoes the 0.5 dimming applied when the MonthDateView popup opens.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Changes the opacity of the whole activity window by rewriting its layout attributes. The
     * date popup passes 0.5 to dim the window and 1 to restore it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * Enables manual pull refresh and load-more on the refresh view. Neither starts automatically,
     * so only the user's gestures trigger them.
     */
    private void refreshData() {
        refresh_view = (XRefreshView)findViewById(R.id.refresh_view);
        refresh_view.setPullRefreshEnable(true);
        refresh_view.setPullLoadEnable(true);
        refresh_view.setAutoLoadMore(false);
        refresh_view.setAutoRefresh(false);
        refresh_view.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // A pull refresh goes back to the default range and page 1 in replace mode,
                // suppresses the no-data toast, and hides the no-more-data label. It does not arm
                // the timeout.
                isRefreshOfLoad = true;
              lastRefreshTime =  refresh_view.getLastRefreshTime();
                page = 1;
                refresh_view.setLoadComplete(false);
                isSearch = true;
                lastTime="1990-09-09";
                nextTime= Util.getDate();
                HttpUtil.selectFinancialStatements(RsaU.addStringPublickey(getuserNames()), page, RsaU.addStringPublickey(lastTime),RsaU.addStringPublickey(nextTime), handler);
                findViewById(R.id.tv_null_data).setVisibility(View.GONE);
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Append mode. A null bean means no valid reply has arrived yet, so paging is
                // closed with a toast saying there is no data.
                isRefreshOfLoad = false;
                if (bean != null) {
                    page += 1;
                    // Integer.parseInt throws NumberFormatException if the page count is null or
                    // not numeric. For example, with a count of "3", page moves from 3 to 4, which
                    // is more than 3, so loading is marked complete and the no-more-data label
                    // appears.
                    if (page > Integer.parseInt(bean.getPages())) {
                        refresh_view.setLoadComplete(true);
                        findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                    } else {
                        // Falls back to the default range if either date is missing.
                        if (lastTime == null || nextTime == null) {
                            lastTime="1990-09-09";
                            nextTime= Util.getDate();
                        }
                        isSearch = true;
                        HttpUtil.selectFinancialStatements(RsaU.addStringPublickey(getuserNames()), page, RsaU.addStringPublickey(lastTime),RsaU.addStringPublickey(nextTime), handler);
                    }
                } else {
                    refresh_view.setLoadComplete(true);
                    FinanceAty.this.showShortToast("当前无数据");
                }
            }
        });
    }
    /**
     * Schedules a one-shot 5000 ms task on the screen's timer. When it fires, it closes the loading
     * dialog if it is still shown, and posts message 145 (error layout) only if no valid reply has
     * arrived since.
     */
    private void isDismissDialog() {
        // Resetting before scheduling keeps an earlier valid reply from suppressing this new
        // timeout. A later valid reply clears the flag for every pending task at once.
        isNetwork = true;
        // Runs on the timer's thread, so the error state is requested through the handler instead
        // of touching the layout here.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (isShowingLoadDialog()) {
                    dismissLoadingDialog();

                }
                if (isNetwork) {
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    // The handler never reads obj for this message.
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }
        };
        // Each call schedules its own one-shot task on the inherited timer, so several calls
        // within 5 seconds give several independent checks.
        timer.schedule(task, 5000);
    }

    /**
     * Last day picked in a KCalendar popup. It is shared by both date fields, so the next popup
     * opens on that month with the day highlighted.
     */
    String dates = null;
    /**
     * Full-screen popup holding a KCalendar, shown at the bottom of the given anchor as soon as it
     * is constructed. Clicking a day of the shown month records it, clicking a greyed day of a
     * neighbouring month flips the calendar instead, and the enter button only closes the popup.
     */
    public class PopupWindows extends PopupWindow {

        @SuppressWarnings("deprecation")
        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.popupwindow_calendar,
                    null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_in));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_1));

            // Sized to fill the screen, not focusable, and closable by touching outside it.
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(false);
            setOutsideTouchable(true);
            setContentView(view);
            // The popup is shown before its listeners are attached. They are set before any click
            // can be handled.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            final TextView popupwindow_calendar_month = (TextView) view
                    .findViewById(R.id.popupwindow_calendar_month);
            final KCalendar calendar = (KCalendar) view
                    .findViewById(R.id.popupwindow_calendar);
            Button popupwindow_calendar_bt_enter = (Button) view
                    .findViewById(R.id.popupwindow_calendar_bt_enter);

            // Header text is the calendar's current year and month, with the Chinese characters
            // for year and month as separators.
            popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
                    + calendar.getCalendarMonth() + "月");

            // Splits "year-month-day" on the first and last dash. For example, "2015-07-03" gives
            // year 2015 and month 7, and the calendar opens on that month with the day
            // highlighted.
            if (dates != null) {

                int years = Integer.parseInt(dates
                        .substring(0, dates.indexOf("-")));
                int month = Integer.parseInt(dates.substring(
                        dates.indexOf("-") + 1, dates.lastIndexOf("-")));
                popupwindow_calendar_month.setText(years + "年" + month + "月");

                calendar.showCalendar(years, month);
                calendar.setCalendarDayBgColor(dates,
                        R.mipmap.calendar_date_focused);
            }
            // Passes two fixed dates to addMarks with 0 as its second argument.
            List<String> list = new ArrayList<>(); // 设置标记列表
            list.add("2014-04-01");
            list.add("2014-04-02");
            calendar.addMarks(list, 0);

            // 监听所选中的日期
            calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
                public void onCalendarClick(int row, int col, String dateFormat) {

                    // Takes the month from between the first and last dash of the clicked date.
                    int month = Integer.parseInt(dateFormat.substring(
                            dateFormat.indexOf("-") + 1,
                            dateFormat.lastIndexOf("-")));


                    // A difference of 1 means the clicked day belongs to the previous month shown
                    // in the grid, and -11 covers the turn of the year. For example, a January
                    // grid with a December day gives 1 - 12 = -11, so the calendar moves back a
                    // month.
                    if ((calendar.getCalendarMonth() - month) == 1// 跨年跳转
                            || (calendar.getCalendarMonth() - month) == -11) {
                        calendar.lastMonth();

                    } else if ((month - calendar.getCalendarMonth()) == 1 // 跨年跳转
                            || (month - calendar.getCalendarMonth()) == -11) {
                        calendar.nextMonth();

                    } else {
                        // A day in the shown month replaces any earlier highlight and is
                        // remembered in dates for the next popup.
                        calendar.removeAllBgColor();
                        calendar.setCalendarDayBgColor(dateFormat,
                                R.mipmap.calendar_date_focused);
                        dates = dateFormat;
                       Logg.d("" + dates);
                        // Stores KCalendar's dateFormat string as is.
                        if (date) {
                            tv_select_time1.setText(dates);
                            lastTime = dates;
                        } else {
                            tv_select_time2.setText(dates);
                            nextTime = dates;
                        }
                    }

                }
            });

            // 监听当前月份
            calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
                // Keeps the header in step whenever the arrows or a neighbouring-day click change
                // the month.
                public void onCalendarDateChanged(int year, int month) {
                    popupwindow_calendar_month.setText(year + "年" + month
                            + "月");
                }
            });
            // The left and right areas page the calendar one month back or forward without
            // selecting a day.
            RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
                    .findViewById(R.id.popupwindow_calendar_last_month);
            popupwindow_calendar_last_month
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            calendar.lastMonth();

                        }
                    });
            RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
                    .findViewById(R.id.popupwindow_calendar_next_month);
            popupwindow_calendar_next_month
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            calendar.nextMonth();

                        }

                    });
            // 关闭窗口
            popupwindow_calendar_bt_enter
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Only closes the popup, because the chosen date was already written
                            // when the day was clicked.
                            dismiss();
                        }
                    });
        }
    }
}
