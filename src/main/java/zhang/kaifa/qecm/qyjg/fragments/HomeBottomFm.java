/*
 * Inflates a four-tab bottom menu, turns each tap into one of four position codes and reports it
 * to the host before restyling the tabs. onCreateView inflates the layout, and iniViews looks up
 * the views and registers this fragment as the click handler of each tab container. onClick maps
 * the tapped container's id to a code, calls the registered OnHomeBottomClick if one is set, and
 * then lets changeView show the tapped tab as pressed and the other three as normal. The host
 * hears taps only after it has called setHomeBottomOnClick; without that, only the highlight
 * changes.
 */
package zhang.kaifa.qecm.qyjg.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zhang.kaifa.qecm.qyjg.R;

/**
 * 对应fm_home_bottom.xml <br/> 描述:首页底部公用菜单
 */
public class HomeBottomFm extends Fragment implements View.OnClickListener {

	private static final String TAG = "HomeBottomFm";

	/**
	 * Root of the inflated layout; iniViews searches it, so it must be assigned before iniViews
	 * runs.
	 */
	private View view;
	/**
	 * Each tab has a clickable container, an icon and a label; only the containers get click
	 * listeners, while icons and labels are only restyled by changeView.
	 */
	private LinearLayout lv_home_bottom_home;
	private LinearLayout lv_home_bottom_create_ad;
	private LinearLayout lv_home_bottom_financial_statements;
	private LinearLayout lv_home_bottom_members;
	private TextView tv_home_bottom_home;
	private TextView tv_home_bottom_create_ad;
	private TextView tv_home_bottom_financial_statements;
	private TextView tv_home_bottom_members;
	private ImageView img_home_bottom_home;
	private ImageView img_home_bottom_create_ad;
	private ImageView img_home_bottom_financial_statements;
	private ImageView img_home_bottom_members;

	/**
	 * 首页
	 */
	public static final int BOTTOM_HOME = 289;
	/**
	 * 创建广告
	 */
	public static final int BOTTOM_CREATE_AD = 290;
	/**
	 * 财务报表
	 */
	public static final int BOTTOM_FINANCIAL_STATMENTS = 291;
	/**
	 * 会员中心
	 */
	public static final int BOTTOM_MEMBERS = 292;

	/**
	 * Stores the callback that onClick notifies; passing null stops notifications, but the tabs
	 * still restyle on each tap.
	 */
	public void setHomeBottomOnClick(OnHomeBottomClick linstener) {
		this.linstener = linstener;
	}

	/**
	 * Read on every click and allowed to be null, which onClick checks before calling it.
	 */
	public OnHomeBottomClick linstener;

	/**
	 * Fragment的onClick回调，用于activitys接口
	 * 
	 */
	public interface OnHomeBottomClick {
		/**
		 * Receives the tapped container view and one of the BOTTOM_ codes, or 0 when the id
		 * matched none of the four tabs.
		 */
		public void setHomeBottomOnClickLinstener(View v, int currentPosition);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the returned view is not added to container here; the fragment
		// framework attaches it.
		view = inflater.inflate(R.layout.fm_home_bottom, container, false);
		// Must follow inflation because it looks up children of view.
		iniViews();
		return view;
	}

	private void iniViews() {
		lv_home_bottom_home = (LinearLayout) view
				.findViewById(R.id.lv_home_bottom_home);
		lv_home_bottom_create_ad = (LinearLayout) view
				.findViewById(R.id.lv_home_bottom_create_ad);
		lv_home_bottom_financial_statements = (LinearLayout) view
				.findViewById(R.id.lv_home_bottom_financial_statements);
		lv_home_bottom_members = (LinearLayout) view
				.findViewById(R.id.lv_home_bottom_members);

		img_home_bottom_home = (ImageView) view
				.findViewById(R.id.img_home_bottom_home);
		img_home_bottom_create_ad = (ImageView) view
				.findViewById(R.id.img_home_bottom_create_ad);
		img_home_bottom_financial_statements = (ImageView) view
				.findViewById(R.id.img_home_bottom_financial_statements);
		img_home_bottom_members = (ImageView) view
				.findViewById(R.id.img_home_bottom_members);

		tv_home_bottom_home = (TextView) view
				.findViewById(R.id.tv_home_bottom_home);
		tv_home_bottom_create_ad = (TextView) view
				.findViewById(R.id.tv_home_bottom_create_ad);
		tv_home_bottom_financial_statements = (TextView) view
				.findViewById(R.id.tv_home_bottom_financial_statements);
		tv_home_bottom_members = (TextView) view
				.findViewById(R.id.tv_home_bottom_members);

		// Listeners sit on the whole LinearLayout of each tab, so a tap on its icon or label also
		// arrives with the container's id, as long as those children are not clickable themselves.
		lv_home_bottom_home.setOnClickListener(this);
		lv_home_bottom_create_ad.setOnClickListener(this);
		lv_home_bottom_financial_statements.setOnClickListener(this);
		lv_home_bottom_members.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays 0 for an unknown id; 0 is still passed to the listener, and changeView then
		// matches no case and leaves the tabs as they were.
		int positon = 0;
		switch (v.getId()) {
		case R.id.lv_home_bottom_home:
			positon = BOTTOM_HOME;
			break;
		case R.id.lv_home_bottom_create_ad:
			positon = BOTTOM_CREATE_AD;
			break;
		case R.id.lv_home_bottom_financial_statements:
			positon = BOTTOM_FINANCIAL_STATMENTS;
			break;
		case R.id.lv_home_bottom_members:
			positon = BOTTOM_MEMBERS;
			break;
		default:
			break;
		}
		// The host is notified before the tabs are restyled, so during the callback these views
		// still show the previous selection.
		if (linstener != null)
			linstener.setHomeBottomOnClickLinstener(v, positon);

		changeView(positon);
	}

