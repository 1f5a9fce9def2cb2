/*
 * Shows a paged list of items fetched with HttpUtil.notThrough and opens NotThroughDataAty for a
 * tapped item. The first page is requested in initViews. Pull-down resets page to 1 and replaces
 * the list, pull-up asks for the next page and appends, and isRefreshOfLoad tells the handler
 * which of the two a reply belongs to. The adapter is given the same handler, which also takes
 * DELETE_AD replies. Only the first request and each retry from the error layout arm the 5000 ms
 * timer in isDismissDialog; if no usable reply clears isNetwork by then, the handler switches the
 * layout to its error view.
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
import zhang.kaifa.qecm.qyjg.adpater.PendingAuditAdp;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PendingAuditBean;
import zhang.kaifa.qecm.qyjg.bean.PendingAuditDataBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;

/**
 * 未通过
 *
 */
public class NotThroughAty extends BaseActivity {
    private PendingAuditAdp auditAdp;
    private NoScrollListView lv_not_through;
    private PendingAuditDataBean bean;
    private XRefreshView refresh_view;
    /**
     * Backing list shared with the adapter; the handler clears or extends it and calls ToUpdate,
     * and the item click listener reads from it by position.
     */
    private ArrayList<PendingAuditBean> list = new ArrayList<>();
    /**
     * True for a pull-down refresh, false for load-more; it starts false, so the reply to the
     * first request is handled like a load-more and appended to the empty list.
     */
    private boolean isRefreshOfLoad;
    public static long lastRefreshTime;
    /**
     * Page number sent with each request, starting at 1.
     */
    private int page = 1;
    private EmptyLayout emptyLayout;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_not_through);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        errorView = findViewById(R.id.ac_error);
        emptyLayout = (EmptyLayout) errorView.findViewById(R.id.emptyLayout);

        emptyLayout.showLoading();
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current page value, so after load-more has advanced it, the
                // retry asks for that page rather than page 1.
                HttpUtil.notThrough(RsaU.addStringPublickey(getuserNames()), page, handler);
                emptyLayout.showLoading();
                isDismissDialog();
            }
        });

        HttpUtil.notThrough(RsaU.addStringPublickey(getuserNames()), page, handler);
        isDismissDialog();
        lv_not_through = (NoScrollListView) findViewById(R.id.lv_not_through);
        auditAdp = new PendingAuditAdp(list, this, myClickListener, handler);
        lv_not_through.setAdapter(auditAdp);
        lv_not_through.setFocusable(false);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshData();
    }

    /**
     * 上拉、下拉刷新
     */
    private void refreshData() {
        refresh_view = (XRefreshView) findViewById(R.id.refresh_view);
        refresh_view.setPullRefreshEnable(true);
        refresh_view.setPullLoadEnable(true);
        refresh_view.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRefresh() {
                isRefreshOfLoad = true;
                lastRefreshTime = refresh_view.getLastRefreshTime();
                page = 1;
                // Resetting page and clearing the load-complete flag lets load-more work again
                // after the last page was reached.
                refresh_view.setLoadComplete(false);
                HttpUtil.notThrough(RsaU.addStringPublickey(getuserNames()), page, handler);
                findViewById(R.id.tv_null_data).setVisibility(View.GONE);//无数据标志
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                isRefreshOfLoad = false;
                if (bean != null) {
                    // The page count goes up before the check, so the request is for the next page;
                    // handler gives it back if the request fails.
                    page++;
                    // getPages comes from the last parsed reply and is parsed as an int each time.
                    // For example with pages "3" and page 3, load-more makes page 4, which is over
                    // 3, so no request is sent and the view is marked complete; page stays 4 until
                    // the next refresh sets it to 1.
                    if (page > Integer.parseInt(bean.getPages())) {
                        refresh_view.setLoadComplete(true);//最后一页
                        findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);//无数据标志
                    } else {
                        HttpUtil.notThrough(RsaU.addStringPublickey(getuserNames()), page, handler);
                    }
                } else {
                    // No reply has been parsed yet, so the page count is unknown and the spinner
                    // is just stopped.
                    refresh_view.stopLoadMore();
                }
            }

            @Override
            public void onRelease(float direction) {
            }
        });
    }

    private Handler handler = new Handler(new Handler.Callback() {
        // Holds the last page's items as a fixed-size view over the reply's array; it is only read
        // through list.addAll.
        List lists = new ArrayList<>();

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyConfig.NOT_THROUGH:
                    String result = (String) msg.obj;
                    if (isRefreshOfLoad) {
                        // Stops whichever spinner the request came from, for any reply, usable or
                        // not.
                        refresh_view.stopRefresh();
                    } else {
                        refresh_view.stopLoadMore();
                    }

                    // Only a non-null, non "-2" reply that is valid JSON is parsed; otherwise the
                    // list stays as it was and a load-more gives its page back.
                    if (!"-2".equals(result) && result != null && HttpUtil.isGoodJson(result)) {
                        isNetwork = false;
                        if (isShowingLoadDialog()) {
                            dismissLoadingDialog();
                        }
                        // bean is kept for the page count that onLoadMore checks.
                        bean = new Gson().fromJson(result, PendingAuditDataBean.class);
                        if (bean.getShuju() != null && bean.getShuju().length != 0) {
                            lists = Arrays.asList(bean.getShuju());
                            if (emptyLayout.isShown()) {
                                emptyLayout.hide();
                                errorView.setVisibility(View.GONE);
                            }
                            // Refresh replaces the list; load-more appends the new page after the
                            // items already shown.
                            if (isRefreshOfLoad) {
                                list.clear();
                                list.addAll(lists);
                            } else {
                                list.addAll(lists);
                            }
                            auditAdp.ToUpdate(list);
                        } else {
                            // A refresh with no items clears the list and shows the empty state.
                            if (isRefreshOfLoad) {
                                list.clear();
                                auditAdp.ToUpdate(list);
                            }
                            // The empty state is shown for a load-more page with no items too,
                            // while the items already in the list stay.
                            emptyLayout.showEmpty();
                        }
                    } else if (!isRefreshOfLoad && page > 1) {
                        page--;
                    }
                    break;
                case MyConfig.DISMISSDIALOG:
                    emptyLayout.showError();
                    break;
                case MyConfig.DELETE_AD:
                    String deleteResult = (String) msg.obj;
                    // Only a reply whose "add" value is 1 shows the success toast; other values
                    // and unparsable replies show nothing, and the list is not changed here.
                    if (!"".equals(deleteResult) && deleteResult != null && HttpUtil.isGoodJson(deleteResult)) {
                        try {
                            JSONObject jsonObject = new JSONObject(deleteResult);
                            int add = jsonObject.getInt("add");
                            if (add == 1) {
                                showShortToast("删除成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            return true;
        }
    });

    private PendingAuditAdp.MyClickListener myClickListener = new PendingAuditAdp.MyClickListener() {

        @Override
        public void myOnClick(int position, View v) {
            Intent intent = new Intent(NotThroughAty.this, NotThroughDataAty.class);
            // The item is sent as a Serializable extra under the key "NotThroughAty", which
            // NotThroughDataAty reads back in its initViews.
            PendingAuditBean bean = list.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("NotThroughAty", bean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Cleared by a usable list reply; isDismissDialog sets it back to true for each new check.
     */
    private volatile boolean isNetwork = true;

    private void isDismissDialog() {
        isNetwork = true;
        // A new task is scheduled on each call without cancelling earlier ones, so each fires 5000
        // ms after its own call.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isShowingLoadDialog()) {
                    dismissLoadingDialog();
                }
                if (isNetwork == true) {
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }
        };
        timer.schedule(timerTask, 5000);
    }

}
