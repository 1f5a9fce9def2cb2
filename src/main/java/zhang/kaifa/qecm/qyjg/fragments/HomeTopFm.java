/*
 * Inflates the home screen's top bar and makes this fragment the click handler for its two areas;
 * a tap on the info area starts SystemMessageListAty from the hosting activity.
 */
package zhang.kaifa.qecm.qyjg.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.activitys.SystemMessageListAty;

public class HomeTopFm extends Fragment implements View.OnClickListener {

	private View view;
	private LinearLayout lv_home_top_memu;
	private LinearLayout lv_home_top_info;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fm_home_top, container, false);
		// Runs after inflation because it looks up the two areas inside view.
		iniViews();
		return view;
	}

	private void iniViews() {
		lv_home_top_memu = (LinearLayout) view
				.findViewById(R.id.lv_home_top_memu);
		lv_home_top_info = (LinearLayout) view
				.findViewById(R.id.lv_home_top_info);

		lv_home_top_memu.setOnClickListener(this);
		lv_home_top_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		// Only the info branch builds an intent and starts an activity; every other id starts
		// nothing.
		switch (v.getId()) {
		case R.id.lv_home_top_memu:
			break;
		case R.id.lv_home_top_info:
			intent = new Intent(getActivity(), SystemMessageListAty.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
