/*
 * Shows play statistics for one ad, taken from one of two intent extras. The user name and ad id
 * go through RsaU.addStringPublickey into HttpUtil.effectiveAdData, and the JSON reply arrives in
 * the handler. The handler parses it into a PageEffectiveDataBean and fills the summary texts, the
 * line chart, the histogram and a paged detail list. Pull-to-refresh resets the page to 1 and
 * replaces the list, while load-more advances the page and appends. The isRefreshOfLoad flag, set
 * by the refresh listener and read by the handler, picks between these, and the isNetwork flag
 * lets a 10-second timer show the error page when no reply was parsed.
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

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.adpater.EffDetailedDataAdp;
import zhang.kaifa.qecm.qyjg.bean.AdvertisementBean;
import zhang.kaifa.qecm.qyjg.bean.EffectiveAdDataBean;
import zhang.kaifa.qecm.qyjg.bean.EffectiveAdvertisingBean;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageEffectiveDataBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.views.CommonChartView1;
import zhang.kaifa.qecm.qyjg.views.HistogramViewDeta;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;

public class EffectiveAdDetailedDataAty extends BaseActivity {
	private PageEffectiveDataBean bean;
	private TextView tv_effective_ad_money,tv_effective_ad_play_today,tv_effective_ad_name;
			private TextView   tv_effective_ad_play_week,tv_effective_ad_play_month,tv_effective_ad_play_all;
	private HistogramViewDeta his_equ_chart;
	private NoScrollListView lv_detailed_data;
	private EffDetailedDataAdp adAdp;
	private ArrayList<EffectiveAdDataBean> list = new ArrayList<EffectiveAdDataBean>();
	private CommonChartView1 com_equ_chart;
	private EmptyLayout emptyLayout;
	private EffectiveAdvertisingBean adbean;
	private AdvertisementBean advertisementBean;
	
	private String adv_id;
	/**
	 * Static, so every instance of this screen shares it; it is overwritten from the refresh view
	 * at each pull-down.
	 */
	public static long lastRefreshTime;
	private XRefreshView refresh_view;
	/**
	 * True for a pull-down refresh and false for load-more; it starts false, so the first load's
	 * reply stops the load-more footer.
	 */
	private boolean isRefreshOfLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_detailed_data);
		initViews();
		initEvents();
	}

	private View errorView;
	/**
	 * Fixed at seven slots, filled by index from the chart entries: time holds x labels and
	 * progress holds histogram heights.
	 */
	private  String[] time = new String[7];
	private float[] progress = new float[7];
	private List<Float> pointInList=new ArrayList<>();//每天价格
	private List<List<Float>> pointInLists=new ArrayList<>();//每天价格
	/**
	 * Current page; starts at 1, is reset to 1 on refresh and is incremented by load-more.
	 */
	private int page=1;
	@Override
	protected void initViews() {
		errorView = findViewById(R.id.ac_error);
		emptyLayout = (EmptyLayout)  errorView.findViewById(R.id.emptyLayout);
		emptyLayout.showLoading();
		// Tapping the empty or error layout repeats the request for the current page and adv_id
		// and starts a new timeout.
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpUtil.effectiveAdData(RsaU.addStringPublickey(getuserNames()), page, RsaU.addStringPublickey(adv_id), handler);
				emptyLayout.showLoading();
				isDismissDialog();
			}
		});
		tv_effective_ad_name = (TextView) findViewById(R.id.tv_effective_ad_name);

		adbean = (EffectiveAdvertisingBean) getIntent().getSerializableExtra("AdvertisingAtyID");
		if(adbean!=null) {
			HttpUtil.effectiveAdData(RsaU.addStringPublickey(getuserNames()), page,RsaU.addStringPublickey(adbean.getId()), handler);
			Logg.d("EffectiveAdDetailedDataAty" + "adbean=" + adbean.getId());
			tv_effective_ad_name.setText("" + adbean.getTitle());
			adv_id = adbean.getId();
		}
		advertisementBean = (AdvertisementBean) getIntent().getSerializableExtra("HOME_CENTER_AD_NAME");

		// When both extras are present, two requests are sent, and this ad's title and id are the
		// ones kept.
		if(advertisementBean!=null) {
			HttpUtil.effectiveAdData(RsaU.addStringPublickey(getuserNames()), page,RsaU.addStringPublickey( advertisementBean.getId()), handler);
			Logg.d("EffectiveAdDetailedDataAty" + "advertisementBean=" + advertisementBean.getId());
			tv_effective_ad_name.setText("" + advertisementBean.getTitle());
			adv_id = advertisementBean.getId();
		}
		// Starts the 10-second timeout for the first request.
		isDismissDialog();
		tv_effective_ad_money = (TextView) findViewById(R.id.tv_effective_ad_money);
		tv_effective_ad_play_today = (TextView) findViewById(R.id.tv_effective_ad_play_today);
		tv_effective_ad_play_week = (TextView) findViewById(R.id.tv_effective_ad_play_week);
		tv_effective_ad_play_month = (TextView) findViewById(R.id.tv_effective_ad_play_month);
		tv_effective_ad_play_all = (TextView) findViewById(R.id.tv_effective_ad_play_all);
		his_equ_chart = (HistogramViewDeta) findViewById(R.id.his_equ_chart);
		if(pointInList!=null){pointInList.clear();}
		lv_detailed_data = (NoScrollListView) findViewById(R.id.lv_detailed_data);
		adAdp = new EffDetailedDataAdp(list, this);
		lv_detailed_data.setAdapter(adAdp);
		lv_detailed_data.setFocusable(false);
		com_equ_chart = (CommonChartView1) findViewById(R.id.com_equ_chart);

		lv_detailed_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EffectiveAdDetailedDataAty.this, EquipmentListAty.class);
				Bundle bundle = new Bundle();
				// Items come from the list the adapter shows, so the tapped row's bean is passed
				// whole to the equipment list screen.
				EffectiveAdDataBean bean = (EffectiveAdDataBean) parent.getItemAtPosition(position);
				Logg.d("EffectiveAdDetailedDataAty" + "bean=" + bean.toString());
				bundle.putSerializable("EffectiveAdDetailedDataAty", bean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}
	
	/**
	 * 显示数据到界面
	 */
	private void setTextView() {
		// Needs a parsed bean, so it runs only from the handler after a good reply.
		tv_effective_ad_money.setText("￥" + bean.getHuafei());
		tv_effective_ad_play_today.setText(bean.getJin() + "次");
		tv_effective_ad_play_week.setText(bean.getZhou() + "次");
		tv_effective_ad_play_month.setText(bean.getYue() + "次");
		tv_effective_ad_play_all.setText(bean.getAll() + "次");

	}



	/**
	 * Rebuilds both charts from bean.getTubiao(). Each entry gives a price point for the line
	 * chart (null becomes 0), a date label and a play count for the histogram (null becomes 0).
	 * The line chart receives one series, wrapped in pointInLists, with as many x steps as
	 * entries.
	 */
	private void setpointInList() {

		if(pointInList!=null){
			pointInList.clear();
		}
		if(pointInLists!=null){
			pointInLists.clear();
		}
		if(bean.getTubiao()!=null) {
			for(int i=0;i<bean.getTubiao().length;i++) {
				if(bean.getTubiao()[i].getJiage()!=null){
				pointInList.add(Float.parseFloat(bean.getTubiao()[i].getJiage()));
				}else {
					pointInList.add(0.0f);
				}
				if(bean.getTubiao()[i].getDatetime()!=null) {
					// A null date leaves whatever label was already in that slot.
					time[i] = bean.getTubiao()[i].getDatetime();
				}
				if(bean.getTubiao()[i].getCishu()!=null){
					progress[i] = Float.parseFloat(bean.getTubiao()[i].getCishu());
				}else {
					progress[i] =0.0f;
				}

			}
			// The line chart takes a list of series; only this one series is added.
			pointInLists.add(pointInList);

			com_equ_chart.setPointList(pointInLists);
			com_equ_chart.setNumberOfY(4);
			com_equ_chart.setNumberOfX(pointInList.size());
			com_equ_chart.invalidate();

			// The histogram ceiling never drops below 50: counts "12", "80" and "30" give 80,
			// while counts "12" and "30" keep 50.
			float max = 50; //柱形图的最大值
			for (int i = 0; i < bean.getTubiao().length; i++) {
				if(bean.getTubiao()[i].getCishu()!=null){
					if (max <= Float.parseFloat(bean.getTubiao()[i].getCishu())) {
						max = Float.parseFloat(bean.getTubiao()[i].getCishu());
					}
				}
			}
			if(progress==null||time==null) return;
			his_equ_chart.setData(time, progress, max);
			his_equ_chart.invalidate();
		}
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_play_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean is null until the first response arrives, so the video button does
				// nothing until data has loaded.
				if (bean == null) {
					return;
				}
				Intent intent = new Intent(EffectiveAdDetailedDataAty.this, PlayVideoAty.class);
				intent.putExtra("VIDEO_URL", bean.getAdv_video());
				Logg.d(bean.getAdv_video());
				startActivity(intent);
			}
		});
		
		refresh_view = (XRefreshView) findViewById(R.id.refresh_view);
		refresh_view.setPullRefreshEnable(true);
		refresh_view.setPullLoadEnable(true);
		refresh_view.setAutoRefresh(false);
		refresh_view.setAutoLoadMore(false);

		//下拉刷新
		refresh_view.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
			@Override
			public void onRefresh() {
				isRefreshOfLoad = true;
				lastRefreshTime = refresh_view.getLastRefreshTime();
				// 在这里进行刷新的操作
				page=1;
				HttpUtil.effectiveAdData(RsaU.addStringPublickey(getuserNames()), page, RsaU.addStringPublickey(adv_id),handler);
				findViewById(R.id.tv_null_data).setVisibility(View.GONE);
				// Reopens load-more, which may have been closed by running past the last page.
				refresh_view.setLoadComplete(false);
			}

			@Override
			public void onRelease(float direction) {
				// 下拉释放后的回调
			}

			@Override
			public void onHeaderMove(double headerMovePercent, int offsetY) {
				// 当下拉移动的时候，会调用这个， move的偏移量值可以根据这值来更新动画
			}
			@Override
			public void onLoadMore(boolean isSilence) {
				isRefreshOfLoad = false;
				// 在这里实现加载更多的操作
				if(bean!=null) {
					page++;
					// The page counter is incremented here; once it passes the server's
					// page count, load-more is closed and the "no more data" text is shown. For
					// example, with pages "3", the third pull stops loading.
					if (page > Integer.parseInt(bean.getPages())) {
						refresh_view.setLoadComplete(true);
						findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
					} else {
						HttpUtil.effectiveAdData(RsaU.addStringPublickey(getuserNames()), page,RsaU.addStringPublickey(adv_id), handler);
					}
				}else{
					// No reply has been parsed yet, so there is no page count to page through.
					refresh_view.setLoadComplete(true);
					showShortToast("无数据");
				}
			}
		});

	}
	
	/*******
	 *
	 * 以下是Handler
	 *
	 */

	private Handler handler = new Handler(new Handler.Callback() {

		// Holds the latest page's detail array as a fixed-size list view.
		List lists = new ArrayList<>();

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MyConfig.EFFECTIVE_AD_DATA:
					// Stops the refresh header or the load-more footer, whichever the last request
					// came from.
					if(isRefreshOfLoad){
						refresh_view.stopRefresh();
					}else {
						refresh_view.stopLoadMore();
					}

					String result = (String) msg.obj;
					// A "-2" reply, a null reply or invalid JSON shows the empty layout and keeps
					// the previous bean and list.
					if ("-2".equals(result) || result == null || !HttpUtil.isGoodJson(result)) {
						emptyLayout.showEmpty();
						break;
					}
					//更新数据
					bean = new Gson().fromJson(result, PageEffectiveDataBean.class);
					// Marks that a reply was parsed, so a pending timeout task will not post the
					// error message.
					isNetwork = false;
					if (isShowingLoadDialog()) {
						dismissLoadingDialog();
					}

					if (emptyLayout.isShown()) {
						emptyLayout.hide();
						errorView.setVisibility(View.GONE);
					}
					// On refresh the first page replaces the list, and on load-more each page is
					// appended. An empty page clears the list only on refresh, and either way it
					// shows the "no data" text.
					if (bean.getLiebiao() != null && bean.getLiebiao().length != 0) {
						lists = Arrays.asList(bean.getLiebiao());
						if(isRefreshOfLoad){
							list.clear();
							list.addAll(lists);
						}else {
							list.addAll(lists);
						}
						adAdp.ToUpdate(list);
					} else {
						if (isRefreshOfLoad) {
							list.clear();
							adAdp.ToUpdate(list);
						}
						findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
					}
					// The charts are redrawn only when this reply has chart entries; otherwise the
					// previous charts stay.
					if (bean.getTubiao() != null && bean.getTubiao().length != 0) {

						setpointInList();
					}
					setTextView();
					break;
				// Posted by the timeout task when no reply was parsed within 10 seconds.
				case MyConfig.DISMISSDIALOG:
					emptyLayout.showError();
					break;
				default:
					break;
			}
			return true;
		}
	});



	/**
	 * Volatile because the handler writes it on the main thread and the timer task reads it on the
	 * timer's thread.
	 */
	private volatile boolean isNetwork = true;
	/**
	 * Each call schedules a task on the screen's timer (cancelled when the screen is destroyed)
	 * that fires once after 10 seconds; if no parsed response has arrived by then, it sends
	 * message 145 to show the error page.
	 */
	private void isDismissDialog(){
		TimerTask task = new TimerTask() {


			@Override
			public void run() {

				if (isShowingLoadDialog()) {
					dismissLoadingDialog();
				}
				// 超时仍未收到数据时显示错误页
				if (isNetwork) {
					// The error page is shown through the handler, so the view change runs on the
					// thread that created the handler, the one that built this activity.
					Message message = new Message();
					message.what = MyConfig.DISMISSDIALOG;
					message.obj = 1;
					handler.sendMessage(message);
				}

			}
		};
		// 10000 ms is 10 seconds, and the task runs once.
		timer.schedule(task, 10000L);
	}

}
