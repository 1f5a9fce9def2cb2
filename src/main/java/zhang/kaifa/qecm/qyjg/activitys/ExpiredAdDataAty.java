/*
 * Shows one expired ad's data: its title, start and expiry dates, play count and cost, a line
 * chart and a bar chart built from the reply's chart entries, and a paged list of detail rows that
 * open EquipmentListAty. The ad arrives as a serializable extra, and initViews sends the first
 * page request. Each reply comes back as a string in a message to handler, which parses it with
 * Gson and fills the list, charts and text. Pull-to-refresh reloads page 1, and pull-up asks for
 * the next page up to getPages(). After the first request and each retry, a five-second timer task
 * posts DISMISSDIALOG, which shows the error view unless a good reply has cleared isNetwork.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.adpater.DetailedDataAdp;
import zhang.kaifa.qecm.qyjg.bean.AdDetailedDataBean;
import zhang.kaifa.qecm.qyjg.bean.ExpiredAdBean;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageExpiredAdDataBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;
import zhang.kaifa.qecm.qyjg.views.CommonChartView1;
import zhang.kaifa.qecm.qyjg.views.HistogramViewDeta;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;

/**
 * Description：已过期广告数据界面
 */

public class ExpiredAdDataAty extends BaseActivity {
    private static final String TAG = "ExpiredAdDataAty";
    //已过期广告数据bean类
    private PageExpiredAdDataBean bean;
    //刷新控件
    private XRefreshView refresh_view;
    //通过Intent传递的已过期广告bean类对象
    private ExpiredAdBean adbean;
    //智能刷新控件上一次刷新的时间
    public static long lastRefreshTime;
    //广告详细信息数据集合
    private ArrayList<AdDetailedDataBean> list = new ArrayList<>();
    //加载中、出错时显示的布局
    private EmptyLayout emptyLayout;
    private TextView tv_expired_ad_name;
    //广告数据
    private NoScrollListView lv_detailed_data;
    private DetailedDataAdp adAdp;
    //折线图控件
    private CommonChartView1 com_equ_chart;
    //底部日期
    private String[] time = new String[7];
    //纵坐标数据
    private List<Float> pointInList = new ArrayList<>();
    //进度条大小
    private float[] progress = new float[7];
    //底部柱状图
    private HistogramViewDeta hv_expired_ad_data;
    //折线图
    private List<List<Float>> pointInLists = new ArrayList<>();
    //true: refresh, false: load more
    private boolean isRefreshOfLoad;
    //当前页码数
    private int page = 1;
    //顶层布局
    private View errorView;
    //过期广告数据顶部TextView控件
    private TextView tv_expired_ad_data_over_date, tv_expired_ad_data_start_date, tv_expired_ad_data_play_number,
            tv_expired_ad_data_money;
    //网络访问判断
    private volatile boolean isNetwork = true;
    /**
     * Built with a callback and no explicit Looper, so it binds to the thread that creates the
     * activity, which is the main thread. Timer tasks and network replies both post to it, so
     * handleMessage runs on the UI thread, where it may touch views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        List lists = new ArrayList<>();

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyConfig.EXPIRED_AD_DATA:
                    // isRefreshOfLoad holds whichever gesture last sent a request, so the matching
                    // indicator is stopped even when the reply turns out to be bad.
                    if (isRefreshOfLoad) {
                        refresh_view.stopRefresh();
                    } else {
                        refresh_view.stopLoadMore();
                    }
                    String result = (String) msg.obj;
                    // "-2", null or malformed JSON leave the screen unchanged (a load-more gives
                    // its page back); the five-second timer then shows the error view if no good
                    // reply ever arrived.
                    if (!"-2".equals(result) && result != null && HttpUtil.isGoodJson(result)) {
                        bean = new Gson().fromJson(result, PageExpiredAdDataBean.class);
                        // Once false, pending timer checks no longer post DISMISSDIALOG.
                        // isDismissDialog in this screen never sets it back to true, so after the
                        // first good reply no later timeout shows the error view.
                        isNetwork = false;
                        if (isShowingLoadDialog()) {
                            //dismiss loadDialog
                            dismissLoadingDialog();
                        }
                        if (emptyLayout.isShown()) {
                            emptyLayout.hide();
                            errorView.setVisibility(View.GONE);
                        }
                        // A refresh replaces the list, a load-more appends to it; an empty page
                        // shows the no-data text, and on a refresh also clears the old rows.
                        if (bean.getLeibiao() != null && bean.getLeibiao().length != 0) {
                            // Arrays.asList only wraps the array; addAll copies the rows into
                            // list, which is the same object the adapter holds.
                            lists = Arrays.asList(bean.getLeibiao());
                            if (isRefreshOfLoad) {
                                list.clear();
                                list.addAll(lists);
                            } else {
                                list.addAll(lists);
                            }
                            adAdp.ToUpdate(list);
                        } else {
                            if (isRefreshOfLoad) {
                                list.clear();
                                adAdp.ToUpdate(list);
                            }
                            // tv_null_data is hidden again only by onRefresh, so once a load-more
                            // reaches an empty page it stays visible until the next pull-down.
                            findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                        }
                        // Chart data is rebuilt from every good reply, so a load-more page also
                        // redraws both charts from that page's tubiao entries.
                        if (bean.getTubiao() != null) {
                            setpointInList();
                        }
                        setTextView();
                    } else if (!isRefreshOfLoad && page > 1) {
                        page--;
                    }
                    break;
                case MyConfig.DISMISSDIALOG:
                    // Reached only through the timer; tapping emptyLayout then resends the current
                    // page and schedules another check.
                    emptyLayout.showError();
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_expired_ad_data);

        //initialize view
        initViews();
        //initialize event
        initEvents();
    }

    @Override
    protected void initViews() {
        //初始化空数据控件
        errorView = findViewById(R.id.ac_error);
        emptyLayout = (EmptyLayout) errorView.findViewById(R.id.emptyLayout);
        emptyLayout.showLoading();
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the current page. adbean is only known to be set when the intent
                // carried it, so a missing extra makes this tap throw.
                HttpUtil.expiredAdData(RsaU.addStringPublickey(getuserNames()), RsaU.addStringPublickey(adbean.getId()), page, handler);
                emptyLayout.showLoading();
                isDismissDialog();
            }
        });
        //初始化顶部
        tv_expired_ad_name = (TextView) findViewById(R.id.tv_expired_ad_name);
        //网络请求数据
        adbean = (ExpiredAdBean) getIntent().getSerializableExtra("ExpiredAdvertisingAty");
        // Without the extra no request is sent and no timeout is set, so the loading view stays.
        if (adbean != null) {
            // The reply cannot be handled until initViews returns, because handleMessage runs on
            // this same main thread. So adAdp and refresh_view, created below, are ready before
            // any reply is processed.
            HttpUtil.expiredAdData(RsaU.addStringPublickey(getuserNames()), RsaU.addStringPublickey(adbean.getId()), page, handler);
            isDismissDialog();
            tv_expired_ad_name.setText(adbean.getTitle());
        }
        //广告数据listview
        lv_detailed_data = (NoScrollListView) findViewById(R.id.lv_detailed_data);
        // The adapter is built on list itself; handler changes list and then calls ToUpdate, so
        // the rows shown follow list.
        adAdp = new DetailedDataAdp(list, ExpiredAdDataAty.this);
        lv_detailed_data.setAdapter(adAdp);
        lv_detailed_data.setFocusable(false);
        //折线图
        com_equ_chart = (CommonChartView1) findViewById(R.id.com_equ_chart);
        //底部进度条
        hv_expired_ad_data = (HistogramViewDeta) findViewById(R.id.hv_expired_ad_data);
        //过期广告数据顶部时间、次数、费用等
        tv_expired_ad_data_over_date = (TextView) findViewById(R.id.tv_expired_ad_data_over_date);
        tv_expired_ad_data_start_date = (TextView) findViewById(R.id.tv_expired_ad_data_start_date);
        tv_expired_ad_data_play_number = (TextView) findViewById(R.id.tv_expired_ad_data_play_number);
        tv_expired_ad_data_money = (TextView) findViewById(R.id.tv_expired_ad_data_money);
        //监听设备列表
        lv_detailed_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ExpiredAdDataAty.this, EquipmentListAty.class);
                Bundle bundle = new Bundle();
                // This local bean hides the page bean field; it is the tapped row as returned by
                // the adapter.
                AdDetailedDataBean bean = (AdDetailedDataBean) parent.getItemAtPosition(position);
                Logg.d("ExpiredAdDataAtybean=" + bean.toString());
                // EquipmentListAty must read the row back under this same key string.
                bundle.putSerializable("ExpiredAdDataAty", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //初始化下拉刷新
        refreshData();
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_play_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExpiredAdDataAty.this, PlayVideoAty.class);
                Bundle bundle = new Bundle();
                // If the intent carried no ad, adbean is null and the extra is stored as null.
                bundle.putSerializable("AdPlayVideoExp", adbean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置投放时间、过期时间等数据
     */
    private void setTextView() {
        // For both dates, a numeric string is passed through Util.times for display and any other
        // string is shown unchanged. A null date leaves the previous text in place.
        if (bean.getToufanag() != null) {
            if (Util.isNumeric(bean.getToufanag()))
                tv_expired_ad_data_start_date.setText(Util.times(bean.getToufanag()));
            else tv_expired_ad_data_start_date.setText(bean.getToufanag());
        }
        if (bean.getGuoqi() != null) {
            if (Util.isNumeric(bean.getGuoqi())) {
                tv_expired_ad_data_over_date.setText(Util.times(bean.getGuoqi()));
            } else tv_expired_ad_data_over_date.setText(bean.getGuoqi());
        }
        tv_expired_ad_data_play_number.setText(String.valueOf(bean.getAll()) + "次");
        // getHuafei is concatenated as it is, so a null value shows as ￥null.
        tv_expired_ad_data_money.setText("￥" + bean.getHuafei());
    }


