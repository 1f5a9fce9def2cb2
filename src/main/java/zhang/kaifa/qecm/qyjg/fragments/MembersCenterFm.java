/*
 * Shows the member's balance, today's spending, user name and four advertisement counts fetched
 * from the server, and sends taps on its rows to other screens. onCreateView inflates the layout,
 * and iniViews then sends the request, shows a loading dialog, starts a 5000 ms timer and looks up
 * the views. The reply comes back as a message to handler, which parses it with Gson into bean and
 * fills the text views through setTextView. The volatile isNetwork flag, shared by handler and the
 * timer thread, decides whether the wait ends in a server error toast; onDestroy cancels the
 * timer.
 */
package zhang.kaifa.qecm.qyjg.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.activitys.EffectiveAdvertisingAty;
import zhang.kaifa.qecm.qyjg.activitys.ExpiredAdvertisingAty;
import zhang.kaifa.qecm.qyjg.activitys.LoginAty;
import zhang.kaifa.qecm.qyjg.activitys.ModifyInformationAty;
import zhang.kaifa.qecm.qyjg.activitys.ModifyPasswordAty;
import zhang.kaifa.qecm.qyjg.activitys.NotThroughAty;
import zhang.kaifa.qecm.qyjg.activitys.OnlineRechargeBeeCloudAty;
import zhang.kaifa.qecm.qyjg.activitys.PendingAuditAty;
import zhang.kaifa.qecm.qyjg.activitys.RechargeRecordAty;
import zhang.kaifa.qecm.qyjg.activitys.SystemMessageListAty;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PageAdHomeDataBean;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.LoadingDialog;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;

/**
 * 
 * 会员中心的Fragment
 * 
 */
public class MembersCenterFm extends Fragment implements View.OnClickListener {

	private View view;
	private ImageView img_members_pending_audit;
	private ImageView img_members_expired_advertising;
	private ImageView img_members_not_through;
	private ImageView img_members_effective_advertising;

	private TextView tv_members_pending_audit_number;
	private TextView tv_members_expired_advertising_number;
	private TextView tv_members_not_through_number;
	private TextView tv_members_effective_advertising_number;

	private TextView tv_members_now_money;
	private TextView tv_members_today_consumption;
	private TextView tv_members_username;
	/**
	 * Last parsed reply; replaced on each good HOME_DATA message and read only by setTextView.
	 */
	private PageAdHomeDataBean bean;

	/**
	 * Built when the fragment object is constructed, so it runs on that thread's looper; both the
	 * HTTP reply and the timer's timeout message are handled here.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MyConfig.HOME_DATA:
				String result = (String) msg.obj;
				// A reply counts as good only if it is non-null, not "-2" and valid JSON according
				// to HttpUtil.isGoodJson; anything else is ignored here and leaves isNetwork true,
				// so the timer reports an error.
				if (!"-2".equals(result) && result != null
						&& HttpUtil.isGoodJson(result)) {
					// Clearing the flag before the timer fires keeps the timer task from posting
					// the error message.
					isNetwork = false;
					/**关闭提示框*/
					mLoadingDialog.dismiss();
					
