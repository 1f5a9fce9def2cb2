/*
 * Shows a paged list of report entries, two preview images and a line chart, all loaded through
 * HttpUtil.financialStatementsHome, with pull-to-refresh and load-more. Each request sends the
 * RSA-encrypted user name and the page number. The reply comes back as a Message to handler, which
 * parses it with Gson into bean, replaces or extends list for the adapter, and redraws the images
 * and chart. isRefreshOfLoad tells the handler whether to replace or append, and page tracks the
 * page last asked for. The first load and each retry arm a 10-second Timer task that shows the
 * error layout unless a good reply clears isNetwork first.
 */
package zhang.kaifa.qecm.qyjg.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.activitys.ConsumptionTodayAty;
import zhang.kaifa.qecm.qyjg.activitys.FinanceAty;
import zhang.kaifa.qecm.qyjg.activitys.PlayVideoAty;
import zhang.kaifa.qecm.qyjg.adpater.FinancialStaementsAdp;
import zhang.kaifa.qecm.qyjg.bean.ImetSegmentReportBean;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageFinancialStatementsBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.LoadingDialog;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;
import zhang.kaifa.qecm.qyjg.views.CommonChartView;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;

/**
 * 投资与市值中间
 */

public class FinancialStatementsCenterFm extends Fragment implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static long lastRefreshTime;
    private View view;
    private View errorView;
    private FinancialStaementsAdp adp;
    private CommonChartView com_financial_statements;
    /**
     * The same list object is given to adp: the handler clears or appends to it and then calls
     * ToUpdate.
     */
    private ArrayList<ImetSegmentReportBean> list = new ArrayList<>();
    private ImageView img_home_center1;
    private ImageView img_home_center2;
    /**
     * Latest parsed reply. It is null until the first good reply, which is why onClick and
     * onLoadMore check it before reading.
     */
    private PageFinancialStatementsBean bean;
    private XRefreshView refresh_view;
    private NoScrollListView lv_fin_sta;
    protected LoadingDialog mLoadingDialog;
    private EmptyLayout emptyLayout;

    /**
     * 折线图Y轴值
     */
    private List<Float> pointInList = new ArrayList<>();

    /**
     * X轴刻度
     */
    private List<String> xlist = new ArrayList<>();

    /**
     * 1-based page of the latest request. It is reset to 1 on refresh and incremented before each
     * load-more.
     */
    private int page = 1;
    /**
     * Defaults to false, so the first reply is treated like a load-more: it is appended to the
     * empty list and stopLoadMore is called.
     */
    private boolean isRefreshOfLoad;
    private Handler handler = new Handler(new Handler.Callback() {
        // Holds the current page's entries as a fixed-size view over the array returned by
        // getShuju.
        List lists = new ArrayList<>();

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyConfig.FINANCIAL_STATEMENTS_HOME:
                    String result = (String) msg.obj;
                    // The gesture is ended before the reply is checked, so the spinner stops even
                    // when the reply is bad.
                    if (isRefreshOfLoad) {
                        refresh_view.stopRefresh();
                    } else {
                        refresh_view.stopLoadMore();
                    }
                    Logg.d(result + "");
                    // A reply counts as good only if it is not null, not the string "-2", and
                    // passes HttpUtil.isGoodJson. Any other reply shows the empty layout.
                    if (!"-2".equals(result) && result != null && HttpUtil.isGoodJson(result)) {
                        // Clearing isNetwork stops the pending timeout task from showing the error
                        // layout.
                        isNetwork = false;
                        if (emptyLayout.isShown()) {
                            emptyLayout.hide();
                            errorView.setVisibility(View.GONE);
                        }
                        //得到返回的json数据后进行数据结构的解析
                        bean = new Gson().fromJson(result, PageFinancialStatementsBean.class);
                        if (bean.getShuju().length != 0) {
                            lists = Arrays.asList(bean.getShuju());//标题listview
                            if (isRefreshOfLoad) {
                                // Example: a refresh returning 10 entries replaces the list with
                                // those 10, and a following load-more with 10 more grows it to 20.
                                list.clear();
                                list.addAll(lists);
                            } else {
                                list.addAll(lists);
                            }
                            /**
                             * 打印字段
                             */
                            for (ImetSegmentReportBean i : list) {
                                Logg.d(i.toString());
                            }
                            adp.ToUpdate(list);
                        } else {
                            // An empty page clears the list only on refresh. A load-more keeps
                            // what is already shown. In both cases tv_null_data is made visible.
                            if (isRefreshOfLoad) {
                                list.clear();
                                adp.ToUpdate(list);
                            }
                            view.findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                        }
                        // setpointInList also loads the two images, so the images are updated only
                        // when the chart array is non-empty.
                        if (bean.getTubiao().length != 0) {
                            setpointInList();
                        }

                    } else {
                        emptyLayout.showEmpty();
                    }
                    break;
                // Sent only by the timeout task armed in isDismissDialog.
                case MyConfig.DISMISSDIALOG:
                    emptyLayout.showError();
                    break;
            }
            return true;
        }
    });

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fm_financial_statements_center, container, false);
        iniViews();
        return view;
    }

    private void iniViews() {
        errorView = view.findViewById(R.id.ac_error);
        emptyLayout = (EmptyLayout)errorView.findViewById(R.id.emptyLayout);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the request for the current page and restarts the timeout.
                // isRefreshOfLoad is left as it was.
                HttpUtil.financialStatementsHome(RsaU.addStringPublickey(Util.getUserName(getActivity())), page, handler);
                mLoadingDialog = new LoadingDialog(getActivity());
                emptyLayout.showLoading();
                isDismissDialog();
            }
        });
        // handler reads refresh_view and adp, which are assigned later in this method, so the
        // reply must not be handled before iniViews finishes.
        HttpUtil.financialStatementsHome(RsaU.addStringPublickey(Util.getUserName(getActivity())), page, handler);
        mLoadingDialog = new LoadingDialog(getActivity());
        emptyLayout.showLoading();
        isDismissDialog();

        img_home_center1 = ((ImageView) view.findViewById(R.id.img_home_center1));
        img_home_center2 = ((ImageView) view.findViewById(R.id.img_home_center2));
        img_home_center1.setOnClickListener(this);
        img_home_center2.setOnClickListener(this);
        view.findViewById(R.id.rel_fin_sta_center_imet_segment_report).setOnClickListener(this);
        view.findViewById(R.id.lin_financial_statements_date_surface).setOnClickListener(this);

        lv_fin_sta = (NoScrollListView) view.findViewById(R.id.lv_fin_sta);
        lv_fin_sta.setFocusable(false);
        com_financial_statements = ((CommonChartView) view.findViewById(R.id.com_financial_statements));
        // The adapter receives the same list reference that the handler later changes.
        adp = new FinancialStaementsAdp(list, getActivity());
        lv_fin_sta.setAdapter(adp);

        /**
         * listview的item的点击监听
         */
        lv_fin_sta.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ConsumptionTodayAty.class);
                Bundle b = new Bundle();
                // The clicked entry is passed to ConsumptionTodayAty as a Serializable extra. The
                // parameter view here hides the field of the same name.
                ImetSegmentReportBean bean = (ImetSegmentReportBean) parent.getItemAtPosition(position);
                b.putSerializable("ImetSegmentReportBean", bean);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // intent stays null when an image has no usable entry, so no activity starts.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rel_fin_sta_center_imet_segment_report:
                intent = new Intent(getActivity(), FinanceAty.class);
                break;
            case R.id.img_home_center1:
                // Both image branches require at least two entries in getTupian, even for the
                // first image.
                if (bean != null && bean.getTupian().length >= 2 && bean.getTupian()[0] != null && getActivity() != null) {
                    //设置imgurl图片onclick事件
                    intent = new Intent(getActivity(), PlayVideoAty.class);
                    // VIDEO_URL is added only when the url is neither null nor empty. PlayVideoAty
                    // is started either way.
                    if (!"".equals(bean.getTupian()[0].getVurl()) && bean.getTupian()[0].getVurl() != null) {
                        intent.putExtra("VIDEO_URL", bean.getTupian()[0].getVurl());
                    }
                } else {
                    Logg.d("没有视频资源");
                }
                break;
            case R.id.img_home_center2:
                if (bean != null && bean.getTupian().length >= 2 && bean.getTupian()[1] != null && getActivity() != null) {
                    //设置imgurl图片onclick事件
                    intent = new Intent(getActivity(), PlayVideoAty.class);
                    if (!"".equals(bean.getTupian()[1].getVurl()) && bean.getTupian()[1].getVurl() != null) {
                        intent.putExtra("VIDEO_URL", bean.getTupian()[1].getVurl());
                    }
                } else {
                    Logg.d("没有视频资源");
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Loads up to two images by prefixing SETVER_ADDTRESS to each entry's url, then rebuilds the
     * chart from getTubiao. Each entry gives one y value and, where present, one x label.
     */
    private void setpointInList() {
        if (bean.getTupian().length >= 1 && bean.getTupian()[0] != null) {
            Picasso.with(getActivity()).load(MyConfig.SETVER_ADDTRESS + bean.getTupian()[0].getUrl()).transform(Util.imageFill(img_home_center1)).into(img_home_center1);
        }
        if (bean.getTupian().length >= 2 && bean.getTupian()[1] != null) {
            Picasso.with(getActivity()).load(MyConfig.SETVER_ADDTRESS + bean.getTupian()[1].getUrl()).transform(Util.imageFill(img_home_center2)).into(img_home_center2);
        }
        // Both lists are cleared so each reply replaces the chart data rather than adding to it.
        if (pointInList != null) {
            pointInList.clear();
        }
        if (xlist != null) {
            xlist.clear();
        }

        if (bean.getTubiao() != null) {
            for (int i = 0; i < bean.getTubiao().length; i++) {
                if (bean.getTubiao()[i].getEarnings() != null) {//将y轴的数据加入
                    // Earnings are parsed as a float. A null becomes 0, so every entry keeps a y
                    // point.
                    pointInList.add(Float.parseFloat(bean.getTubiao()[i].getEarnings()));
                } else {
                    pointInList.add(0F);
                }
                if (bean.getTubiao()[i].getDatetime() != null) {//将x轴的数据加入
                    // The label is the final five characters of datetime, so a 10-character value
                    // yields its characters 5 to 9. A null datetime adds no label, which lets
                    // xlist end up shorter than pointInList.
                    xlist.add(bean.getTubiao()[i].getDatetime().substring(bean.getTubiao()[i].getDatetime().length() - 5));
                }
            }

            // The chart setters take a list of series, and exactly one series is passed here.
            List<List<Float>> pointInLists = new ArrayList<>();
            pointInLists.add(pointInList);

            com_financial_statements.setPointList(pointInLists);
            com_financial_statements.setTitleXList(xlist);//title 的x轴

            // The entry count is given as the number of x points, both here and to setData.
            // invalidate then asks for a redraw.
            com_financial_statements.setNumberOfX(bean.getTubiao().length);
            com_financial_statements.setData(pointInLists, xlist, bean.getTubiao().length, 5);
            com_financial_statements.invalidate();
        }
    }

    /**
     * Sets up manual pull-to-refresh and load-more. Both gestures send the same request, differing
     * only in page and isRefreshOfLoad. Unlike the first load, neither gesture arms a timeout.
     */
    private void refreshData() {
        refresh_view = ((XRefreshView) view.findViewById(R.id.refresh_view));
        refresh_view.setPullRefreshEnable(true);//设置下拉刷新
        refresh_view.setPullLoadEnable(true);//设置上拉加载功能
        refresh_view.setAutoRefresh(false);//设置自动刷新的
        refresh_view.setAutoLoadMore(false);//上拉加载更多是否自动加载
        refresh_view.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {//设置刷新的监听

            @Override
            public void onRefresh() {
                // Set before the request so the handler replaces the list with the reply.
                isRefreshOfLoad = true;

                lastRefreshTime = refresh_view.getLastRefreshTime();
                page = 1;
                // Re-enables load-more, which onLoadMore may have marked complete after the last
                // page.
                refresh_view.setLoadComplete(false);
                HttpUtil.financialStatementsHome(RsaU.addStringPublickey(Util.getUserName(getActivity())), page, handler);
                view.findViewById(R.id.tv_null_data).setVisibility(View.GONE);//设置刷新的时候没有数据是隐藏的
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                isRefreshOfLoad = false;
                page++;
                // page is incremented before the check. Example: with getPages "3" and page 3
                // already loaded, the next pull makes page 4, marks loading complete, shows
                // tv_null_data and sends no request. While bean is null, a request is always sent.
                if (bean != null && page > Integer.parseInt(bean.getPages())) {
                    refresh_view.setLoadComplete(true);
                    view.findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
                } else {
                    HttpUtil.financialStatementsHome(RsaU.addStringPublickey(Util.getUserName(getActivity())), page, handler);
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
     * volatile because the Timer thread reads it while it is written from other threads.
     */
    private volatile boolean isNetwork = true;
    /**
     * One Timer thread serves every timeout task. It is cancelled in onDestroy.
     */
    private final Timer timer = new Timer();

    /**
     * Arms a one-shot 10-second timeout. isNetwork is set here and is cleared only by a good reply
     * in the handler.
     */
    private void isDismissDialog() {
        isNetwork = true;
        TimerTask task = new TimerTask() {
            public void run() {
                if (isNetwork) {
                    // The task runs on the Timer thread, so it posts a message to handler instead
                    // of touching views.
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }
        };
        timer.schedule(task, 10000);
    }

    @Override
    public void onDestroy() {
        // Cancelling discards any scheduled timeout task so it cannot post after the fragment is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
