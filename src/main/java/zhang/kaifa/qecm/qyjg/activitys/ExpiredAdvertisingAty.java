/*
 * Lists the current user's expired ads page by page and opens ExpiredAdDataAty for a tapped row,
 * passing the ad as a serializable extra. initViews sends the first request. Replies arrive as
 * strings in messages to handler, which parses them with Gson into PageExpiredBean and fills the
 * list behind ExpiredAdAdp. Pull-to-refresh reloads page 1, and pull-up loads the next page up to
 * getPages(). The adapter receives the same handler and can post DELETE_AD replies, which toast on
 * success. Each request started from initViews or the retry tap arms a five-second check that
 * shows the error view if no good reply has arrived.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.adpater.ExpiredAdAdp;
import zhang.kaifa.qecm.qyjg.bean.ExpiredAdBean;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageExpiredBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;

public class ExpiredAdvertisingAty extends BaseActivity {
    private static final String TAG = "ExpiredAdvertisingAty";
    //已过期Ad bean类
    private PageExpiredBean bean;
    private int positions;
    //刷新控件
    private XRefreshView refresh_view;
    //判断是否是刷新数据，还是下拉数据
    private boolean isRefreshOfLoad;
    //智能刷新控件上一次刷新的时间
    public static long lastRefreshTime;
    //空数据、加载中、出错时显示的布局
    private EmptyLayout emptyLayout;
    //集合
    private ArrayList<ExpiredAdBean> list = new ArrayList<>();
    //当前页码数
    private int page = 1;
    //已过期广告
    private NoScrollListView lv_expird_ad;
    private ExpiredAdAdp adAdp;
    //顶层布局
    private View errorView;
    //网络访问判断
    private volatile boolean isNetwork = true;
    /**
     * Binds to the main thread's looper, since the activity is created there, so timer posts and
     * replies are both handled on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        List lists = new ArrayList<>();

        @Override
        public boolean handleMessage(Message msg) {
            String result;

            switch (msg.what) {
                case MyConfig.EXPRIED_AD:
                    result = (String) msg.obj;
                    if (isRefreshOfLoad) {
                        refresh_view.stopRefresh();
                    } else {
                        refresh_view.stopLoadMore();
                    }
                    // Stopping the refresh or load-more happens before validation, so a failed
                    // reply still ends the spinner. "-2", null or bad JSON are left to the timeout;
                    // a load-more gives its page back.
                    if (!"-2".equals(result) && result != null && HttpUtil.isGoodJson(result)) {
                        // Clearing isNetwork stops the pending timer check from showing the error
                        // view.
                        isNetwork = false;
                        if (isShowingLoadDialog()) {
                            //dismiss loadDialog
                            dismissLoadingDialog();
                        }
                        bean = new Gson().fromJson(result, PageExpiredBean.class);
                        // An empty shuju array shows the empty view; a refresh also clears the
                        // listed rows.
                        if (bean.getShuju() != null && bean.getShuju().length != 0) {
                            Logg.d("ExpiredAdvertisingAty------------>2");
                            // The loading or error view is hidden only when a page has rows; an
                            // empty first page switches it to the empty state instead.
                            if (emptyLayout.isShown()) {
                                emptyLayout.hide();
                                errorView.setVisibility(View.GONE);
                                Logg.d("ExpiredAdvertisingAty------------>1");
                            }
                            // The rows are copied into list, the object the adapter was built
                            // with, before ToUpdate is called.
                            lists = Arrays.asList(bean.getShuju());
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
                            emptyLayout.showEmpty();
                        }
                    } else if (!isRefreshOfLoad && page > 1) {
                        page--;
                    }
                    break;
                // Handled through the handler passed to the adapter. Only an add value of 1 gives
                // feedback. Other values, a missing key (getInt throws, caught below) or a bad
                // reply show nothing, and the list is not reloaded here.
                case MyConfig.DELETE_AD:
                    String deleteResult = (String) msg.obj;
                    if (!"-2".equals(deleteResult) && deleteResult != null && HttpUtil.isGoodJson(deleteResult)) {
                        try {
                            JSONObject jsonObject = new JSONObject(deleteResult);
                            int code = jsonObject.getInt("add");
                            if (code == 1) {
                                showShortToast("删除成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MyConfig.DISMISSDIALOG:
                    emptyLayout.showError();
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_expired_ad);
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
                HttpUtil.expiredAd(RsaU.addStringPublickey(getuserNames()), page, handler);
                emptyLayout.showLoading();
                isDismissDialog();
            }
        });
        //初始化数据
        HttpUtil.expiredAd(RsaU.addStringPublickey(getuserNames()), page, handler);
        isDismissDialog();
        //过期广告listview
        lv_expird_ad = (NoScrollListView) findViewById(R.id.lv_expird_ad);
        // The adapter gets the click listener for row taps and this handler for the messages it
        // posts.
        adAdp = new ExpiredAdAdp(list, this, myClickListener, handler);
        lv_expird_ad.setAdapter(adAdp);
        lv_expird_ad.setFocusable(false);
    }

    @Override
    protected void initEvents() {
        //下拉刷新
        refreshData();
        findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * item控件点击事件
     */
    private ExpiredAdAdp.MyClickListener myClickListener = new ExpiredAdAdp.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            Intent intent = new Intent(ExpiredAdvertisingAty.this, ExpiredAdDataAty.class);
            Bundle bundle = new Bundle();
            // position indexes list directly, so this relies on the adapter showing list in the
            // same order.
            ExpiredAdBean bean = list.get(position);
            // ExpiredAdDataAty reads the ad back under this same key.
            bundle.putSerializable("ExpiredAdvertisingAty", bean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * 所有关于refreshView操作
     */
    private void refreshData() {
        refresh_view = (XRefreshView) findViewById(R.id.refresh_view);
        refresh_view.setPullRefreshEnable(true);
        refresh_view.setPullLoadEnable(true);
        refresh_view.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                isRefreshOfLoad = true;
                lastRefreshTime = refresh_view.getLastRefreshTime();
                page = 1;
                // Resets the finished state left by a load-more past the last page.
                refresh_view.setLoadComplete(false);
                HttpUtil.expiredAd(RsaU.addStringPublickey(getuserNames()), page, handler);
                findViewById(R.id.tv_null_data).setVisibility(View.GONE);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                isRefreshOfLoad = false;
                // A pull before any reply only stops the footer. getPages() must be numeric or
                // parseInt throws.
                if (bean != null) {
                    // Increased before the bound check; handler gives it back if the request fails.
                    page = page + 1;
                    // With getPages() "2", page 1 goes to 2 and is requested. The next pull makes
                    // it 3, which is past the end, so the footer is marked complete and page stays
                    // 3 until a refresh.
                    if (page > Integer.parseInt(bean.getPages())) {
                        refresh_view.setLoadComplete(true);
                        findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                    } else {
                        HttpUtil.expiredAd(RsaU.addStringPublickey(getuserNames()), page, handler);
                    }
                } else {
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
        // Each call schedules a check on the screen's one timer; isNetwork decides whether the
        // error view is posted.
        isNetwork = true;
        // Runs on the timer's thread and reaches the UI only through handler.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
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
        // If a good reply arrived within 5000 ms, isNetwork is false and nothing is posted;
        // otherwise DISMISSDIALOG shows the error view. Each retry resets isNetwork first, so it
        // gets its own check.
        timer.schedule(task, 5000);
    }
}