					bean = new Gson().fromJson(result,
							PageAdHomeDataBean.class);
					// setTextView dereferences bean, so it runs only when parsing produced an
					// object.
					if (bean != null) {
						setTextView();
					}
				}

				break;
			case MyConfig.DISMISSDIALOG:
				// Reached only through the timer task, when no good reply cleared isNetwork within
				// 5000 ms.
				if (getActivity() != null) {
					Util.showToastShort(getActivity(), "服务器异常，请稍后重试");
				}
				break;

			default:
				break;
			}
			// Returning true marks every message as handled, so the Handler's own handleMessage is
			// not called.
			return true;
		}
	});

	/**
	 * 显示会员数据
	 */
	private void setTextView() {

		// The balance and daily spending are shown as returned, with 元 appended and no number
		// formatting.
		tv_members_now_money.setText(bean.getDough() + "元");
		tv_members_today_consumption.setText(bean.getDay_consu() + "元");
		tv_members_username.setText(bean.getUsername());

		// The counts are strings and are shown as returned.
		tv_members_pending_audit_number.setText(bean.getWscount());
		tv_members_expired_advertising_number.setText(bean.getGqcount());
		tv_members_not_through_number.setText(bean.getWtgcount());
		tv_members_effective_advertising_number.setText(bean.getYxcount());

	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fm_members_center_center, container,
				false);
		iniViews();
		return view;
	}

	private void iniViews() {
		// The stored user name goes through RsaU.addStringPublickey before it is sent; the request
		// is issued before the dialog and views are set up, and its reply is delivered to handler.
		String names = RsaU.addStringPublickey(Util.getUserName(getActivity()));
		HttpUtil.getHomeData(names, 1, handler);

		/**等待提示*/
		mLoadingDialog = new LoadingDialog(this.getActivity());
		// The dialog is dismissed either by a good reply in handler or by the timer task after
		// 5000 ms, and both paths call dismiss.
		mLoadingDialog.show();
		isDismissDialog();
		
		// Every row below is routed to onClick, which picks the target screen by view id.
		view.findViewById(R.id.rel_members_online_recharge)
				.setOnClickListener(this);
		view.findViewById(R.id.rel_members_recharge_record).setOnClickListener(
				this);
		view.findViewById(R.id.rel_members_perfect_information)
				.setOnClickListener(this);
		view.findViewById(R.id.rel_members_modify_password).setOnClickListener(
				this);
		view.findViewById(R.id.rel_member_system_info).setOnClickListener(this);
		view.findViewById(R.id.rel_members_exit).setOnClickListener(this);

		view.findViewById(R.id.rel_members_pending_audit).setOnClickListener(
				this);
		view.findViewById(R.id.rel_members_expired_advertising)
				.setOnClickListener(this);
		view.findViewById(R.id.rel_members_not_through).setOnClickListener(
				this);
		view.findViewById(R.id.rel_members_effective_advertising)
				.setOnClickListener(this);

		img_members_pending_audit = (ImageView) view
				.findViewById(R.id.img_members_pending_audit);
		img_members_expired_advertising = (ImageView) view
				.findViewById(R.id.img_members_expired_advertising);
		img_members_not_through = (ImageView) view
				.findViewById(R.id.img_members_not_through);
		img_members_effective_advertising = (ImageView) view
				.findViewById(R.id.img_members_effective_advertising);

		tv_members_pending_audit_number = (TextView) view
				.findViewById(R.id.tv_members_pending_audit_number);
		tv_members_expired_advertising_number = (TextView) view
				.findViewById(R.id.tv_members_expired_advertising_number);
		tv_members_not_through_number = (TextView) view
				.findViewById(R.id.tv_members_not_through_number);
		tv_members_effective_advertising_number = (TextView) view
				.findViewById(R.id.tv_members_effective_advertising_number);

		tv_members_now_money = (TextView) view
				.findViewById(R.id.tv_members_now_money);
		tv_members_today_consumption = (TextView) view
				.findViewById(R.id.tv_members_today_consumption);
		tv_members_username = (TextView) view
				.findViewById(R.id.tv_members_username);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rel_members_pending_audit:
			// Opening one of the four ad lists hides that row's image view before the activity
			// starts; nothing in this class makes it visible again.
			img_members_pending_audit.setVisibility(View.GONE);
			intent = new Intent(getActivity(), PendingAuditAty.class);
			break;
		case R.id.rel_members_expired_advertising:
			img_members_expired_advertising.setVisibility(View.GONE);
			intent = new Intent(getActivity(), ExpiredAdvertisingAty.class);
			break;
		case R.id.rel_members_not_through:
			img_members_not_through.setVisibility(View.GONE);
			intent = new Intent(getActivity(), NotThroughAty.class);
			break;
		case R.id.rel_members_effective_advertising:
			img_members_effective_advertising.setVisibility(View.GONE);
			intent = new Intent(getActivity(), EffectiveAdvertisingAty.class);
			break;
		case R.id.rel_member_system_info:
			intent = new Intent(getActivity(), SystemMessageListAty.class);
			break;
		case R.id.rel_members_perfect_information:
			intent = new Intent(getActivity(), ModifyInformationAty.class);
			break;
		case R.id.rel_members_online_recharge:
			intent = new Intent(getActivity(), OnlineRechargeBeeCloudAty.class);
			break;
		case R.id.rel_members_recharge_record:
			intent = new Intent(getActivity(), RechargeRecordAty.class);
			break;
		case R.id.rel_members_modify_password:
			intent = new Intent(getActivity(), ModifyPasswordAty.class);
			break;
		case R.id.rel_members_exit:
			intent = new Intent(getActivity(), LoginAty.class);
			// commit() writes synchronously, so every key in the "config" preferences is removed
			// before LoginAty starts.
			getActivity().getSharedPreferences("config",
					Context.MODE_PRIVATE).edit().clear().commit();
			break;

		default:
			break;
		}
		// An id that matched no case leaves intent null and starts nothing.
		if (intent != null)
			startActivity(intent);
	}

	/** A dialog shows when waiting */
	protected LoadingDialog mLoadingDialog;
	/**
	 * volatile because it is written by handler and isDismissDialog but read on the Timer's own
	 * thread.
	 */
	private volatile boolean isNetwork = true;
	/**
	 * One Timer per fragment instance; once onDestroy cancels it, no further task can be scheduled
	 * on it.
	 */
	private final Timer timer = new Timer();
	/**
	 * Most recently scheduled timeout, kept so that a new call can cancel the older one.
	 */
	private TimerTask task;

	@Override
	public void onDestroy() {
		// Drops any pending timeout so that it cannot fire after the fragment is destroyed.
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * 提示框5秒后关闭，未收到数据则提示服务器异常
	 */
	private void isDismissDialog() {
		// Reset on each call, so a new wait counts as unanswered until handler clears the flag.
		isNetwork = true;
		if (task != null) task.cancel();
		task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread once 5000 ms have passed, and dismisses the dialog
				// whether or not a reply arrived.
				mLoadingDialog.dismiss();
				// isNetwork is set by each request and only cleared by a good response, so a late,
				// bad or missing reply all lead to message 145 and the server error toast.
				if (isNetwork) {
					// The error is handed to handler rather than shown from here, so the toast is
					// made on the handler's thread.
					Message message = new Message();
					message.what = MyConfig.DISMISSDIALOG;
					message.obj = 1;
					handler.sendMessage(message);
				}
			}
		};
		// The task can fire after the fragment has left the screen; case 145 guards against a null
		// activity for that reason.
		timer.schedule(task, 5000);
	}
}
