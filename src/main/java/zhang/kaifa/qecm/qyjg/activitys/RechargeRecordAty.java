/*
 * Shows the user's recharge records as a paged list with pull-to-refresh and load-more. Each
 * request sends the user name, passed through RsaU.addStringPublickey, and the 1-based page to
 * HttpUtil.rechargeRecord. The answer comes back to the handler as RECHARGE_RECORD with a String.
 * The listeners set page and isRefreshOfLoad before sending, and the handler uses them to stop the
 * right indicator, undo a failed page step, and replace or extend the list. A 5000 ms timer
 * switches the empty layout to its error state when no well-formed answer arrives.
 */
package zhang.kaifa.qecm.qyjg.activitys;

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
import zhang.kaifa.qecm.qyjg.adpater.RechargeRecordAdp;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageRechargeRecordBean;
import zhang.kaifa.qecm.qyjg.bean.RechargeRecordBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;

/**
 * 充值记录
 */
public class RechargeRecordAty extends BaseActivity{
    private static final String TAG = "RechargeRecordAty";
    private RechargeRecordAdp adp;
    /**
     * The one list the adapter shows; the handler clears or extends it and then calls ToUpdate.
     */
    private ArrayList<RechargeRecordBean> list = new ArrayList<>();
    private int page = 1;
    /**
     * Last parsed page; it is null until the first well-formed answer, and onLoadMore reads its
     * page count.
     */
    private PageRechargeRecordBean bean;
    private XRefreshView refresh_view;
    private EmptyLayout emptyLayout;
    private View errorView;
    private NoScrollListView lv_recharge_record;
    /** 是否刷新 */
    private boolean isRefreshOfLoad;
    private Handler handler = new Handler(new Handler.Callback() {
        List lists = new ArrayList();
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MyConfig.RECHARGE_RECORD:
                    String result = (String) msg.obj;
                    // isRefreshOfLoad starts false, so the first load counts as a load-more:
                    // stopLoadMore is called and rows are appended to the still empty list.
                    if (isRefreshOfLoad) {
                        refresh_view.stopRefresh();
                    } else {
                        refresh_view.stopLoadMore();
                    }
                    // A load-more that got no valid page takes its page number back.
                    if (!isRefreshOfLoad && page > 1
                            && ("-2".equals(result) || result == null || !HttpUtil.isGoodJson(result))) {
                        // Example: a load-more for page 3 that returns null sets page back to 2,
                        // so the next pull asks for 3 again; page 1 and refreshes are never
                        // stepped back.
                        page--;
                    }
                    // A "-2" or null answer ends here and leaves the list and the empty layout as
                    // they were.
                    if ("-2".equals(result)) {
                        return true;
                    }
                    if (result == null) {
                        return true;
                    }
                    if (HttpUtil.isGoodJson(result)) {
                        // Marks that an answer arrived, so a pending timeout does not show the
                        // error state.
                        isNetwork = false;
                        if (isShowingLoadDialog()) {
                            dismissLoadingDialog();
                        }
                        Gson gson = new Gson();
                        bean = gson.fromJson(result, PageRechargeRecordBean.class);
                        if (bean.getShuju() != null) {
                            // An empty shuju array shows the empty state; on a refresh it also
                            // empties the list.
                            if (bean.getShuju().length == 0) {
                                if (isRefreshOfLoad) {
                                    list.clear();
                                    adp.ToUpdate(list);
                                }
                                emptyLayout.showEmpty();
                            }else {
                                // Arrays.asList gives a fixed-size view; addAll below copies its
                                // rows into list.
                                lists = Arrays.asList(bean.getShuju());
                                if (emptyLayout.isShown()) {
                                    emptyLayout.hide();
                                    errorView.setVisibility(View.GONE);
                                }
                                if (isRefreshOfLoad) {
                                    list.clear();
                                    list.addAll(lists);
                                } else {
                                    list.addAll(lists);
                                }
                                adp.ToUpdate(list);
                            }
                        } else {
                            // A missing shuju also shows the empty state but leaves the list
                            // untouched.
                            emptyLayout.showEmpty();
                        }
                    }
                    break;
                // Only an add value of 1 gives a toast; other values stay silent, and a missing or
                // non-integer add is caught as JSONException. The list is not reloaded here.
                case MyConfig.DELETE_RECHARGE_RECORD:
                    String deleteResult = (String) msg.obj;
                    if ("-2".equals(deleteResult)) {
                        return true;
                    }
                    if (deleteResult == null) {
                        return true;
                    }
                    if (HttpUtil.isGoodJson(deleteResult)) {
                        try {
                            JSONObject js = new JSONObject(deleteResult);
                            int add = js.getInt("add");
                            if (add == 1) {
                                showShortToast("删除成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                // Posted by the timeout when no well-formed answer came within 5000 ms.
                case MyConfig.DISMISSDIALOG:
                    emptyLayout.showError();
                    break;
            }
            return true;
        }
    });
    /**
     * Set back to true each time isDismissDialog starts its timeout and cleared by a well-formed
     * response, so a timeout shows the error state only when no such response came.
     */
    private volatile boolean isNetwork = true;
    /**
     * Static, so it outlives this screen; it is set from the refresh view on each pull-to-refresh.
     */
    public static long lastRefreshTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_recharge_record);
        // initViews sends the first request before initEvents assigns refresh_view, which the
        // handler uses when an answer arrives.
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        errorView = findViewById(R.id.ac_error);
        emptyLayout = (EmptyLayout) errorView.findViewById(R.id.emptyLayout);
        emptyLayout.showLoading();
        // Retry resends the current page, keeps the mode left by the last pull, and restarts the
        // timeout.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtil.rechargeRecord(RsaU.addStringPublickey(getuserNames()),page,handler);
                emptyLayout.showLoading();
                isDismissDialog();
            }
        });//加载页面
        HttpUtil.rechargeRecord(RsaU.addStringPublickey(getuserNames()),page,handler);
        // The timer closes this dialog after 5000 ms if a well-formed answer has not already
        // closed it.
        showLoadingDialog();
        isDismissDialog();
        lv_recharge_record   = (NoScrollListView) findViewById(R.id.lv_recharge_record);
        adp = new RechargeRecordAdp(list,this,handler);
        lv_recharge_record .setAdapter(adp);
        lv_recharge_record .setFocusable(false);

    }

    @Override
    protected void initEvents() {
        refreshData();
        findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void refreshData() {
        refresh_view = (XRefreshView) findViewById(R.id.refresh_view);
        refresh_view.setPullRefreshEnable(true);
        refresh_view.setPullLoadEnable(true);
        refresh_view.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Set before the request so the handler replaces the list and stops the refresh
                // indicator.
                isRefreshOfLoad = true;
                lastRefreshTime = refresh_view.getLastRefreshTime();
                page = 1;
                // Re-enables load-more after an earlier pull reached the last page.
                refresh_view.setLoadComplete(false);
                HttpUtil.rechargeRecord(RsaU.addStringPublickey(getuserNames()),page,handler);
                findViewById(R.id.tv_null_data).setVisibility(View.GONE);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                isRefreshOfLoad = false;
                if (bean != null) {
                    page++;
                    // getPages is a string, parsed on every pull. With pages "3", the pull after
                    // page 3 makes page 4, which ends loading and shows the no-more text; page is
                    // not stepped back here, and a refresh resets it to 1.
                    if (page > Integer.parseInt(bean.getPages())) {
                        refresh_view.setLoadComplete(true);
                        findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                    } else {
                        HttpUtil.rechargeRecord(RsaU.addStringPublickey(getuserNames()),page,handler);
                    }
                } else {
                    // No page count is known before a well-formed answer, so load-more is simply
                    // closed.
                    refresh_view.setLoadComplete(true);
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
     * Runs once after 5000 ms on the screen's timer. It always closes the loading dialog, and posts
     * 145 only if no valid response has arrived since.
     */
    private void isDismissDialog(){
        isNetwork = true;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (isShowingLoadDialog()) {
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
        timer.schedule(task, 5000);
    }
}
