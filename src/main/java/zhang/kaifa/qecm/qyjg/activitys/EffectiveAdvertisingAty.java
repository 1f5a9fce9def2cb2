/*
 * Shows a paged, pull-to-refresh list of ad records for the current user and opens a detail screen
 * for a chosen record. Each request calls HttpUtil.effectiveAd with the user name passed through
 * RsaU.addStringPublickey, plus the page number and the handler. Results come back to the handler
 * as messages. The handler parses good JSON with Gson into a page bean, then either replaces or
 * appends to the shared list, depending on isRefreshOfLoad, and pushes the list to the adapter. A
 * timer task sends a timeout message that shows the error view, but only while isNetwork is still
 * true.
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
import zhang.kaifa.qecm.qyjg.adpater.EffectiveAdAdp;
import zhang.kaifa.qecm.qyjg.bean.EffectiveAdvertisingBean;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageEffectiveAdBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;

/**
 * The list field is the single store of records: the adapter renders it, the handler fills it, and
 * the click listener reads from it by position.
 */
public class EffectiveAdvertisingAty extends BaseActivity implements View.OnClickListener {
    private NoScrollListView lv_effective_ad;
    private XRefreshView refresh_view;
    private static final String TAG = "EffectiveAdvertisingAty";
    private ArrayList<EffectiveAdvertisingBean> list = new ArrayList<>();
    private EffectiveAdAdp adAdp;
    /**
     * Holds the last parsed page, whose page count decides whether load-more requests another
     * page; it stays null until the first good response.
     */
    private PageEffectiveAdBean bean;
    /**
     * One-based page number. Refresh resets it to 1, and each load-more after a parsed page raises
     * it by one before the request is sent.
     */
    private int page = 1;
    /**
     * True after a pull-to-refresh and false after a load-more. It starts false, so the first
     * response, requested from initViews, is treated like a load-more: stopLoadMore is called and
     * the records are appended to the empty list.
     */
    private boolean isRefreshOfLoad;
    public static long lastRefreshTime;
    private EmptyLayout emptyLayout;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_effective_advertising);
        initViews();
        // initEvents must follow initViews, since it uses refresh_view, which initViews assigns.
        initEvents();

    }

    @Override
    protected void initViews() {
        errorView = findViewById(R.id.ac_error);
        emptyLayout = (EmptyLayout) errorView.findViewById(R.id.emptyLayout);
        // Tapping the empty or error layout resends the current page and schedules a new timeout.
        // Once a good response has set isNetwork to false, that timeout never reports an error.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtil.effectiveAd(RsaU.addStringPublickey(getuserNames()), page, handler);
                emptyLayout.showLoading();
                isDismissDialog();
            }
        });
        // Without a network, no request or timeout is started and only a toast appears.
        if (Util.isNetworkInfo(this)) {
            HttpUtil.effectiveAd(RsaU.addStringPublickey(getuserNames()), page, handler);
            emptyLayout.showLoading();
            isDismissDialog();
        } else {
            showShortToastRes(R.string.network_info_error);
        }
        refresh_view = (XRefreshView) findViewById(R.id.refresh_view);
        lv_effective_ad = (NoScrollListView) findViewById(R.id.lv_effective_ad);
        // The adapter shares list with this screen and is also given myClickListener and the
        // handler.
        adAdp = new EffectiveAdAdp(list, EffectiveAdvertisingAty.this, myClickListener, handler);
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
                lastRefreshTime = refresh_view.getLastRefreshTime();
                page = 1;
                HttpUtil.effectiveAd(RsaU.addStringPublickey(getuserNames()), page, handler);
                // Hiding the no-more-data label and clearing load-complete lets load-more run
                // again after the end was reached.
                findViewById(R.id.tv_null_data).setVisibility(View.GONE);
                refresh_view.setLoadComplete(false);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                isRefreshOfLoad = false;
                // Until a first page has been parsed, bean is null; then nothing is requested.
                if (bean != null && bean.getPages()!=null) {
                    page++;
                    // The page count arrives as a string. For example, with pages "3" a third
                    // load-more gives page 4 > 3, which marks loading complete and shows the
                    // no-more-data label.
                    if(page>Integer.parseInt(bean.getPages())){
                        refresh_view.setLoadComplete(true);
                        findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                    }else {
                        HttpUtil.effectiveAd(RsaU.addStringPublickey(getuserNames()), page, handler);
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
            default:
                break;
        }
    }

    /**
     * Created without a Looper argument, the handler binds to the thread that builds the activity,
     * so timeout messages sent from the Timer thread are handled there.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        // Holds a fixed-size list view over the latest page's array; it is only copied into list.
        List lists = new ArrayList();

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // ad list page result
                case MyConfig.EFFECTIVE_AD:
                    String result = (String) msg.obj;
                    if (isRefreshOfLoad) {
                        refresh_view.stopRefresh();
                    } else {
                        refresh_view.stopLoadMore();
                    }
                    // A null result fails this check without error, since "-2".equals(null) is
                    // false. Any failure, on refresh or on load-more, shows the empty state but
                    // keeps the current records.
                    if (!("-2".equals(result)) && result != null && HttpUtil.isGoodJson(result) ) {
                        // Clearing isNetwork makes every pending timeout task skip its error
                        // message, and nothing here sets it back to true.
                        isNetwork = false;
                        bean = new Gson().fromJson(result, PageEffectiveAdBean.class);
                        // The loading or error view is hidden on any good response, even one with
                        // no records.
                        if (emptyLayout.isShown()) {
                            emptyLayout.hide();
                            errorView.setVisibility(View.GONE);
                        }
                        // A refresh with no records clears the list and shows the empty state; any
                        // other page with no records leaves the list unchanged.
                        if (bean.getShuju() != null && bean.getShuju().length != 0) {
                            lists = Arrays.asList(bean.getShuju());
                            if (isRefreshOfLoad) {
                                list.clear();
                                list.addAll(lists);
                            } else {
                                list.addAll(lists);
                            }
                            adAdp.ToUpdate(list);
                        } else if (isRefreshOfLoad) {
                            list.clear();
                            adAdp.ToUpdate(list);
                            emptyLayout.showEmpty();
                        }
                    } else {
                        emptyLayout.showEmpty();
                    }
                    break;
                // delete result
                case MyConfig.DELETE_AD:
                    String deleteResult = (String) msg.obj;
                    // The delete reply counts as a success only when its integer field "add"
                    // equals 1. A missing or non-integer field throws JSONException, which is
                    // caught and printed, so no toast appears.
                    if (!("".equals(deleteResult)) && deleteResult != null && HttpUtil.isGoodJson(deleteResult) ) {
                        try {
                            JSONObject object = new JSONObject(deleteResult);
                            int code = object.getInt("add");
                            if (code == 1) {
                                showShortToast("删除成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // no response before the timeout
                case MyConfig.DISMISSDIALOG:
                    // The error view stays until the user taps it, which retries through the
                    // listener set in initViews.
                    emptyLayout.showError();
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    /**
     * Given to the adapter. The position indexes list, and the record found there is passed to the
     * detail screen as a Serializable extra under "AdvertisingAtyID".
     */
    private EffectiveAdAdp.MyClickListener myClickListener = new EffectiveAdAdp.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            Intent intent = new Intent(EffectiveAdvertisingAty.this, EffectiveAdDetailedDataAty.class);
            Bundle bundle = new Bundle();
            EffectiveAdvertisingBean bean = list.get(position);
            Logg.d(TAG + "bean=" + bean.toString());
            bundle.putSerializable("AdvertisingAtyID", bean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Starts true. The handler writes it on the main thread while timer tasks read it on the Timer
     * thread, so volatile makes the change visible to pending tasks.
     */
    private volatile boolean isNetwork = true;

    /**
     * After 10000 ms, sends message 145 to show the error state if no good response has come yet.
     * Every call schedules a task on the screen's Timer, which is cancelled when the screen is
     * destroyed.
     */
    private void isDismissDialog() {
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                if (isNetwork) {
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }
        };
        timer.schedule(task, 10000);

    }
}
