/*
 * Shows one day's consumption entries as a paged, pull-to-refresh list. The day is the dtime2 of a
 * CumulativeConsumptionBean or an ImetSegmentReportBean passed in the intent, else Util.getDate().
 * It is kept in date so every later request asks for the same day. Each request goes to
 * HttpUtil.selectConsumptionToday with handler, and handler parses the CONSUMPTION_TODAY reply
 * into bean and merges its rows into list for ConsumptionAdp. page and isRefreshOfLoad are set
 * before each request and read by handler, and the first good reply clears isNetwork so the
 * 10-second timeout no longer shows the error state.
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

import org.json.JSONException;
import org.json.JSONObject;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.adpater.ConsumptionAdp;
import zhang.kaifa.qecm.qyjg.adpater.EffectiveAdAdp;
import zhang.kaifa.qecm.qyjg.bean.ConsumptiionTodayBean;
import zhang.kaifa.qecm.qyjg.bean.CumulativeConsumptionBean;
import zhang.kaifa.qecm.qyjg.bean.ImetSegmentReportBean;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageConsuptionTodayBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;

/*
*今日消费页面
*/

public class ConsumptionTodayAty extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EffectiveAdvertisingAty";
    private XRefreshView refresh_view;
    private NoScrollListView lv_effective_ad;
    public static long lastRefreshTime;
    private ConsumptionAdp adAdp;
    private int page = 1;
    private boolean isRefreshOfLoad;
    private PageConsuptionTodayBean bean;
    private EmptyLayout emptyLayout;
    private TextView tb_con_today;
    private TextView tv_consu_today;
    private ArrayList<ConsumptiionTodayBean> list = new ArrayList<>();
    private View errorView;
    private CumulativeConsumptionBean cumulativeConsumptionBean;
    private ImetSegmentReportBean imetSegmentReportBean;
    private String date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_consumption_today);
        initViews();
        initEvents();
    }
    @Override
    protected void initViews() {
        //标题
        tb_con_today = (TextView) findViewById(R.id.tb_con_today);
        //日期
        tv_consu_today = (TextView) findViewById(R.id.tv_consu_today);
        errorView = findViewById(R.id.ac_error);
        // emptyLayout lives inside the error view and covers the list until a page with rows
        // arrives; it starts in the loading state.
        emptyLayout = (EmptyLayout) errorView.findViewById(R.id.emptyLayout);
        emptyLayout.showLoading();
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the current page and date.
                HttpUtil.selectConsumptionToday(getuserNames(),page, date,handler);
                emptyLayout.showLoading();
                isDismissDialog();

            }
        });
        //判断是从累计消费还是即时数据
        if (getIntent().getSerializableExtra("CumulativeConsumptionBean")!=null){//累计消费
            //从累计消费跳转
            cumulativeConsumptionBean = (CumulativeConsumptionBean) getIntent().getSerializableExtra("CumulativeConsumptionBean");
            HttpUtil.selectConsumptionToday(getuserNames(),page,cumulativeConsumptionBean.getDtime2(), handler);
            tb_con_today.setText("消费明细");
            tv_consu_today.setText(cumulativeConsumptionBean.getDtime2());
            // date is stored so that refresh, load-more and retry ask for the same day as this
            // first request.
            date = cumulativeConsumptionBean.getDtime2();
        }else if (getIntent().getSerializableExtra("ImetSegmentReportBean")!=null){//即时数据
            //从即时数据跳转
            imetSegmentReportBean = (ImetSegmentReportBean) getIntent().getSerializableExtra("ImetSegmentReportBean");
            HttpUtil.selectConsumptionToday(getuserNames(),page,imetSegmentReportBean.getDtime2(), handler);
            tb_con_today.setText("消费明细");
            tv_consu_today.setText(imetSegmentReportBean.getDtime2());
            date = imetSegmentReportBean.getDtime2();
        }else {//今日消费
            HttpUtil.selectConsumptionToday(getuserNames(),page, Util.getDate(),handler);
            // Refresh and load-more use this stored value, so they keep asking for the day first
            // read here.
            date =Util.getDate();
        }

        // Starts the timeout for the first request, whichever branch sent it.
        isDismissDialog();
        refresh_view = (XRefreshView) findViewById(R.id.refresh_view);
        lv_effective_ad = (NoScrollListView) findViewById(R.id.lv_effective_ad);
        // The adapter is built on list; handler edits list in place and then hands it to ToUpdate.
        adAdp = new ConsumptionAdp(list, this);
        lv_effective_ad.setAdapter(adAdp);
        lv_effective_ad.setFocusable(false);
        lv_effective_ad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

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
                HttpUtil.selectConsumptionToday(getuserNames(),page , date,handler);
                // Hides the no-more-data label that load-more shows once page passes totalpage.
                findViewById(R.id.tv_null_data).setVisibility(View.GONE);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                isRefreshOfLoad = false;
                // page is raised before the bound check. With totalpage "3" and page at 3, the
                // next pull makes it 4, nothing is sent and the footer shows no more data.
                // Until one page has parsed, bean is null and load-more sends nothing and only
                // stops the footer. totalpage is a string and must parse as an int.
                if (bean != null && bean.getTotalpage() != null) {
                    page++;
                    if (page > Integer.parseInt(bean.getTotalpage())) {
                        refresh_view.setLoadComplete(true);
                        findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                    } else {
                        HttpUtil.selectConsumptionToday(getuserNames(),page , date,handler);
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

    /**
     * Opens EffectiveAdDetailedDataAty with the entry at position in list, passed under the key
     * "ConsumptionTodayAty"; position must be a valid index into list.
     */
    private EffectiveAdAdp.MyClickListener myClickListener = new EffectiveAdAdp.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
        //消费明细数据
            Intent intent = new Intent(ConsumptionTodayAty.this, EffectiveAdDetailedDataAty.class);
            Bundle bundle = new Bundle();
            ConsumptiionTodayBean bean = list.get(position);
            Logg.d(TAG+"bean=" + bean.toString());
            bundle.putSerializable("ConsumptionTodayAty", bean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /*
     *网络超时十秒后显示加载失败
     *
     */
    private volatile boolean isNetwork = true;
    /**
     * One-shot 10-second timeout. If no good reply has arrived by then, message 145 switches the
     * empty layout to its error state. Each call schedules one task on the screen's timer.
     */
    private void isDismissDialog() {

        // The task runs on the timer's thread, so it only posts a message and leaves every view
        // change to handler.
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // 需要做的事:发送消息
                if (isNetwork){
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    // The DISMISSDIALOG case in handler does not read obj.
                    message.obj = 1 ;
                    handler.sendMessage(message);

                }
            }
        };
        //10秒钟后执行一次
        timer.schedule(task,10000);
    }
    /**
     * Holds the latest page as a fixed-size view of bean's array; its items are copied into list
     * with addAll.
     */
    private List lists = new ArrayList();
    /**
     * Handles the reply, timeout and DELETE_AD messages, so view updates triggered by the timer
     * run on the handler's thread instead of the timer's.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyConfig.CONSUMPTION_TODAY:
                    String result = (String) msg.obj;
                    /*停止刷新*/
                    if (isRefreshOfLoad) {
                        refresh_view.stopRefresh();
                    } else {
                        refresh_view.stopLoadMore();
                    }
                    // "-2", null or malformed JSON leaves the list and layout as they are and takes
                    // back a load-more's page. Only the 10-second timer can then show the error
                    // state.
                    if (!"-2".equals(result)&&result != null && HttpUtil.isGoodJson(result)){
                        /*请求成功取消请求网络操作*/
                        isNetwork = false;
                        bean = new Gson().fromJson(result, PageConsuptionTodayBean.class);
                        // A page whose data array has zero entries counts as no data.
                        if (bean.getData().length != 0) {/*判断有没有数据*/
                            lists = Arrays.asList(bean.getData());
                            /*显示控件*/
                            if (emptyLayout.isShown()){
                                emptyLayout.hide();
                                errorView.setVisibility(View.GONE);
                            }
                            // On the first load isRefreshOfLoad is still false, so page 1 is
                            // appended to the empty list. Example: a refresh returning 10 rows
                            // makes list those 10, and a load-more of 10 more makes it 20.
                            if (isRefreshOfLoad) {
                                list.clear();
                                list.addAll(lists);
                            } else {/*上拉*/
                                list.addAll(lists);
                            }
                            adAdp.ToUpdate(list);
                        } else {
                            //没有数据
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
                case MyConfig.DISMISSDIALOG:
                    //数据加载失败 点击重新加载
                    emptyLayout.showError();
                    break;
                // Reads the integer "add" field. Only 1 shows the success toast and any other
                // value does nothing, while a missing or non-integer field throws JSONException,
                // which is printed.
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
