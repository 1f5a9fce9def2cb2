/*
 * Inflates the top header layout and makes its lv_home_top_info view open SystemMessageListAty
 * when tapped. The view is the fragment's only state.
 */
package zhang.kaifa.qecm.qyjg.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.activitys.SystemMessageListAty;

/**
 * 投资与市值顶行
 */

public class FinancialStatementsTopFm extends Fragment {
    private View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager itself adds the returned view to
        // container.
        view = inflater.inflate(R.layout.fm_financial_statements_top, container, false);
        view.findViewById(R.id.lv_home_top_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SystemMessageListAty.class);
                startActivity(intent);
            }
        });
        return view;
    }
}
