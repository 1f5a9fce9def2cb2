/*
 * Inflates the layout for the title bar of the member center; it has no state and no listeners.
 */
package zhang.kaifa.qecm.qyjg.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zhang.kaifa.qecm.qyjg.R;

/**
 * 会员中心的标题栏
 */
public class NotFm extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so the FragmentManager can add the view itself.
        return inflater.inflate(R.layout.fm_not_top, container, false);
    }
}