    /**
     * 折线集合..
     */
    private void setpointInList() {
        // Both lists are created at declaration and never reassigned, so these checks always pass;
        // clearing them drops the previous reply's points before refilling.
        if (pointInList != null) {
            pointInList.clear();
        }
        if (pointInLists != null) {
            pointInLists.clear();
        }
        if (bean.getTubiao() != null) {
            // time and progress get one slot per chart entry of this reply. Non-numeric jiage or
            // cishu strings throw NumberFormatException.
            time = new String[bean.getTubiao().length];
            // A null datetime leaves its slot null, and a null jiage or cishu becomes 0. All three
            // series therefore keep the same length, one slot per chart entry.
            progress = new float[bean.getTubiao().length];
            for (int i = 0; i < bean.getTubiao().length; i++) {
                //初始化纵坐标值
                if (bean.getTubiao()[i].getJiage() != null) {
                    pointInList.add(Float.parseFloat(bean.getTubiao()[i].getJiage()));
                } else pointInList.add(0f);
                //初始化底部日期

                if (bean.getTubiao()[i].getDatetime() != null) {
                    time[i] = bean.getTubiao()[i].getDatetime();
                }
                //初始化底部播放次数
                if (bean.getTubiao()[i].getCishu() != null) {
                    progress[i] = Float.parseFloat(bean.getTubiao()[i].getCishu());
                } else progress[i] = 0f;
            }
            // The line chart takes a list of series; this screen draws a single series of jiage
            // values.
            pointInLists.add(pointInList);
            com_equ_chart.setPointList(pointInLists);
            // Four Y-axis divisions and one X step per entry; for example, seven entries give
            // seven X steps.
            com_equ_chart.setNumberOfY(4);
            com_equ_chart.setNumberOfX(pointInList.size());
            com_equ_chart.invalidate();
            //看最大的次数值是多少，动态设置y轴

            float max = 50;
            // max starts at 50 and rises to the largest cishu, so the bar scale is at least 50.
            // Cishu values 12, 80 and 30 give 80, while values all below 50 keep 50.
            for (int i = 0; i < bean.getTubiao().length; i++) {
                if (bean.getTubiao()[i].getCishu() != null && max <= Float.parseFloat(bean.getTubiao()[i].getCishu())) {
                    max = Float.parseFloat(bean.getTubiao()[i].getCishu());
                }
            }
            //调用setData方法，传入相应的参数
            if (progress != null && time != null) {
                // time and progress were just reallocated above, so the null check before this
                // call always passes.
                hv_expired_ad_data.setData(time, progress, max);
                hv_expired_ad_data.invalidate();
            }
        }
    }

