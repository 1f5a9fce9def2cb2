/*
 * Shows a paged, pull-to-refresh list of equipment records for one ad, and opens a map screen for
 * a tapped record's device. The ad id and play time come from whichever of three intent extras is
 * present. They are kept in a_id and play_time so that retry, refresh and load-more can all call
 * HttpUtil.selectEquipmentData with them. The handler parses each good reply into a page bean and
 * either replaces or appends to the shared list, according to isRefreshOfLoad. A 5000 ms timer
 * task closes the loading dialog and, while isNetwork is still true, sends the message that shows
 * the error view.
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
import zhang.kaifa.qecm.qyjg.adpater.EquipmentDataAdp;
import zhang.kaifa.qecm.qyjg.bean.AdDetailedDataBean;
import zhang.kaifa.qecm.qyjg.bean.AdvertisementBean;
import zhang.kaifa.qecm.qyjg.bean.EffectiveAdDataBean;
import zhang.kaifa.qecm.qyjg.bean.EquipemtDataBean;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageEquipmentDataBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;

public class EquipmentListAty extends BaseActivity implements View.OnClickListener{
    private NoScrollListView lv_equipment;
    private XRefreshView refresh_view;
    private static final  String TAG = "EquipmentListAty" ;
    private ArrayList<EquipemtDataBean> list = new ArrayList<>();
    private EquipmentDataAdp adAdp;
    private PageEquipmentDataBean bean;
    private int page = 1;
    private boolean isRefreshOfLoad;
    public static long lastRefreshTime;
    private EmptyLayout emptyLayout;
    private View errorView;
    /**
     * Set from the intent extras. Retry, refresh and load-more reuse a_id and play_time, so every
     * later page asks for the same ad and play date.
     */
    private String a_id ;
    private String play_time ;
    private AdDetailedDataBean adbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_equipment_list);
        initViews();
        initEvents();

    }

    @Override
    protected void initViews() {
        errorView = findViewById(R.id.ac_error);
        emptyLayout = (EmptyLayout) errorView.findViewById(R.id.emptyLayout);
        // Loading and the timeout start before any extra is read. With no matching extra or no
        // network, the screen changes only when the timeout shows the error.
        emptyLayout.showLoading();
        isDismissDialog();
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying uses the stored a_id and play_time, which stay null only if no extra
                // set them.
                HttpUtil.selectEquipmentData(a_id,play_time, page, handler);
                emptyLayout.showLoading();
                isDismissDialog();
            }
        });
        // All three extras are checked in turn. Each one present sends its own request when there
        // is a network, and the last one present decides a_id and play_time for refresh and paging.
        if(getIntent().getSerializableExtra("EffectiveAdDetailedDataAty")!=null){
            // The extra is read a second time here and cast to EffectiveAdDataBean; its aid and
            // play date become a_id and play_time.
            EffectiveAdDataBean adbean = (EffectiveAdDataBean) EquipmentListAty.this.getIntent().getSerializableExtra("EffectiveAdDetailedDataAty");
            if(adbean!=null) {
                a_id = adbean.getAid();
                play_time = adbean.getPlay_date();
                if (Util.isNetworkInfo(this)) {
                    HttpUtil.selectEquipmentData(adbean.getAid(), adbean.getPlay_date(), page, handler);

                }
            }
        }
        if(getIntent().getSerializableExtra("ExpiredAdDataAty")!=null){
            AdDetailedDataBean adbean = (AdDetailedDataBean) EquipmentListAty.this.getIntent().getSerializableExtra("ExpiredAdDataAty");
            if(adbean!=null) {
                a_id = adbean.getAid();
                play_time = adbean.getPlay_date();
                if (Util.isNetworkInfo(this)) {
                    HttpUtil.selectEquipmentData(adbean.getAid(), adbean.getPlay_date(), page, handler);

                }
            }
        }
        // For example, if both the first and this extra are present, two page-1 requests go out.
        // Because isRefreshOfLoad starts false, both good replies are appended, and a_id and
        // play_time end up taken from this bean.
        if(getIntent().getSerializableExtra("HOME_ADDRESSS")!=null){
           AdvertisementBean  adbean = (AdvertisementBean) EquipmentListAty.this.getIntent().getSerializableExtra("HOME_ADDRESSS");
            if(adbean!=null) {
                a_id = adbean.getId();
                // This source passes its play time through Util.timesh both when storing play_time
                // and in the request, so later requests send the same value as the first.
                play_time = Util.timesh(adbean.getPlay_time());
                if (Util.isNetworkInfo(this)) {
                    HttpUtil.selectEquipmentData(adbean.getId(), Util.timesh(adbean.getPlay_time()), page, handler);

                }
            }
        }

        refresh_view = (XRefreshView)findViewById(R.id.refresh_view);
        lv_equipment = (NoScrollListView) findViewById(R.id.lv_equipment);
        adAdp = new EquipmentDataAdp(list,  EquipmentListAty.this);
        lv_equipment.setAdapter(adAdp);
        lv_equipment.setFocusable(false);
        // Each row opens AdMapAty with that record's device id under "HOME_ADDRESS". The record is
        // fetched from the adapter with getItemAtPosition.
        lv_equipment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 
                Intent intent = new Intent(EquipmentListAty.this,AdMapAty.class);
                Bundle bundle = new Bundle();
                EquipemtDataBean bean = (EquipemtDataBean)parent.getItemAtPosition(position);
                intent.putExtra("HOME_ADDRESS", bean.getDevice_id());
                startActivity(intent);
            }
        });
    }
    @Override
    protected void initEvents() {
        findViewById(R.id.lin_effective_ad_back).setOnClickListener(this);
        refresh_view.setPullRefreshEnable(true);
        refresh_view.setPullLoadEnable(true);
        // Both automatic modes are turned off, so loading starts only from the user's pulls.
        refresh_view.setAutoLoadMore(false);
        refresh_view.setAutoRefresh(false);
        refresh_view.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                isRefreshOfLoad = true;
                lastRefreshTime = refresh_view.getLastRefreshTime();
                // Refresh restarts at page 1 with the stored a_id and play_time, which are null
                // when no extra set them.
                page = 1;
                HttpUtil.selectEquipmentData(a_id,play_time, page, handler);
                findViewById(R.id.tv_null_data).setVisibility(View.GONE);
                refresh_view.setLoadComplete(false);
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                isRefreshOfLoad = false;
                if (bean != null && bean.getTotalpage()!=null) {
                    page++;
                    // With totalpage "2", a second load-more raises page to 3, which exceeds 2, so
                    // loading is marked complete and no request is sent. page stays at 3 until a
                    // refresh sets it back to 1.
                    if(page>Integer.parseInt(bean.getTotalpage())){
                        refresh_view.setLoadComplete(true);
                        findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                    }else {
                        HttpUtil.selectEquipmentData(a_id,play_time, page, handler);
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
        switch (v.getId()){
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

        List lists = new ArrayList();

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // equipment list page result
                case MyConfig.EQUIPEMENT_DATA:
                    String result = (String) msg.obj;
                    // The pull indicator that matches the last action is stopped for every result,
                    // whether good or failed.
                    if(isRefreshOfLoad){
                        refresh_view.stopRefresh();
                    }else{
                        refresh_view.stopLoadMore();
                    }
                    // A failed result rolls a load-more's page back and otherwise leaves the
                    // current state unchanged; the loading view stays until the timeout message
                    // arrives.
                    if(!("-2".equals(result))&&result!=null&& HttpUtil.isGoodJson(result)) {
                       // Clearing isNetwork makes every pending timeout task skip its error
                       // message, and nothing here sets it back to true.
                       isNetwork = false;
                        bean = new Gson().fromJson(result,PageEquipmentDataBean.class);
                        // An empty or missing data array shows the empty state even on a
                        // load-more, while list keeps the records it already has.
                        if(bean.getData()!=null&&bean.getData().length!=0) {
                            lists = Arrays.asList(bean.getData());
                            if (emptyLayout.isShown()){
                                emptyLayout.hide();
                                errorView.setVisibility(View.GONE);
                            }
                            if(isRefreshOfLoad){
                                list.clear();
                                list.addAll(lists);
                            }else{
                                list.addAll(lists);
                            }
                            adAdp.ToUpdate(list);
                        }
                        else {
                            emptyLayout.showEmpty();
                        }
                    } else if (!isRefreshOfLoad && page > 1) {
                        // The page > 1 guard keeps page at least 1. For example, a failed request
                        // for page 3 sets it back to 2, so the next pull asks for page 3 again.
                        page--;
                    }
                    break;

                // delete result
                case MyConfig.DELETE_AD:
                    String deleteResult = ( String ) msg.obj;
                    if( !( "".equals( deleteResult ) ) && deleteResult!=null && HttpUtil.isGoodJson( deleteResult )  ) {
                        try {
                            JSONObject object = new JSONObject( deleteResult );
                            // The delete reply counts as a success only when its integer field
                            // "add" equals 1. A missing or non-integer field throws JSONException,
                            // which is caught and printed.
                            int code = object.getInt( "add" );
                            if(code==1){
                                showShortToast( "删除成功" );
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // no response before the timeout
                case MyConfig.DISMISSDIALOG:
                    // The error view stays until the user taps it, which retries with the stored
                    // a_id, play_time and page.
                    emptyLayout.showError();
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    private EffectiveAdAdp.MyClickListener myClickListener = new EffectiveAdAdp.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {

        }
    };

    /**
     * Starts true. The handler writes it on the main thread while timer tasks read it on the Timer
     * thread, so volatile makes the change visible to pending tasks.
     */
    private volatile boolean isNetwork = true;

    private void isDismissDialog() {
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // The base class's loading dialog is closed on every timeout, whether or not a
                // reply has come; only the error message depends on isNetwork.
                if(isShowingLoadDialog()) {
                    dismissLoadingDialog();
                }
                if(isNetwork) {
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    message.obj = 1;

                    handler.sendMessage(message);
                }
            }
        };
        // The timeout here is 5000 ms, on the screen's Timer, which is cancelled at destroy.
        timer.schedule(task, 5000);

    }
}
