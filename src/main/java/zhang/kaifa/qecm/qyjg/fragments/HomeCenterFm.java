/*
 * Loads and shows the home screen's advertising data. It requests one page of home data through
 * HttpUtil and receives the JSON reply as a string through handler. It then fills the balance and
 * count texts, two preview images, an ad list and a stacked column chart from the parsed
 * PageAdHomeDataBean. Pull-to-refresh reloads page 1 and replaces the list, while load-more asks
 * for the next page and appends to it; isRefreshOfLoad tells the handler which of the two a reply
 * belongs to. bean holds the latest reply and is read by the text, chart and click code, while
 * checkNumber, set by taps on the chart labels, decides which subcolumns keep their colour. A
 * one-shot timer task posts a message after five seconds unless a good reply has come.
 */
package zhang.kaifa.qecm.qyjg.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.activitys.ConsumptionTodayAty;
import zhang.kaifa.qecm.qyjg.activitys.CumulativeConsumptionAty;
import zhang.kaifa.qecm.qyjg.activitys.EffectiveAdDetailedDataAty;
import zhang.kaifa.qecm.qyjg.activitys.EffectiveAdvertisingAty;
import zhang.kaifa.qecm.qyjg.activitys.ExpiredAdvertisingAty;
import zhang.kaifa.qecm.qyjg.activitys.NotThroughAty;
import zhang.kaifa.qecm.qyjg.activitys.PendingAuditAty;
import zhang.kaifa.qecm.qyjg.activitys.PlayAdAty;
import zhang.kaifa.qecm.qyjg.activitys.PlayVideoAty;
import zhang.kaifa.qecm.qyjg.adpater.HomeCenterAdp;
import zhang.kaifa.qecm.qyjg.bean.AdvertisementBean;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageAdHomeDataBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.LoadingDialog;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;

/**
 * Also serves as the click listener for the count rows, the chart labels, the preview images and
 * the consumption rows; onClick dispatches on the view id.
 */
public class HomeCenterFm extends Fragment implements View.OnClickListener {
    private static final String TAG = "HomeCenterFm";
    private View view, errorView;
    /**
     * 1-based page number sent with every home data request; onRefresh resets it to 1 and
     * onLoadMore increases it.
     */
    private int page = 1;
    /**
     * Latest parsed reply, replaced on every good HOME_DATA message. It is null until the first
     * one, which is why onLoadMore and the end of onClick check it.
     */
    private PageAdHomeDataBean bean;
    /**
     * Backing list shared with adp. A refresh replaces its contents and a load-more appends, so
     * rows build up across pages.
     */
    private ArrayList<AdvertisementBean> list = new ArrayList<>();
    private NoScrollListView lv_home_center;
    private RelativeLayout rel_home_center_effective_advertising, rel_home_center_not_through, rel_home_center_expired_advertising, rel_home_center_pending_audit;
    private TextView tv_home_center_exg_number, tv_home_center_cpn_number, tv_home_center_pending_audit_number;
    private TextView tv_home_center_expired_advertising_number, tv_home_center_not_through_number, tv_home_center_effective_advertising_number;
    private TextView tv_home_center_chart_name1, tv_home_center_chart_name2, tv_home_center_chart_name3, tv_home_center_chart_name4, tv_home_center_chart_name5;
    private HomeCenterAdp adp;
    private XRefreshView refresh_view;
    /**
     * Static, so the time of the last pull-to-refresh is kept per process rather than per fragment
     * instance.
     */
    public static long lastRefreshTime;
    /**
     * True after a pull-to-refresh and false after a load-more; the handler uses it to stop the
     * matching indicator and to choose between clear-then-add and append. It starts false, so the
     * first reply, requested from findId, is appended to the empty list and ends with
     * stopLoadMore.
     */
    private boolean isRefreshOfLoad;
    private ImageView img_home_center1, img_home_center2;
    private EmptyLayout emptyLayout;
    protected LoadingDialog mLoadingDialog;
    private static final int DEFAULT_DATA = 0;
    /**
     * -1 shows every subcolumn in colour; 0 to 4 is the index of the chart label picked in
     * onClick.
     */
    private int checkNumber = -1;
    private boolean char1 = true, char2 = true, char3 = true, char4 = true, char5 = true;
    private ColumnChartView chart;
    private ColumnChartData data;
    /**
     * These chart options are only read, never assigned, so generateSubcolumnsData always adds
     * both axes, sets the x-axis values and shows labels for a selected column.
     */
    private boolean hasAxes = true;