	/**
	 * Each case gives the chosen tab the pressed icon and home_bottom_press colour and gives the
	 * other three their normal ones, so exactly one tab looks selected afterward; for example,
	 * positon 291 marks only the financial statements tab as pressed.
	 */
	private void changeView(int positon) {
		switch (positon) {
		case BOTTOM_HOME:
			img_home_bottom_home.setImageResource(R.mipmap.btn_home_press);
			img_home_bottom_create_ad
					.setImageResource(R.mipmap.btn_create_ad_normal);
			img_home_bottom_financial_statements
					.setImageResource(R.mipmap.btn_financial_statements_normal);
			img_home_bottom_members
					.setImageResource(R.mipmap.btn_members_normal);

			// getActivity() is dereferenced for every colour lookup, so changeView needs the
			// fragment to be attached to an activity.
			tv_home_bottom_home.setTextColor(getActivity().getResources()
					.getColor(R.color.home_bottom_press));
			tv_home_bottom_create_ad.setTextColor(getActivity().getResources()
					.getColor(R.color.home_bottom_normal));
			tv_home_bottom_financial_statements.setTextColor(getActivity()
					.getResources().getColor(R.color.home_bottom_normal));
			tv_home_bottom_members.setTextColor(getActivity().getResources()
					.getColor(R.color.home_bottom_normal));
			break;
		case BOTTOM_CREATE_AD:
			img_home_bottom_home.setImageResource(R.mipmap.btn_home_normol);
			img_home_bottom_create_ad
					.setImageResource(R.mipmap.btn_create_ad_press);
			img_home_bottom_financial_statements
					.setImageResource(R.mipmap.btn_financial_statements_normal);
			img_home_bottom_members
					.setImageResource(R.mipmap.btn_members_normal);

			tv_home_bottom_home.setTextColor(getActivity().getResources()
					.getColor(R.color.home_bottom_normal));
			tv_home_bottom_create_ad.setTextColor(getActivity().getResources()
					.getColor(R.color.home_bottom_press));
			tv_home_bottom_financial_statements.setTextColor(getActivity()
					.getResources().getColor(R.color.home_bottom_normal));
			tv_home_bottom_members.setTextColor(getActivity().getResources()
					.getColor(R.color.home_bottom_normal));
			break;
		case BOTTOM_FINANCIAL_STATMENTS:
			img_home_bottom_home.setImageResource(R.mipmap.btn_home_normol);
			img_home_bottom_create_ad
					.setImageResource(R.mipmap.btn_create_ad_normal);
			img_home_bottom_financial_statements
					.setImageResource(R.mipmap.btn_financial_statements_press);
			img_home_bottom_members
					.setImageResource(R.mipmap.btn_members_normal);

			tv_home_bottom_home.setTextColor(getActivity().getResources()
					.getColor(R.color.home_bottom_normal));
			tv_home_bottom_create_ad.setTextColor(getActivity().getResources()
					.getColor(R.color.home_bottom_normal));
			tv_home_bottom_financial_statements.setTextColor(getActivity()
					.getResources().getColor(R.color.home_bottom_press));
			tv_home_bottom_members.setTextColor(getActivity().getResources()
					.getColor(R.color.home_bottom_normal));
			break;
		case BOTTOM_MEMBERS:
			img_home_bottom_home.setImageResource(R.mipmap.btn_home_normol);
			img_home_bottom_create_ad
					.setImageResource(R.mipmap.btn_create_ad_normal);
			img_home_bottom_financial_statements
					.setImageResource(R.mipmap.btn_financial_statements_normal);
			img_home_bottom_members
					.setImageResource(R.mipmap.btn_members_press);

			tv_home_bottom_home.setTextColor(getActivity().getResources()
					.getColor(R.color.home_bottom_normal));
			tv_home_bottom_create_ad.setTextColor(getActivity().getResources()
					.getColor(R.color.home_bottom_normal));
			tv_home_bottom_financial_statements.setTextColor(getActivity()
					.getResources().getColor(R.color.home_bottom_normal));
			tv_home_bottom_members.setTextColor(getActivity().getResources()
					.getColor(R.color.home_bottom_press));
			break;
		// Codes other than the four constants, including the 0 from an unknown id, change nothing.
		default:
			break;
		}
	}
}
