/*
 * Shows the user's cumulative consumption rows as a paged, pull-to-refresh list, fetched by page
 * number only, with no date, through HttpUtil.selectCumulatviewConsumption. Replies come back to
 * handler as CUMULATIVWE_CONSUMPTION messages. They parse into bean and replace or extend list for
 * CumulativeConsumptionAdp, depending on isRefreshOfLoad set by the refresh listener. Tapping a
 * row opens ConsumptionTodayAty with that row, and that screen then lists the details for the
 * row's dtime2. The first good reply clears isNetwork, which keeps the 10-second timeout from
 * showing the error state.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.adpater.CumulativeConsumptionAdp;
import zhang.kaifa.qecm.qyjg.adpater.EffectiveAdAdp;
import zhang.kaifa.qecm.qyjg.bean.CumulativeConsumptionBean;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageCumulativeConsumptionBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;

/*
*累计消费页面
*/

public class CumulativeConsumptionAty extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CumulativeConsumptionAty";
    private XRefreshView refresh_view;
    private NoScrollListView lv_effective_ad;
    public static long lastRefreshTime;
    private CumulativeConsumptionAdp adAdp;
    private int page = 1;
    private boolean isRefreshOfLoad;
    private PageCumulativeConsumptionBean bean;
    private EmptyLayout emptyLayout;
    private ArrayList<CumulativeConsumptionBean> list = new ArrayList<>();
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initEvents, because initEvents uses refresh_view, which
        // initViews assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_cumulative_consumption);
        initViews();
        initEvents();
    }
    @Override
    protected void initViews() {
        errorView = findViewById(R.id.ac_error);
        emptyLayout = (EmptyLayout) errorView.findViewById(R.id.emptyLayout);
        // The loading state stays until a reply with rows, an empty or bad reply, the timeout, or
        // a tap changes it.
        emptyLayout.showLoading();
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the current page again and starts a new timeout.
                HttpUtil.selectCumulatviewConsumption(getuserNames(),page,handler);
                emptyLayout.showLoading();
                isDismissDialog();

            }
        });

        // Without a network the first request and its timeout are both skipped, so the layout
        // keeps showing loading until the user taps it to retry.
        if (Util.isNetworkInfo(this)){
            HttpUtil.selectCumulatviewConsumption(getuserNames(),page,handler);
            isDismissDialog();
        }else {
            showShortToastRes(R.string.network_info_error);
        }

        refresh_view = (XRefreshView) findViewById(R.id.refresh_view);
        lv_effective_ad = (NoScrollListView) findViewById(R.id.lv_effective_ad);
        // The adapter is built on list; handler edits list in place and then hands it to ToUpdate.
        adAdp = new CumulativeConsumptionAdp(list, this);
        lv_effective_ad.setAdapter(adAdp);
        lv_effective_ad.setFocusable(false);
        lv_effective_ad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Intent intent = new Intent(CumulativeConsumptionAty.this, ConsumptionTodayAty.class);
                Bundle b = new Bundle();
                // The row comes from the adapter. ConsumptionTodayAty looks for it under this key
                // and uses its dtime2 as the day to load.
                CumulativeConsumptionBean bean = (CumulativeConsumptionBean) parent.getItemAtPosition(position);
                b.putSerializable("CumulativeConsumptionBean",bean);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void initEvents() {
        findViewById(R.id.lin_effective_ad_back).setOnClickListener(this);
        refresh_view.setPullRefreshEnable(true);
        refresh_view.setPullLoadEnable(true);
        refresh_view.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                isRefreshOfLoad = true;
                // lastRefreshTime is static, so all instances of this screen share the last value.
                lastRefreshTime = refresh_view.getLastRefreshTime();
                page = 1;
                // Clears an earlier no-more-data state so load-more works again after refreshing
                // back to page 1.
                refresh_view.setLoadComplete(false);
                HttpUtil.selectCumulatviewConsumption(getuserNames(),page,handler);
                // Hides the no-more-data label that load-more shows once page passes totalpage.
                findViewById(R.id.tv_null_data).setVisibility(View.GONE);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                isRefreshOfLoad = false;
                // page is raised before checking it against totalpage. Past the last page nothing
                // is requested.
                // Load-more only stops the footer until one page has parsed into bean. totalpage
                // is held as a string and must be numeric.
                if (bean != null && bean.getTotalpage() != null) {
                    page++;
                    if (page > Integer.parseInt(bean.getTotalpage())) {
                        refresh_view.setLoadComplete(true);
                        findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                    } else {
                        HttpUtil.selectCumulatviewConsumption(getuserNames(),page,handler);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_effective_ad_back:
                finish();
                break;

        }
    }

    private EffectiveAdAdp.MyClickListener myClickListener = new EffectiveAdAdp.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
        //消费明细数据
            Intent intent = new Intent(CumulativeConsumptionAty.this, EffectiveAdDetailedDataAty.class);
            Bundle bundle = new Bundle();
            CumulativeConsumptionBean bean = list.get(position);
            Logg.d(TAG+"bean=" + bean.toString());
            bundle.putSerializable("CumulativeConsumptionAty", bean);
            intent.putExtras(bundle);
        }
    };

    /*
     *网络超时十秒后显示加载失败
      *
      */
     private volatile boolean isNetwork = true;
    /**
     * One-shot 10-second watchdog that posts 145 (error state) unless a good reply has already
     * cleared isNetwork. Each call schedules one task on the screen's timer.
     */
    private void isDismissDialog() {

        // The task runs on the timer's thread, so it only posts a message and leaves the error
        // state to handler.
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // 需要做的事:发送消息
                if (isNetwork){
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    message.obj = 1 ;
                    handler.sendMessage(message);

                }
            }
        };
        //10秒钟后执行一次
        timer.schedule(task,10000);
    }
    /**
     * Holds the latest page as a fixed-size view of bean's dlist array; its items are copied into
     * list with addAll.
     */
    private List lists = new ArrayList();
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyConfig.CUMULATIVWE_CONSUMPTION://获取用户的累计消费
                    String result = (String) msg.obj;
                    /*停止刷新*/
                    if (isRefreshOfLoad) {
                        refresh_view.stopRefresh();
                    } else {
                        refresh_view.stopLoadMore();
                    }
                    // Unlike the daily screen, a bad or "-2" reply shows the empty state at once.
                    // So does a good reply with a null or empty dlist.
                    if (!"-2".equals(result)&& result != null && HttpUtil.isGoodJson(result)){
                        /*请求成功取消请求网络操作*/
                        isNetwork = false;
                        bean = new Gson().fromJson(result,PageCumulativeConsumptionBean.class);
                        // Both a null dlist and an empty one count as no data.
                        if (bean.getDlist() != null && bean.getDlist().length != 0) {/*判断有没有数据*/
                            lists = Arrays.asList(bean.getDlist());
                            /*显示控件*/
                            if (emptyLayout.isShown()){
                                emptyLayout.hide();
                                errorView.setVisibility(View.GONE);
                            }
                            // Example: a refresh returning 15 rows makes list those 15, and a
                            // load-more of 15 more makes it 30.
                            if (isRefreshOfLoad) {
                                list.clear();
                                list.addAll(lists);
                            } else {/*上拉*/
                                list.addAll(lists);
                            }
                            adAdp.ToUpdate(list);
                        } else {
                            emptyLayout.showEmpty();
                        }
                    }else {
                        emptyLayout.showEmpty();
                    }
                    break;
                case MyConfig.DISMISSDIALOG:
                    //数据加载失败 点击重新加载
                    emptyLayout.showError();
                    break;
                // Reads the integer "add" field. Only 1 shows the success toast, and a missing or
                // non-integer field throws JSONException, which is printed.
                case MyConfig.DELETE_AD://删除广告
                    String deleteResult = (String) msg.obj;
                    if (!"".equals(deleteResult) && deleteResult != null && HttpUtil.isGoodJson(deleteResult)) {
                        try {
                            JSONObject json = new JSONObject(deleteResult);
                            int code = json.getInt("add");
                            if (code == 1){
                                showShortToast("删除成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            // Returning true marks every message as handled here, including ones with an unknown
            // what.
            return true;
        }
    });
}