    private boolean hasAxesNames = true;
    private boolean hasLabels = true;
    private boolean hasLabelForSelected = true;
    private int dataType = 0;
    /**
     * Handles the home data response.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                // msg.obj is taken as the reply string. A null, "-2" or a string that
                // HttpUtil.isGoodJson rejects shows the error layout instead of being parsed.
                case MyConfig.HOME_DATA:
                    String result = (String) msg.obj;
                    Logg.d("result=" + result);
                    Logg.d("111111111111111111111=" + result);

                    // The indicator is stopped before the reply is checked, so a failed request
                    // also ends the refresh or load-more animation.
                    if (isRefreshOfLoad) {
                        refresh_view.stopRefresh();
                    } else {
                        refresh_view.stopLoadMore();
                    }
                    if ("-2".equals(result) || result == null || !HttpUtil.isGoodJson(result)) {

                        emptyLayout.showError();
                    } else {

                        Logg.d("result=" + result);
                        // After a good reply the loading or error layout is hidden together with
                        // its container, so the content below becomes visible.
                        if (emptyLayout.isShown()) {
                            emptyLayout.hide();
                            errorView.setVisibility(View.GONE);
                            errorView.destroyDrawingCache();
                        }
                        // Clearing this flag stops any pending timeout task from posting its
                        // message. It is volatile because the task reads it on the Timer thread.
                        isNetwork = false;
                        bean = new Gson().fromJson(result, PageAdHomeDataBean.class);
                        if (bean != null) {
                            if (bean.getShuju() != null) {
                                // Arrays.asList only wraps the array; addAll then copies its
                                // elements into list, which adp shows after ToUpdate.
                                List<AdvertisementBean> advertisementeBeen = Arrays.asList(bean.getShuju());
                                if (isRefreshOfLoad) {
                                    list.clear();
                                    list.addAll(advertisementeBeen);
                                } else {
                                    list.addAll(advertisementeBeen);
                                }
                                adp.ToUpdate(list);

                            }

                            // The texts and images are updated even when the list array is null,
                            // because they come from other fields of the same bean.
                            setTextView();
                            // The chart is rebuilt only when the reply carries chart data;
                            // otherwise the previous chart stays.
                            if (bean.getTubiao() != null) {
                                generateSubcolumnsData();
                            }
                        }
                    }

                    break;
            }

            return true;
        }
    });

    /**
     * Writes the two amounts with a yuan suffix and the four counts as returned, then loads up to
     * two preview images. An image slot is skipped when the array is too short, when its entry is
     * null or when the fragment has no activity.
     */
    private void setTextView() {
        tv_home_center_exg_number.setText(bean.getDough() + "元");
        tv_home_center_cpn_number.setText(bean.getDay_consu() + "元");
        tv_home_center_pending_audit_number.setText(bean.getWscount());
        tv_home_center_expired_advertising_number.setText(bean.getGqcount());
        tv_home_center_not_through_number.setText(bean.getWtgcount());
        tv_home_center_effective_advertising_number.setText(bean.getYxcount());
        if (bean.getTupian().length >= 1 && bean.getTupian()[0] != null && getActivity() != null) {
            // The image path from the bean is appended to MyConfig.SETVER_ADDTRESS, and
            // Util.imageFill gives the transform for the target view before Picasso loads into it.
            Picasso.with(getActivity()).load(MyConfig.SETVER_ADDTRESS + bean.getTupian()[0].getUrl()).transform(Util.imageFill(img_home_center1)).into(img_home_center1);
        }
        if (bean.getTupian().length >= 2 && bean.getTupian()[1] != null && getActivity() != null) {
            Picasso.with(getActivity()).load(MyConfig.SETVER_ADDTRESS + bean.getTupian()[1].getUrl()).transform(Util.imageFill(img_home_center2)).into(img_home_center2);
        }
    }

