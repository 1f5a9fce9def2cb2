/*
 * Shows the current user's pending-audit items as a paged list. Each page is requested through
 * HttpUtil.pendingAudit with the user name passed through RsaU.addStringPublickey and the current
 * page number. Every reply comes back to one Handler, which reads isRefreshOfLoad to decide
 * whether to replace or append to the shared list the adapter displays. Pull-down resets page to
 * 1, and pull-up advances it until the server's page count is passed. A 5-second timer from
 * isDismissDialog posts an error unless a good reply clears isNetwork first, and tapping a row
 * opens PendingAuditDataAty with that row's bean.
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
 * 待审核
 */
public class PendingAuditAty extends BaseActivity {
    /**
     * Lives inside errorView and switches between loading, empty, error and hidden states as
     * replies and timeouts arrive.
     */
    private EmptyLayout emptyLayout;
    private View errorView;
    /*顶部刷新*/
    private XRefreshView refresh_view;
    /*记录最后一次刷新时间*/
    public static long lastRefreshTime;
    /*是否是刷新还是加载更多*/
    private boolean isRefreshOfLoad;
    private NoScrollListView lv_pending_audit;
    /*请求返回的所有数据*/
    private PendingAuditDataBean bean;
    /*待审核数据集合*/
    private ArrayList<PendingAuditBean> list = new ArrayList<>();
    /*待审核页面适配器*/
    private PendingAuditAdp auditAdp;
    /*第几页*/
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pending_audit);
        // initViews must run first, because it sends the first request and binds the adapter
        // before refresh_view gets its listener.
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        errorView = findViewById(R.id.ac_error);
        emptyLayout = (EmptyLayout) errorView.findViewById(R.id.emptyLayout);
        emptyLayout.showLoading();
        // Tapping the empty or error layout retries the same page and restarts the 5-second
        // timeout.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtil.pendingAudit(RsaU.addStringPublickey(getuserNames()), page, handler);
                emptyLayout.showLoading();
                isDismissDialog();
            }
        });
        // First load uses page 1, and its reply is appended because isRefreshOfLoad still holds
        // its default false.
        HttpUtil.pendingAudit(RsaU.addStringPublickey(getuserNames()), page, handler);
        // Started after the request so the timeout measures this call; without it a silent network
        // would leave the loading state showing forever.
        isDismissDialog();
        lv_pending_audit = (NoScrollListView) findViewById(R.id.lv_pending_audit);
        // The adapter is given the same list object the handler clears and fills. myClickListener
        // and handler are field initializers, so both are already set here.
        auditAdp = new PendingAuditAdp(list, this, myClickListener, handler);
        lv_pending_audit.setAdapter(auditAdp);
        /*防止自动获取到焦点*/
        lv_pending_audit.setFocusable(false);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /*下拉刷新，上拉加载更多事件*/
        refreshData();
    }

    /*下拉刷新，上拉加载更多事件*/
    private void refreshData() {
        refresh_view = (XRefreshView) findViewById(R.id.refresh_view);
        // Both gestures are enabled by hand and neither fires automatically, so requests happen
        // only on user pulls.
        refresh_view.setPullRefreshEnable(true);
        refresh_view.setPullLoadEnable(true);
        refresh_view.setAutoRefresh(false);
        refresh_view.setAutoLoadMore(false);
        /*listview监听*/
        refresh_view.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            /*刷新*/
            @Override
            public void onRefresh() {
                // The handler reads this flag when a reply arrives, not when the request was sent,
                // to choose the stop call and replace versus append.
                isRefreshOfLoad = true;
                /*刷新时间*/
                lastRefreshTime = refresh_view.getLastRefreshTime();
                page = 1;
                // Undoes the end-of-list state set in onLoadMore so pull-up works again after a
                // refresh.
                refresh_view.setLoadComplete(false);
                // Unlike the first load and the retry, no timeout timer is started here.
                HttpUtil.pendingAudit(RsaU.addStringPublickey(getuserNames()), page, handler);
                /*隐藏到底提示*/
                findViewById(R.id.tv_null_data).setVisibility(View.GONE);
            }

            /*加载更多*/
            @Override
            public void onLoadMore(boolean isSilence) {
                isRefreshOfLoad = false;
                // bean stays null until the first good reply, so pull-up before then only shows a
                // toast.
                if (bean != null) {
                    // Raised only once a page has arrived; handler gives it back if the request fails.
                    page++;
                    // bean.getPages() must hold a decimal integer or parseInt throws; page is
                    // already one past the last loaded page here, so with 3 pages a third pull-up
                    // shows the end-of-list footer instead of requesting.
                    if (page > Integer.parseInt(bean.getPages())) {
                        // Keeps pull-up disabled until a refresh calls setLoadComplete(false).
                        refresh_view.setLoadComplete(true);
                        findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                    } else {
                        HttpUtil.pendingAudit(RsaU.addStringPublickey(getuserNames()), page, handler);
                    }
                } else {
                    showShortToast("暂无数据");
                    refresh_view.stopLoadMore();
                }
            }

            /*松开*/
            @Override
            public void onRelease(float direction) {
            }

            /*头部移动*/
            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });
    }

    /*处理网络请求数据*/
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // HttpUtil.pendingAudit tags its reply with this code; other codes fall through
                // unhandled.
                case MyConfig.PENDING_AUDIT:
                    /*接收网络请求的数据*/
                    List lists = new ArrayList<>();
                    // HttpUtil is expected to put the response body as a String in obj.
                    String result = (String) msg.obj;
                    /*刷新和加载更多结束*/
                    if (isRefreshOfLoad) {
                        // The animation stops before the reply is checked, so a failed request
                        // still ends the spinner.
                        refresh_view.stopRefresh();
                    } else {
                        refresh_view.stopLoadMore();
                    }
                    // "-2", null and text that HttpUtil.isGoodJson rejects leave the loading or
                    // error state as it was; a failed load-more gives its page back.
                    if (!"-2".equals(result) && result != null && HttpUtil.isGoodJson(result)) {
                        // Marks the request as answered so the pending timer task posts no error.
                        isNetwork = false;
                        if (isShowingLoadDialog()) {
                            dismissLoadingDialog();
                        }
                        /*获得网络请求返回的数据并解析*/
                        bean = new Gson().fromJson(result, PendingAuditDataBean.class);
                        /*shuju为空或长度为0时显示空页面*/
                        if (bean.getShuju() == null || bean.getShuju().length == 0) {
                            // An empty refresh clears the old rows. An empty load-more keeps them
                            // but still shows the empty layout.
                            if (isRefreshOfLoad) {
                                list.clear();
                                auditAdp.ToUpdate(list);
                            }
                            emptyLayout.showEmpty();
                        } else {
                            /*解析出来的的集合*/
                            lists = Arrays.asList(bean.getShuju());
                            /*请求成功隐藏空页面*/
                            if (emptyLayout.isShown()) {
                                // errorView holds emptyLayout, so the container is hidden as well.
                                emptyLayout.hide();
                                errorView.setVisibility(View.GONE);
                            }
                            /*刷新时先清空再加载，加载更多时追加*/
                            if (isRefreshOfLoad) {
                                // A refresh replaces the rows. For example, after pages 1–3 are
                                // loaded, a refresh leaves only page 1's entries.
                                list.clear();
                                list.addAll(lists);
                            } else {
                                list.addAll(lists);
                            }
                            /*适配器更新数据*/
                            auditAdp.ToUpdate(list);
                        }
                    } else if (!isRefreshOfLoad && page > 1) {
                        // For example, if loading page 3 fails, page drops back to 2, so the next
                        // pull-up asks for 3 again.
                        page--;
                    }
                    break;
                case MyConfig.DISMISSDIALOG:
                    /*网络请求出错*/
                    emptyLayout.showError();
                    break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    });
/*========================================点击事件===========================================================*/
    /*处理待审核适配器中的点击事件*/
    private PendingAuditAdp.MyClickListener myClickListener = new PendingAuditAdp.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            Intent intent = new Intent(PendingAuditAty.this, PendingAuditDataAty.class);
            // position indexes the shared list, so it must match what the adapter currently shows.
            PendingAuditBean bean = list.get(position);
            Bundle bundle = new Bundle();
            // PendingAuditDataAty reads the bean back under this same key.
            bundle.putSerializable("PendingAuditAty", bean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
    /*判断是否是网络问题对话框不消失*/
    private volatile boolean isNetwork = true;

    /*判断请求网络超时执行事件*/
    private void isDismissDialog() {
        // Reset before scheduling so an earlier good reply cannot suppress this request's timeout.
        isNetwork = true;
        // The task runs on the timer's thread, so the error state is posted through handler
        // instead of being set on the views here.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (isShowingLoadDialog()) {
                    dismissLoadingDialog();
                }
                // Still true means no good response arrived since this check was started.
                if (isNetwork) {
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    // The DISMISSDIALOG branch never reads obj.
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }
        };
        // Fires once, 5000 ms after scheduling.
        timer.schedule(task, 5000L);
    }
}
