/*
 * Lists advertisement records for a date range, a page at a time, with pull-to-refresh, load-more
 * and a calendar popup for choosing the start and end dates. Each request goes through
 * HttpUtil.selectPlayAd with the RSA-wrapped user name and dates plus the shared handler. Replies
 * come back as MyConfig.PLAY_AD messages, whose JSON is parsed into PageAdvertisementBean and
 * merged into the list behind HomeCenterAdp. The fields page, lastTime, nextTime, isRefreshOfLoad,
 * isSearch, isNetwork and bean tie the request paths to the reply handler. Each request also arms
 * a five-second check that shows the error view if no good reply has arrived.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.adpater.HomeCenterAdp;
import zhang.kaifa.qecm.qyjg.bean.AdvertisementBean;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageAdvertisementBean;
import zhang.kaifa.qecm.qyjg.emptyLayout.EmptyLayout;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;
import zhang.kaifa.qecm.qyjg.views.KCalendar;
import zhang.kaifa.qecm.qyjg.views.NoScrollListView;
import zhang.kaifa.qecm.qyjg.views.date.MonthDateView;

public class PlayAdAty extends BaseActivity implements View.OnClickListener {

	private static final String TAG = PlayAdAty.class.getSimpleName();

	private View view;
	private EmptyLayout emptyLayout;
	private View errorView;
	
	private XRefreshView refresh_view;
	/**
	 * One-based page number sent with each request; a new query or refresh resets it to 1, and
	 * load-more raises it.
	 */
	private int page = 1;
	private TextView tv_select_time1;
	private TextView tv_select_time2;
	private NoScrollListView lv_home_center;
	private HomeCenterAdp adp;
	/**
	 * Rows shown by the adapter; the handler either replaces it (refresh or query) or appends to
	 * it (load-more).
	 */
	private ArrayList<AdvertisementBean> list = new ArrayList<AdvertisementBean>();
	private ImageView iv_left;// 切换前一个月按钮
	private ImageView iv_right; // 切换后一个月按钮
	private TextView tv_date; // 显示当前的年月
	private TextView tv_week; // 显示星期布局
	private TextView tv_today;  // 返回当日日历

	private MonthDateView monthDateView; // 显示日历的控件
	// 时间
	private String lastTime;// 开始时间
	private String nextTime;// 结束时间
	/**
	 * True while the start date is being picked and false for the end date; picker callbacks read
	 * it to pick the field and text view to write.
	 */
	private boolean date;// 选择时间的类型

	/**
	 * Latest parsed reply; onLoadMore reads its page count and skips requesting while it is still
	 * null.
	 */
	private PageAdvertisementBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_play_ad);
		initViews();
		initEvents();
	}

	/**
	 * 初始化各控件
	 */
	@Override
	protected void initViews() {
		//加载出错
		errorView= findViewById(R.id.ac_error);
		emptyLayout = (EmptyLayout) errorView.findViewById(R.id.emptyLayout);
		emptyLayout.showLoading();
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying from the empty or error layout resends the current page and range and
				// arms a new five-second check.
				HttpUtil.selectPlayAd(RsaU.addStringPublickey(getuserNames()), page, RsaU.addStringPublickey(lastTime), RsaU.addStringPublickey(nextTime), handler);
				emptyLayout.showLoading();
				isDismissDialog();
			}
		});

		// Default range used at start and on pull-to-refresh: a fixed early start date up to
		// Util.getDate().
		lastTime = "1990-09-09";
		nextTime = Util.getDate();

		Logg.d("PlayAdAtynextTime=" + nextTime);
		// First load is sent here, and refresh_view is only looked up later in refreshData; the
		// handler dereferences refresh_view when a reply arrives.
		HttpUtil.selectPlayAd(RsaU.addStringPublickey(getuserNames()), page, RsaU.addStringPublickey(lastTime), RsaU.addStringPublickey(nextTime), handler);
		isDismissDialog();

		tv_select_time1 = (TextView) findViewById(R.id.tv_select_time1);
		tv_select_time2 = (TextView) findViewById(R.id.tv_select_time2);
		//listview
		lv_home_center = (NoScrollListView) findViewById(R.id.lv_home_center);
		adp = new HomeCenterAdp(list, this);
		lv_home_center.setAdapter(adp);
		lv_home_center.setFocusable(false);

		findViewById(R.id.tv_select_time1).setOnClickListener(this);
		findViewById(R.id.tv_select_time2).setOnClickListener(this);
		findViewById(R.id.tv_select_time3).setOnClickListener(this);
		findViewById(R.id.lin_back).setOnClickListener(this);

		// Must run before any query click, because the query branch of onClick calls
		// refresh_view.setLoadComplete.
		refreshData();

		lv_home_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	@Override
	protected void initEvents() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.tv_select_time1: {// 开始时间
			new PopupWindows(PlayAdAty.this,tv_select_time1);
			date = true;
			break;
		}
		case R.id.tv_select_time2: {// 结束时间
			new PopupWindows(PlayAdAty.this,tv_select_time1);
			date = false;
			break;
		}
		// 查询按钮
		case R.id.tv_select_time3:

			// isSearch false lets an empty result show the no-data toast; isRefreshOfLoad true
			// makes the reply replace the list; setLoadComplete(false) turns load-more back on
			// after an earlier last page; isNetwork true re-arms the timeout check.
			if (chek()) {
				isSearch = false;
				page = 1;
				refresh_view.setLoadComplete(false);
				isRefreshOfLoad = true;
				showLoadingDialog();
				isNetwork = true;
				isDismissDialog();
				HttpUtil.selectPlayAd(RsaU.addStringPublickey(getuserNames()), page, RsaU.addStringPublickey(lastTime), RsaU.addStringPublickey(nextTime), handler);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检查输入信息是否为空
	 */
	private boolean chek() {
		// Returns true only when both dates are set and Util.DateCompare(lastTime, nextTime)
		// returns false; each failed case shows its own toast and stops there.
		boolean flag = false;
		if (TextUtils.isEmpty(lastTime)) {
			showShortToast("请选择开始时间");
		} else if (TextUtils.isEmpty(nextTime)) {
			showShortToast("请选择结束时间");
		} else if (Util.DateCompare(lastTime, nextTime)) {
			showShortToast("时间选择不对");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 显示选择时间
	 */
	private void showDatePopupwindowu(){
		View contentview = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popu_create_ad_date, null);
		contentview.setFocusable(true);
		contentview.setFocusableInTouchMode(true);
		// 产生背景变暗效果
		final PopupWindow popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Dims the activity window to half opacity; poponDismissListener restores it to 1 when
		// this popup closes.
		backgroundAlpha(0.5f);
		iv_left = (ImageView) contentview.findViewById(R.id.iv_left);
		iv_right = (ImageView) contentview.findViewById(R.id.iv_right);
		monthDateView = (MonthDateView) contentview.findViewById(R.id.monthDateView);
		tv_date = (TextView) contentview.findViewById(R.id.date_text);
		tv_week = (TextView) contentview.findViewById(R.id.week_text);
		tv_today = (TextView) contentview.findViewById(R.id.tv_today);
		// 设置日历日期点击事件
		monthDateView.setTextView(tv_date, tv_week);
		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				// The month from MonthDateView is zero-based, hence the +1; month indexes below 9
				// (months 1 to 9) and days below 10 get a leading zero. For example, index 2 and
				// day 5 give year-03-05. The four conditions do not overlap, so exactly one branch
				// writes the string.
				if (date) {
					if (monthDateView.getmSelMonth() < 9 && monthDateView.getmSelDay() < 10) {
						tv_select_time1.setText(monthDateView.getmSelYear() + "-0" + (monthDateView.getmSelMonth() + 1)
								+ "-0" + monthDateView.getmSelDay());
						lastTime = monthDateView.getmSelYear() + "-0" + (monthDateView.getmSelMonth() + 1) + "-0"
								+ monthDateView.getmSelDay();
					}
					if (monthDateView.getmSelMonth() < 9 && monthDateView.getmSelDay() >= 10) {
						tv_select_time1.setText(monthDateView.getmSelYear() + "-0" + (monthDateView.getmSelMonth() + 1)
								+ "-" + monthDateView.getmSelDay());
						lastTime = monthDateView.getmSelYear() + "-0" + (monthDateView.getmSelMonth() + 1) + "-"
								+ monthDateView.getmSelDay();
					}
					if (monthDateView.getmSelMonth() >= 9 && monthDateView.getmSelDay() < 10) {
						tv_select_time1.setText(monthDateView.getmSelYear() + "-" + (monthDateView.getmSelMonth() + 1)
								+ "-0" + monthDateView.getmSelDay());
						lastTime = monthDateView.getmSelYear() + "-" + (monthDateView.getmSelMonth() + 1) + "-0"
								+ monthDateView.getmSelDay();
					}
					if (monthDateView.getmSelMonth() >= 9 && monthDateView.getmSelDay() >= 10) {
						tv_select_time1.setText(monthDateView.getmSelYear() + "-" + (monthDateView.getmSelMonth() + 1)
								+ "-" + monthDateView.getmSelDay());
						lastTime = monthDateView.getmSelYear() + "-" + (monthDateView.getmSelMonth() + 1) + "-"
								+ monthDateView.getmSelDay();
					}
				} else {
					if (monthDateView.getmSelMonth() < 9 && monthDateView.getmSelDay() < 10) {
						tv_select_time2.setText(monthDateView.getmSelYear() + "-0" + (monthDateView.getmSelMonth() + 1)
								+ "-0" + monthDateView.getmSelDay());
						nextTime = monthDateView.getmSelYear() + "-0" + (monthDateView.getmSelMonth() + 1) + "-0"
								+ monthDateView.getmSelDay();
					}
					if (monthDateView.getmSelMonth() < 9 && monthDateView.getmSelDay() >= 10) {
						tv_select_time2.setText(monthDateView.getmSelYear() + "-0" + (monthDateView.getmSelMonth() + 1)
								+ "-" + monthDateView.getmSelDay());
						nextTime = monthDateView.getmSelYear() + "-0" + (monthDateView.getmSelMonth() + 1) + "-"
								+ monthDateView.getmSelDay();
					}
					if (monthDateView.getmSelMonth() >= 9 && monthDateView.getmSelDay() < 10) {
						tv_select_time2.setText(monthDateView.getmSelYear() + "-" + (monthDateView.getmSelMonth() + 1)
								+ "-0" + monthDateView.getmSelDay());
						nextTime = monthDateView.getmSelYear() + "-" + (monthDateView.getmSelMonth() + 1) + "-0"
								+ monthDateView.getmSelDay();
					}
					if (monthDateView.getmSelMonth() >= 9 && monthDateView.getmSelDay() >= 10) {
						tv_select_time2.setText(monthDateView.getmSelYear() + "-" + (monthDateView.getmSelMonth() + 1)
								+ "-" + monthDateView.getmSelDay());
						nextTime = monthDateView.getmSelYear() + "-" + (monthDateView.getmSelMonth() + 1) + "-"
								+ monthDateView.getmSelDay();
					}
				}
				// The date is applied as soon as it is tapped; closing the popup runs
				// poponDismissListener.
				popupWindow.dismiss();
			}
		});
		setOnlistener();
		popupWindow.setOnDismissListener(new poponDismissListener());
		popupWindow.showAtLocation(contentview, Gravity.CENTER,0,0);
	}

	/**
	 * Links the month-navigation and today controls of the popup to monthDateView; it needs the
	 * fields that showDatePopupwindowu has just filled.
	 */
	private void setOnlistener() {
		// 上一个月
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.onLeftClick();
			}
		});
		// 下一个月
		iv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.onRightClick();
			}
		});
		// 返回今天
		tv_today.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthDateView.setTodayToView();
			}
		});
	}

	/**
	 * 此方法用于改变背景的透明度，从而达到“变暗”的效果
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Window-level alpha dims everything behind a popup; 0.5 dims it and 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * True when the pending reply is for a refresh or new query (stop the refresh header, replace
	 * rows) and false for load-more (stop the footer, append rows, undo page on failure).
	 */
	private boolean isRefreshOfLoad;

	private void refreshData() {
		refresh_view = (XRefreshView) findViewById(R.id.refresh_view);
		refresh_view.setPullRefreshEnable(true);
		refresh_view.setPullLoadEnable(true);
		refresh_view.setAutoLoadMore(false);
		refresh_view.setAutoRefresh(false);
		refresh_view.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh drops any range picked in the calendar and goes back to the
				// default range from page 1.
				isRefreshOfLoad = true;
				lastRefreshTime = refresh_view.getLastRefreshTime();
				page =1;
				refresh_view.setLoadComplete(false);
				lastTime = "1990-09-09";
				nextTime = Util.getDate();
				HttpUtil.selectPlayAd(RsaU.addStringPublickey(getuserNames()), page,  RsaU.addStringPublickey(lastTime),  RsaU.addStringPublickey(nextTime), handler);
				// Hides the end-of-data marker that load-more shows once past the last page.
				findViewById(R.id.tv_null_data).setVisibility(View.GONE);
				// isSearch true suppresses the no-data toast for refresh and load-more replies.
				isSearch = true;
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				isRefreshOfLoad = false;
				if (bean != null) {
					page++;
					// getPages() is parsed as an int, so a non-numeric value throws. Once page
					// passes the total page count, no request is sent and further loading is
					// turned off. If no reply has arrived yet, bean is null and nothing is
					// requested.
					if (page > Integer.parseInt(bean.getPages())) {
						findViewById(R.id.tv_null_data).setVisibility(View.VISIBLE);
						refresh_view.setLoadComplete(true);

					} else {
						// Falls back to the default range if either end was never set.
						if (lastTime ==null || nextTime == null) {
							lastTime = "1990-09-09";
							nextTime = Util.getDate();
						}
						HttpUtil.selectPlayAd(RsaU.addStringPublickey(getuserNames()), page,  RsaU.addStringPublickey(lastTime),  RsaU.addStringPublickey(nextTime), handler);
						isSearch = true;
					}
				} else {
					// Ends the footer spinner at once, since with no parsed reply there is no page
					// count to check against.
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

	/**
	 * Static, so the value read from refresh_view at the last pull is shared across instances of
	 * this screen.
	 */
	public static long lastRefreshTime;

	/**
	 * When false, an empty reply shows the no-data toast; only the query button sets it false.
	 */
	private boolean isSearch;

	/**
	 * Each call schedules one task on the screen's timer, which fires once after 5000 ms. If no
	 * good reply has cleared isNetwork by then, message 145 switches the empty layout to its error
	 * state.
	 */
	private void isDismissDialog() {// 五秒钟之后取消dialog的显示
		// Runs on the timer thread, so it only reads isNetwork and passes the result to handler,
		// which handles it on the handler's thread.
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				if (isShowingLoadDialog()) {
					dismissLoadingDialog();
				}
				//判断是否联网
				if (isNetwork) {
					Message message = new Message();
					message.what = MyConfig.DISMISSDIALOG;
					message.obj = 1;
					handler.sendMessage(message);
				}
			}

		};
		timer.schedule(task, 5 * 1000);
	}

	private Handler handler = new Handler(new Handler.Callback() {

		// Holds the Arrays.asList view of the latest reply's rows, which are then copied into
		// list.
		List lists = new ArrayList();

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case MyConfig.PLAY_AD:// 实时精彩广告
					String result = (String) message.obj;
					// Chooses which spinner to stop before the reply is checked, so a bad reply
					// still ends the refresh or load-more animation.
					if (isRefreshOfLoad) {
						refresh_view.stopRefresh();
					} else {
						refresh_view.stopLoadMore();
					}
					// "-2", null or invalid JSON leaves the list unchanged and takes back a
					// load-more's page, and isNetwork stays as it was, so the five-second timer can
					// still show the error view.
					if ("-2".equals(result) || result == null || !HttpUtil.isGoodJson(result)) {
						if (!isRefreshOfLoad && page > 1) {
							page--;
						}
						break;
					}
					// Marks a good reply, so an armed five-second check no longer shows the error
					// view.
					isNetwork = false;

					if (isShowingLoadDialog()) {
						dismissLoadingDialog();
					}
					//上下刷新显示
					refresh_view.setPullRefreshEnable(true);
					refresh_view.setPullLoadEnable(true);

					// A reply that passes isGoodJson but has no shuju rows still replaces bean, so
					// onLoadMore then uses its page count.
					bean = new Gson().fromJson(result, PageAdvertisementBean.class);
					if(bean.getShuju() != null && bean.getShuju().length !=0 ){
						lists = Arrays.asList(bean.getShuju());
						// Hides the empty or error layout and the error container once a page with
						// rows arrives.
						if(emptyLayout.isShown()){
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
					}else{
						// A refresh or a new query with no rows drops the rows of the earlier range.
						if (isRefreshOfLoad) {
							list.clear();
							adp.ToUpdate(list);
						}
						emptyLayout.showEmpty();
						if (!isSearch) {
							showShortToast("此时间按段暂无数据");
						}
					}

					break;
				case MyConfig.DISMISSDIALOG:
					// Reached from the five-second check; it shows the error state whatever the
					// list currently holds.
					emptyLayout.showError();
					break;
			}
			return true;
		}
	});

	/**
	 * volatile because the timer thread reads it while the main thread sets it in the click
	 * handler and in the reply handler.
	 */
	private volatile boolean isNetwork = true;

	// 弹出日期时间选择器
	public class PopupWindows extends PopupWindow {

		/**
		 * Builds and shows a full-screen calendar popup at the bottom of the window. It reopens on
		 * the last tapped day kept in dates, and a tap on a day of the shown month writes that day
		 * into lastTime or nextTime according to date.
		 */
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.popupwindow_calendar, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_1));

			setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(false);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			final TextView popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
			final KCalendar calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
			Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);

			popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");

			// dates is split on its dashes: the text before the first '-' is the year and the text
			// between the first and last '-' is the month; a value without two dashes makes
			// substring or parseInt throw.
			if (dates !=null) {
				int years = Integer.parseInt(dates.substring(0,dates.indexOf("-")));
				int month = Integer.parseInt(dates.substring(dates.indexOf("-")+1,dates.lastIndexOf("-")));
				popupwindow_calendar_month.setText(years + "年" + month + "月");
				calendar.showCalendar(years,month);
				calendar.setCalendarDayBgColor(dates, R.mipmap.calendar_date_focused);
			}

			List<String> list = new ArrayList<>();
			// 设置标记列表
			list.add("2014-04-01");
			list.add("2014-04-02");
			//标记日期，标记的日期会在日历上用背景颜色加以区分
			calendar.addMarks(list, 0);

			calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

				public void onCalendarClick(int row, int col, String dateFormat) {
					int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-")+1,dateFormat.lastIndexOf("-")));

					// A tapped day from the previous month moves the calendar back; for example,
					// with the calendar on month 1 and a day of month 12 tapped, 1 - 12 = -11 and
					// lastMonth runs. The mirrored test moves it forward, and only a day of the
					// shown month is selected.
					if(calendar.getCalendarMonth()-month==1//跨年跳转
							||calendar.getCalendarMonth()-month==-11){
						calendar.lastMonth();

					}else if(month-calendar.getCalendarMonth()==1 //跨年跳转
							||month-calendar.getCalendarMonth()==-11){
						calendar.nextMonth();

					}else {
						calendar.removeAllBgColor();
						calendar.setCalendarDayBgColor(dateFormat, R.mipmap.calendar_date_focused);
						// Kept in the activity field so the next popup reopens on this day; the
						// string given by KCalendar is what later goes to selectPlayAd.
						dates = dateFormat;
						Logg.d(""+dates);
						if (date) {
							tv_select_time1.setText(dates);
							lastTime = dates;
						} else {
							tv_select_time2.setText(dates);
							nextTime = dates;
						}
					}
				}
			});

			calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

				public void onCalendarDateChanged(int year, int month) {
					popupwindow_calendar_month.setText(year + "年" + month + "月");
				}

			});


			RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_last_month);
			popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					calendar.lastMonth();
				}

			});

			RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_next_month);
			popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					calendar.nextMonth();
				}

			});
			popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Only closes the popup; the chosen date was already stored on tap, and a new
					// request is sent only when the query button is pressed.
					PopupWindows.this.dismiss();
				}

			});

		}

	}
	/**
	 * Last day tapped in a PopupWindows calendar, or null before any tap; the picker reads it to
	 * choose the month it opens on.
	 */
	String dates = null;
	/**
	 * Restores full window opacity after the date popup from showDatePopupwindowu closes, undoing
	 * backgroundAlpha(0.5f).
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

}