    /**
     * True until the first good HOME_DATA reply; read on the Timer thread in isDismissDialog,
     * which is why it is volatile.
     */
    private volatile boolean isNetwork = true;
    /**
     * Made with the view and cancelled with it, since HomeAty adds this same fragment again after
     * a tab switch.
     */
    private Timer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The timer must exist before findId runs, because findId calls isDismissDialog, which
        // schedules a task on it.
        view = inflater.inflate(R.layout.fm_home_center, container, false);
        timer = new Timer();

        findId();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling drops any pending timeout task so it cannot post after the view is gone. A
        // cancelled Timer cannot take new tasks, which is why onCreateView makes a new one each
        // time.
        timer.cancel();
        super.onDestroyView();
    }

    /*
    findId
     */
    private void findId() {
        // errorView contains the EmptyLayout; the handler hides it and sets it to GONE after a
        // good reply.
        errorView = view.findViewById(R.id.ac_error);


        emptyLayout = (EmptyLayout) errorView.findViewById(R.id.emptyLayout);
        // Loading is shown before the first request so the page is not blank while the reply is
        // awaited.
        emptyLayout.showLoading();
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layout retries the current page, shows loading again and
                // starts a new five-second timeout.
                HttpUtil.getHomeData(RsaU.addStringPublickey(Util.getUserName(getActivity())), page, handler);
                mLoadingDialog = new LoadingDialog(getActivity());
                emptyLayout.showLoading();
                isDismissDialog();
            }
        });
        //数据请求
        HttpUtil.getHomeData(RsaU.addStringPublickey(Util.getUserName(getActivity())), page, handler);
        // The request goes out before the list, adapter and refresh view below are looked up. The
        // handler callback uses all of them, so it must not run before findId returns.
        mLoadingDialog = new LoadingDialog(getActivity());
        isDismissDialog();
        //listView
        lv_home_center = (NoScrollListView) view.findViewById(R.id.lv_home_center);
        rel_home_center_effective_advertising = (RelativeLayout) view.findViewById(R.id.rel_home_center_effective_advertising);
        rel_home_center_not_through = (RelativeLayout) view.findViewById(R.id.rel_home_center_not_through);
        rel_home_center_expired_advertising = (RelativeLayout) view.findViewById(R.id.rel_home_center_expired_advertising);
        rel_home_center_pending_audit = (RelativeLayout) view.findViewById(R.id.rel_home_center_pending_audit);
        //textView
        tv_home_center_exg_number = (TextView) view.findViewById(R.id.tv_home_center_exg_number);
        tv_home_center_cpn_number = (TextView) view.findViewById(R.id.tv_home_center_cpn_number);
        tv_home_center_pending_audit_number = (TextView) view.findViewById(R.id.tv_home_center_pending_audit_number);
        tv_home_center_expired_advertising_number = (TextView) view.findViewById(R.id.tv_home_center_expired_advertising_number);
        tv_home_center_not_through_number = (TextView) view.findViewById(R.id.tv_home_center_not_through_number);
        tv_home_center_effective_advertising_number = (TextView) view.findViewById(R.id.tv_home_center_effective_advertising_number);
        //Charts
        tv_home_center_chart_name1 = (TextView) view.findViewById(R.id.tv_home_center_chart_name1);
        tv_home_center_chart_name2 = (TextView) view.findViewById(R.id.tv_home_center_chart_name2);
        tv_home_center_chart_name3 = (TextView) view.findViewById(R.id.tv_home_center_chart_name3);
        tv_home_center_chart_name4 = (TextView) view.findViewById(R.id.tv_home_center_chart_name4);
        tv_home_center_chart_name5 = (TextView) view.findViewById(R.id.tv_home_center_chart_name5);
        //图片
        img_home_center1 = (ImageView) view.findViewById(R.id.img_home_center1);
        img_home_center2 = (ImageView) view.findViewById(R.id.img_home_center2);
        //事件监听
        rel_home_center_effective_advertising.setOnClickListener(this);
        rel_home_center_not_through.setOnClickListener(this);
        rel_home_center_expired_advertising.setOnClickListener(this);
        rel_home_center_pending_audit.setOnClickListener(this);
        tv_home_center_chart_name1.setOnClickListener(this);
        tv_home_center_chart_name2.setOnClickListener(this);
        tv_home_center_chart_name3.setOnClickListener(this);
        tv_home_center_chart_name4.setOnClickListener(this);
        tv_home_center_chart_name5.setOnClickListener(this);

        view.findViewById(R.id.rel_home_center_play_ad).setOnClickListener(this);
        view.findViewById(R.id.lin_home_center_play).setOnClickListener(this);
        view.findViewById(R.id.rel_today_consumption).setOnClickListener(this);
        view.findViewById(R.id.rel_cumulative_consumption).setOnClickListener(this);
        view.findViewById(R.id.img_home_center1).setOnClickListener(this);
        view.findViewById(R.id.img_home_center2).setOnClickListener(this);

        chart = (ColumnChartView) view.findViewById(R.id.chart_home_center);
        refresh_view = (XRefreshView) view.findViewById(R.id.refresh_view);

        //listview的适配器
        adp = new HomeCenterAdp(list, getActivity());
        // adp is built on the same list object, so later ToUpdate calls with that list refresh its
        // rows.
        lv_home_center.setAdapter(adp);
        lv_home_center.setFocusable(false);
        lv_home_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new Intent(getActivity(), EffectiveAdDetailedDataAty.class);
            }
        });
        //刷新加载reFreshView
        refresh();
        //空页面
        error();

    }
    /*
    空页面
     */

    private void error() {

    }
    /*
    XRefreshView
     */

    private void refresh() {
        // Both pull-to-refresh and load-more are on; the listener below starts the matching
        // request.
        refresh_view.setPullRefreshEnable(true);
        refresh_view.setPullLoadEnable(true);
        refresh_view.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 and clears the load-complete state, so load-more works again
                // after the end was reached. The handler will then replace list with this page.
                isRefreshOfLoad = true;
                lastRefreshTime = refresh_view.getLastRefreshTime();
                page = 1;
                refresh_view.setLoadComplete(false);
                HttpUtil.getHomeData(RsaU.addStringPublickey(Util.getUserName(getActivity())), page, handler);
                // Hides the no-more-data text that onLoadMore shows once the last page is passed.
                view.findViewById(R.id.tv_null_data).setVisibility(View.GONE);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                isRefreshOfLoad = false;
                // The page number is incremented before checking it against the total. Pages are
                // parsed from a string, so "3" allows pages 1 to 3. A third load-more marks
                // loading as complete and shows the "no more data" text.
                page++;
                if (bean != null && bean.getPages() != null) {
                    // pages arrives as a string; a non-numeric value makes Integer.parseInt throw
                    // NumberFormatException.
                    if (page > Integer.parseInt(bean.getPages())) {
                        refresh_view.setLoadComplete(true);
                        view.findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                    } else {
                        HttpUtil.getHomeData(RsaU.addStringPublickey(Util.getUserName(getActivity())), page, handler);
                    }
                }
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
    }


    @Override
    public void onClick(View v) {

        // intent stays null for the chart labels, so only the image and navigation cases start an
        // activity.
        Intent intent = null;
        switch (v.getId()) {//电视播放的视频
            // Opens the video player for the first preview. The VIDEO_URL extra is added only when
            // the video URL is non-empty; otherwise the player starts without it.
            case R.id.img_home_center1:
                if (bean.getTupian().length >= 1 && bean.getTupian()[0] != null && getActivity() != null) {
                    intent = new Intent(getActivity(), PlayVideoAty.class);
                    if (!"".equals(bean.getTupian()[0].getVurl()) && bean.getTupian()[0].getVurl() != null) {
                        intent.putExtra("VIDEO_URL", bean.getTupian()[0].getVurl());
                        Logg.d(bean.getTupian()[0].getVurl());
                    } else {
                        Logg.d("没有视频资源");
                    }
                }
                break;
            // Same as the first preview, except that the no-video log here is written when the
            // preview entry is missing, not when its URL is empty.
            case R.id.img_home_center2:
                if (bean.getTupian().length >= 2 && bean.getTupian()[1] != null && getActivity() != null) {
                    intent = new Intent(getActivity(), PlayVideoAty.class);
                    if (!"".equals(bean.getTupian()[1].getVurl()) && bean.getTupian()[1].getVurl() != null) {
                        intent.putExtra("VIDEO_URL", bean.getTupian()[1].getVurl());
                        Logg.d(bean.getTupian()[1].getVurl());
                    }
                } else {
                    Logg.d("没有视频资源");
                }

                break;
            case R.id.tv_home_center_chart_name1:
                // Each label has its own flag, and all flags start true. The first tap on a label
                // selects that label's index; the next tap sets checkNumber to -1, which shows
                // everything. Later taps keep alternating between these two states.
                if (char1) {
                    checkNumber = 0;
                    char1 = false;
                } else {
                    checkNumber = -1;
                    char1 = true;
                }
                break;
            // Flags are per label, so taps on different labels interact. Tapping label 1
            // (checkNumber 0), then label 2 (1), then label 1 again gives -1, because char1 is
            // still false.
            case R.id.tv_home_center_chart_name2:
                if (char2) {
                    checkNumber = 1;
                    char2 = false;
                } else {
                    checkNumber = -1;
                    char2 = true;
                }
                break;

            case R.id.tv_home_center_chart_name3:
                if (char3) {
                    checkNumber = 2;
                    char3 = false;
                } else {
                    checkNumber = -1;
                    char3 = true;
                }
                break;

            case R.id.tv_home_center_chart_name4:
                if (char4) {
                    checkNumber = 3;
                    char4 = false;
                } else {
                    checkNumber = -1;
                    char4 = true;
                }
                break;

            case R.id.tv_home_center_chart_name5:
                if (char5) {
                    checkNumber = 4;
                    char5 = false;
                } else {
                    checkNumber = -1;
                    char5 = true;
                }
                break;
            case R.id.rel_cumulative_consumption://累计消费
                intent = new Intent(getActivity(), CumulativeConsumptionAty.class);
                break;
            case R.id.rel_today_consumption://今天的消费
                intent = new Intent(getActivity(), ConsumptionTodayAty.class);
                break;
            case R.id.rel_home_center_pending_audit://广告投放数据-》待审核
                intent = new Intent(getActivity(), PendingAuditAty.class);
                break;
            case R.id.rel_home_center_expired_advertising://广告投放数据-》过期广告
                intent = new Intent(getActivity(), ExpiredAdvertisingAty.class);
                break;
            case R.id.rel_home_center_not_through://广告投放数据-》未通过
                intent = new Intent(getActivity(), NotThroughAty.class);
                break;
            case R.id.rel_home_center_effective_advertising://广告投放数据-》有效广告
                intent = new Intent(getActivity(), EffectiveAdvertisingAty.class);
                break;
            case R.id.rel_home_center_play_ad://调用播放广告的Aty
                intent = new Intent(getActivity(), PlayAdAty.class);
                break;
        }
        // Navigation happens before the chart rebuild below; the rebuild still runs for every
        // click.
        if (intent != null) {
            startActivity(intent);
        }
        // The chart is rebuilt after every click, not only label taps, so the current checkNumber
        // is always applied; invalidate then redraws the view.
        if (bean != null && bean.getTubiao() != null) {
            generateSubcolumnsData();
        }
        chart.invalidate();
    }


    /**
     * Builds the column chart from the chart data of the bean.
     */
    private void generateSubcolumnsData() {
        int l = 0;
        int titleIndex = 0;
        int namedEntry = 0;
        // l is never changed from 0, so namedEntry ends as the last chart entry whose name array
        // has at least one element. For example, name lengths {2, 0, 3, 0} give namedEntry = 2.
        // If no entry has names, namedEntry stays 0; an empty chart array sets no labels.
        for (int m = 0; m < bean.getTubiao().length; m++) {
            if (l < bean.getTubiao()[m].getName().length) {
                namedEntry = m;
            }
        }
        if (bean.getTubiao().length > 0 && bean.getTubiao()[namedEntry].getName() != null) {
            // len is the last valid index into the chosen name array. Each label below is filled
            // only while titleIndex <= len, so a name array of length 3 shows labels 1 to 3 and
            // leaves labels 4 and 5 as they were. At most five titles are ever shown.
            int len = bean.getTubiao()[namedEntry].getName().length - 1;
            if (len >= titleIndex) {
                tv_home_center_chart_name1.setVisibility(View.VISIBLE);
                tv_home_center_chart_name1.setText(bean.getTubiao()[namedEntry].getName()[titleIndex].getTitle());
                titleIndex++;
            }
            if (len >= titleIndex) {
                tv_home_center_chart_name2.setVisibility(View.VISIBLE);
                tv_home_center_chart_name2.setText(bean.getTubiao()[namedEntry].getName()[titleIndex].getTitle());
                titleIndex++;
            }
            if (len >= titleIndex) {
                tv_home_center_chart_name3.setVisibility(View.VISIBLE);
                tv_home_center_chart_name3.setText(bean.getTubiao()[namedEntry].getName()[titleIndex].getTitle());
                titleIndex++;
            }
            if (len >= titleIndex) {
                tv_home_center_chart_name4.setVisibility(View.VISIBLE);
                tv_home_center_chart_name4.setText(bean.getTubiao()[namedEntry].getName()[titleIndex].getTitle());
                titleIndex++;
            }
            if (len >= titleIndex) {
                tv_home_center_chart_name5.setVisibility(View.VISIBLE);
                tv_home_center_chart_name5.setText(bean.getTubiao()[namedEntry].getName()[titleIndex].getTitle());
            }
        }
        // One datetime per chart entry, used as the x-axis label for column i.
        final ArrayList<String> dateLabels = new ArrayList<>();
        for (int i = 0; i < bean.getTubiao().length; i++) {
            dateLabels.add(bean.getTubiao()[i].getDatetime());
        }


        chart.setZoomEnabled(false);
        chart.setInteractive(true);
        // One column per chart entry, and each column stacks one subcolumn per element of that
        // entry's name array.
        int numColumns = bean.getTubiao().length;

        int COLOR_CYAN = Color.parseColor("#2ed3e8");

        int COLOR_GREEN = Color.parseColor("#22bf68");
        int COLOR_ORANGE = Color.parseColor("#feae33");
        int COLOR_RED = Color.parseColor("#f4544c");
        int COLOR_VIOLET = Color.parseColor("#EE82EE");

        // Subcolumn j takes COLORS[j], so the first five names get cyan, red, orange, green and
        // violet. Index 5 is the transparent colour used to hide subcolumns, and j must stay below
        // six.
        int[] COLORS = {COLOR_CYAN, COLOR_RED, COLOR_ORANGE, COLOR_GREEN, COLOR_VIOLET, Color.TRANSPARENT};
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;

        List<AxisValue> axisXValues = new ArrayList<>();

        for (int i = 0; i < numColumns; ++i) {
            values = new ArrayList<>();
            // subColumn is the name count; a column whose name array is empty gets no subcolumns.
            int subColumn = bean.getTubiao()[i].getName().length;

            for (int j = 0; j < subColumn; ++j) {
                if (bean.getTubiao()[i].getName().length != 0) {
                    // checkNumber -1 draws every subcolumn in its own colour. A value from 0 to 4
                    // keeps the colour only for subcolumns whose id equals the id at that index in
                    // the same column, and paints the rest with COLORS[5], which is fully
                    // transparent; a column with no name at that index is all transparent.
                    switch (checkNumber) {
                        case -1:
                            if (bean.getTubiao()[i].getName() != null) {
                                // num is parsed as an int; a non-numeric value throws
                                // NumberFormatException out of the handler or click path.
                                values.add(new SubcolumnValue(Integer.parseInt(bean.getTubiao()[i].getName()[j].getNum()), COLORS[j]));
                                // An AxisValue is added per subcolumn, not per column. A column
                                // with three names adds three axis values at position i, all with
                                // the same date label.
                                axisXValues.add(new AxisValue(i).setLabel(dateLabels.get(i)));
                            }
                            break;
                        case 0:
                            // Index 0 always exists here because the inner loop only runs for a
                            // non-empty name array. Cases 1 to 4 check subColumn first.
                            if (bean.getTubiao()[i].getName()[j].getId().equals(bean.getTubiao()[i].getName()[0].getId())) {
                                values.add(new SubcolumnValue(Integer.parseInt(bean.getTubiao()[i].getName()[j].getNum()), COLORS[j]));
                                axisXValues.add(new AxisValue(i).setLabel(dateLabels.get(i)));
                            } else {
                                values.add(new SubcolumnValue(Integer.parseInt(bean.getTubiao()[i].getName()[j].getNum()), COLORS[5]));
                                axisXValues.add(new AxisValue(i).setLabel(dateLabels.get(i)));
                            }
                            break;
                        case 1:
                            // Example: checkNumber 1 and a column with ids {a, b, c}. Only the
                            // subcolumn with id b keeps COLORS[1], red; a and c become transparent
                            // but keep their heights, so the stack height does not change.
                            if (subColumn > 1 && bean.getTubiao()[i].getName()[j].getId().equals(bean.getTubiao()[i].getName()[1].getId())) {
                                values.add(new SubcolumnValue(Integer.parseInt(bean.getTubiao()[i].getName()[j].getNum()), COLORS[j]));
                                axisXValues.add(new AxisValue(i).setLabel(dateLabels.get(i)));
                            } else {
                                values.add(new SubcolumnValue(Integer.parseInt(bean.getTubiao()[i].getName()[j].getNum()), COLORS[5]));
                                axisXValues.add(new AxisValue(i).setLabel(dateLabels.get(i)));
                            }
                            break;
                        case 2:
                            if (subColumn > 2 && bean.getTubiao()[i].getName()[j].getId().equals(bean.getTubiao()[i].getName()[2].getId())) {
                                values.add(new SubcolumnValue(Integer.parseInt(bean.getTubiao()[i].getName()[j].getNum()), COLORS[j]));
                                axisXValues.add(new AxisValue(i).setLabel(dateLabels.get(i)));
                            } else {
                                values.add(new SubcolumnValue(Integer.parseInt(bean.getTubiao()[i].getName()[j].getNum()), COLORS[5]));
                                axisXValues.add(new AxisValue(i).setLabel(dateLabels.get(i)));
                            }
                            break;
                        case 3:
                            if (subColumn > 3 && bean.getTubiao()[i].getName()[j].getId().equals(bean.getTubiao()[i].getName()[3].getId())) {
                                values.add(new SubcolumnValue(Integer.parseInt(bean.getTubiao()[i].getName()[j].getNum()), COLORS[j]));
                                axisXValues.add(new AxisValue(i).setLabel(dateLabels.get(i)));
                            } else {
                                values.add(new SubcolumnValue(Integer.parseInt(bean.getTubiao()[i].getName()[j].getNum()), COLORS[5]));
                                axisXValues.add(new AxisValue(i).setLabel(dateLabels.get(i)));
                            }
                            break;
                        case 4:
                            if (subColumn > 4 && bean.getTubiao()[i].getName()[j].getId().equals(bean.getTubiao()[i].getName()[4].getId())) {
                                values.add(new SubcolumnValue(Integer.parseInt(bean.getTubiao()[i].getName()[j].getNum()), COLORS[j]));
                                axisXValues.add(new AxisValue(i).setLabel(dateLabels.get(i)));
                            } else {
                                values.add(new SubcolumnValue(Integer.parseInt(bean.getTubiao()[i].getName()[j].getNum()), COLORS[5]));
                                axisXValues.add(new AxisValue(i).setLabel(dateLabels.get(i)));
                            }
                            break;
                    }

                } else {
                    values.add(new SubcolumnValue(0, COLORS[j]));
                    axisXValues.add(new AxisValue(i).setLabel(dateLabels.get(i)));
                }
            }

            // Since hasLabelForSelected is true, value labels appear only on the column the user
            // selects.
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            column.setHasLabelsOnlyForSelected(hasLabelForSelected);
            columns.add(column);
        }

        // A new ColumnChartData replaces the previous one on every call, so nothing from an
        // earlier build carries over.
        data = new ColumnChartData(columns);

        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                // Axis names are set empty; only the x-axis values and text size matter here.
                axisX.setName("");
                axisX.setValues(axisXValues);
                axisX.setTextSize(10);
                axisY.setName("");
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        // Handing the new data to the chart replaces what it drew before.
        chart.setColumnChartData(data);
    }


    //链接超时判断
    private void isDismissDialog() {
        // Each call schedules one task on the view's timer. It fires once after 5000 ms and posts a
        // message only if no good response has arrived by then.
        TimerTask task = new TimerTask() {
            public void run() {
                // This runs on the Timer's background thread; sendMessage passes the message to
                // the handler's thread.
                if (isNetwork) {
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }
        };
        // schedule with a delay and no period runs the task once, 5000 ms after this call.
        timer.schedule(task, 5000);
    }

}
