/*
 * Screen that only inflates the ac_web layout and leaves the view and event setup hooks of the
 * base activity empty.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.os.Bundle;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;

public class WebAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }
}