    /**
     * 所有关于refreshView操作
     */
    private void refreshData() {
        // Called from initViews, so refresh_view is set before handler can stop it.
        refresh_view = (XRefreshView) findViewById(R.id.refresh_view);
        refresh_view.setPullRefreshEnable(true);
        refresh_view.setPullLoadEnable(true);
        refresh_view.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                isRefreshOfLoad = true;
                lastRefreshTime = refresh_view.getLastRefreshTime();
                page = 1;
                // Clears the finished state set when a load-more went past the last page, so
                // pull-up works again after a refresh.
                refresh_view.setLoadComplete(false);
                // Like the retry tap, this dereferences adbean, which is set only when the intent
                // carried it.
                HttpUtil.expiredAdData(RsaU.addStringPublickey(getuserNames()), RsaU.addStringPublickey(adbean.getId()), page, handler);
                findViewById(R.id.tv_null_data).setVisibility(View.GONE);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                isRefreshOfLoad = false;
                // Nothing loads before the first reply (bean is null), and a non-numeric
                // getPages() throws.
                if (bean != null) {
                    // Increased before the check; handler gives it back if the request fails.
                    page = page + 1;
                    // With getPages() "3" and page 3, page becomes 4, the footer is marked
                    // complete and no request is sent. Page stays 4, and each further pull-up
                    // raises it again until onRefresh resets it to 1.
                    if (page > Integer.parseInt(bean.getPages())) {
                        refresh_view.setLoadComplete(true);
                        findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                    } else {
                        HttpUtil.expiredAdData(RsaU.addStringPublickey(getuserNames()), RsaU.addStringPublickey(adbean.getId()), page, handler);
                    }
                } else {
                    // Stops the footer spinner, since no request is sent and no reply will come to
                    // stop it.
                    refresh_view.stopLoadMore();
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

    /**
     * 网络请求后延迟五秒钟检查是否存在弹窗
     */
    private void isDismissDialog() {
        // Each call schedules one more check on the screen's timer, which onDestroy cancels.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread; the message is posted to handler so that showError
                // runs on the main thread.
                if (isShowingLoadDialog()) {
                    //dismiss loadDialog
                    dismissLoadingDialog();
                }
                if (isNetwork) {
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }
        };
        // The task fires once after 5000 ms; a good reply must arrive within that window to keep
        // the error view from showing.
        timer.schedule(task, 5000);
    }
}
