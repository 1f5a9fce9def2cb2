/*
 * Shows a paged list of system messages in a pull-to-refresh view. Each page is fetched through
 * HttpUtil.systemMessage with the user name passed through RsaU.addStringPublickey and the current
 * page. Every answer comes back as a SYSTEM_MESSAGE message on handler. The handler stops the
 * matching spinner, parses the JSON into bean, and either replaces (refresh) or appends to (load
 * more) the list the adapter shows. The listener callbacks set page and isRefreshOfLoad before
 * each request, and the handler reads both when the answer arrives. A five-second timer task shows
 * the error layout unless a well-formed reply has already cleared isNetwork.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.adpater.SystemMessageAdp;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageSystemMessageBean;
import zhang.kaifa.qecm.qyjg.bean.SystemMessageBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;

public class SystemMessageListAty extends BaseActivity implements View.OnClickListener {

    private XRefreshView refresh_view;
    private NoScrollListView lv_system_message;

    private SystemMessageAdp adp;
    /**
     * Shared by reference with adp; the handler changes it in place and then passes this same
     * object to ToUpdate.
     */
    private ArrayList<SystemMessageBean> list = new ArrayList<>();
    /**
     * Last parsed page reply; it is null until the first well-formed reply, and while null,
     * onLoadMore ends loading without a request.
     */
    private PageSystemMessageBean bean;

    private EmptyLayout emptyLayout;
    private View errorView;

    /**
     * True while a pull-down refresh is in flight, false for load-more; it starts false, so the
     * first load is handled as a load-more that appends to the empty list and stops the footer
     * spinner.
     */
    private boolean isRefreshOfLoad;
    private static final String TAG = "SystemMessageListAty";
    /**
     * 1-based page sent with every request; onRefresh resets it, onLoadMore raises it, and a
     * failed load-more takes it back.
     */
    private int page=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_system_message_list);
        initViews();
        initEvents();
        
    }

    @Override
    protected void initViews() {
        
        errorView = findViewById(R.id.ac_error);
        emptyLayout =  (EmptyLayout) errorView.findViewById(R.id.emptyLayout);
        // The layout stays in its loading state until the handler shows rows, the empty view or
        // the error view.
        emptyLayout.showLoading();
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks for the current value of page, not page 1, so after load-mores it
                // repeats the last page requested.
                HttpUtil.systemMessage(RsaU.addStringPublickey(getuserNames()),page, handler);
                emptyLayout.showLoading();
                isDismissDialog();
            }
        });

        // Initial fetch of page 1; its answer arrives through handler.
        HttpUtil.systemMessage(RsaU.addStringPublickey(getuserNames()),page, handler);
        // Every call schedules its own task, and each one later checks isNetwork on its own.
        isDismissDialog();
        refresh_view = (XRefreshView) findViewById(R.id.refresh_view);
        lv_system_message = (NoScrollListView) findViewById(R.id.lv_system_message);
        isDismissDialog();
        adp = new SystemMessageAdp(list, SystemMessageListAty.this);
        lv_system_message.setAdapter(adp);
        lv_system_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Bundle bundle = new Bundle();
                Intent intent = new Intent(SystemMessageListAty.this,SystemMessageAty.class);
                SystemMessageBean bean = (SystemMessageBean) parent.getItemAtPosition(position);
                bundle.putSerializable("SystemMessageBean", bean);
                intent.putExtras(bundle);
                startActivity(intent);
                // The icon is changed directly on the clicked row's view, so it shows before any
                // adapter redraw.
                ImageView img_system_message = (ImageView) view.findViewById(R.id.img_system_message);
                img_system_message.setImageResource(R.mipmap.icon_system_message_normal);

                // Every entry with the clicked id is swapped for a copy whose sixth constructor
                // argument is "1", so rows rebuilt later use the updated entry.
                for(int i=0; i<list.size();i++){
                    if(list.get(i).getId().equals(bean.getId())){
                        list.set(i , new SystemMessageBean(bean.getId(),bean.getFrom_uid(),bean.getTo_id(),bean.getContent(),bean.getCreate_time(),"1",bean.getTitle()));
                    }
                }

                // Sends the message id and user name, each passed through RsaU.addStringPublickey;
                // the reply goes to the same handler.
                HttpUtil.check_message(RsaU.addStringPublickey(bean.getId()),RsaU.addStringPublickey(getuserNames()),handler);

            }
        });
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.lin_back).setOnClickListener(this);
        refresh_view.setPullRefreshEnable(true);
        refresh_view.setPullLoadEnable(true);
        refresh_view.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                isRefreshOfLoad = true;
                // Stored in a static field, so the value outlives this activity instance.
                lastRefreshTime = refresh_view.getLastRefreshTime();
                page = 1;
                // Re-enables load-more, which an earlier run may have ended at the last page.
                refresh_view.setLoadComplete(false);
                HttpUtil.systemMessage(RsaU.addStringPublickey(getuserNames()),page, handler);
                findViewById(R.id.tv_null_data).setVisibility(View.GONE);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                isRefreshOfLoad = false;
                // Without a parsed page the page count is unknown, so loading ends and no request
                // is sent.
                if(bean != null){
                    page++;
                    // Example: with getPages() "3" and page 3, page becomes 4, which is > 3, so
                    // loading ends and the end note shows without a request; page stays 4 until
                    // the next refresh.
                    if(page > Integer.parseInt(bean.getPages())){
                        refresh_view.setLoadComplete(true);
                        findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                    }else {
                        HttpUtil.systemMessage(RsaU.addStringPublickey(getuserNames()),page, handler);
                    }
                }else{
                    refresh_view.setLoadComplete(true);
                }
            }
        });
    }

    public static long lastRefreshTime;

    /**
     * Written on the main thread and read by timer tasks, hence volatile; it starts true and is
     * only ever set false, so after the first well-formed reply no timeout shows the error view,
     * retries included.
     */
    private volatile boolean isNetwork = true;

    /**
     * Built as a field initializer on the thread that creates the activity, so its callbacks run
     * there; timer tasks post here instead of touching views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // Holds the rows of the most recent non-empty page.
        List lists = new ArrayList();
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyConfig.DISMISSDIALOG:
                    // Sent by the timeout task when no well-formed reply came within five seconds.
                    emptyLayout.showError();
                    break;
                case MyConfig.SYSTEM_MESSAGE:

                    // Runs before any check of the result, so a failed or empty reply still ends
                    // the spinner that the last request started.
                    if (isRefreshOfLoad) {
                        refresh_view.stopRefresh();
                    } else {
                        refresh_view.stopLoadMore();
                    }
                    String result = (String) msg.obj;
                    // A "-2" or null result stops the spinner and takes back a load-more's page, but
                    // leaves the list and the empty layout unchanged.
                    if ("-2".equals(result) || result == null) {
                        // Example: a load-more raised page from 2 to 3 and got "-2"; page returns
                        // to 2, so the next load-more asks for 3 again, while a failed refresh
                        // keeps page 1.
                        if (!isRefreshOfLoad && page > 1) {
                            page--;
                        }
                    } else {
                        // A result that is not "-2", null or good JSON leaves page, list and
                        // layout untouched.
                        if (HttpUtil.isGoodJson(result)) {
                            isNetwork = false;
                            if (isShowingLoadDialog()) {
                                dismissLoadingDialog();
                            }
                            bean = new Gson().fromJson(result, PageSystemMessageBean.class);
                            // An empty or missing page shows the empty layout even during
                            // load-more; a refresh also clears the rows shown before.
                            if (bean.getShuju() == null || bean.getShuju().length == 0) {
                                if (isRefreshOfLoad) {
                                    list.clear();
                                    adp.ToUpdate(list);
                                }
                                emptyLayout.showEmpty();
                            } else {
                                // 解析获取的列表数据
                                lists = Arrays.asList(bean.getShuju());
                                if (emptyLayout.isShown()) {
                                    emptyLayout.hide();
                                    errorView.setVisibility(View.GONE);
                                }
                                // Refresh replaces all rows with the new page; load-more appends
                                // the new page after the existing rows.
                                if (isRefreshOfLoad) {
                                    list.clear();
                                    list.addAll(lists);
                                } else {
                                    list.addAll(lists);
                                }
                                adp.ToUpdate(list);
                            }
                        }
                    }
                    break;
            }

            return true;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
        }
    }

    /**
     * Waits 5000 ms on the screen's Timer thread, then hides the loading dialog. It posts 145 to
     * the handler only if no good JSON has arrived yet, so the error view is drawn on the main
     * thread.
     */
    private void isDismissDialog() {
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
