/*
 * Robolectric smoke tests for the two entry screens. The login activity must show its username,
 * password and login views. The home activity must swap its centre fragment as each bottom tab is
 * clicked while keeping a top fragment with a view. It must also survive recreation without
 * stacking duplicate fragments. Each click is followed by idling the main looper so pending
 * fragment transactions commit before the fragment manager is queried.
 */
package zhang.kaifa.qecm.qyjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import zhang.kaifa.qecm.qyjg.activitys.HomeAty;
import zhang.kaifa.qecm.qyjg.activitys.LoginAty;
import zhang.kaifa.qecm.qyjg.fragments.CreateAdCenterFm;
import zhang.kaifa.qecm.qyjg.fragments.FinancialStatementsCenterFm;
import zhang.kaifa.qecm.qyjg.fragments.HomeCenterFm;
import zhang.kaifa.qecm.qyjg.fragments.MembersCenterFm;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void loginScreenShowsItsFields() {
        LoginAty aty = Robolectric.setupActivity(LoginAty.class);
        EditText user = (EditText) aty.findViewById(R.id.et_log_username);
        EditText password = (EditText) aty.findViewById(R.id.et_log_password);
        assertTrue(user.isShown());
        assertTrue(password.isShown());
        assertTrue(aty.findViewById(R.id.bt_log).isShown());
    }

    @Test
    public void homeSwitchesThroughItsFourTabs() {
        HomeAty aty = Robolectric.setupActivity(HomeAty.class);
        // tabs and centers are parallel arrays: clicking tabs[i] must put centers[i] in
        // home_center. The home tab comes last, so the loop also checks returning to it after the
        // other three.
        int[] tabs = {R.id.lv_home_bottom_create_ad, R.id.lv_home_bottom_financial_statements,
                R.id.lv_home_bottom_members, R.id.lv_home_bottom_home};
        Class<?>[] centers = {CreateAdCenterFm.class, FinancialStatementsCenterFm.class,
                MembersCenterFm.class, HomeCenterFm.class};
        for (int i = 0; i < tabs.length; i++) {
            aty.findViewById(tabs[i]).performClick();
            // Fragment transactions are posted to the main looper; without idling,
            // findFragmentById would still return the previous fragment.
            ShadowLooper.idleMainLooper();
            assertEquals(centers[i], aty.getSupportFragmentManager().findFragmentById(R.id.home_center).getClass());
            assertNotNull(aty.getSupportFragmentManager().findFragmentById(R.id.home_top).getView());
        }
    }

    @Test
    public void homeRecreatedHoldsOneFragmentPerContainer() {
        ActivityController<HomeAty> controller = Robolectric.buildActivity(HomeAty.class).setup();
        controller.recreate();
        HomeAty aty = controller.get();
        ShadowLooper.idleMainLooper();
        for (int id : new int[]{R.id.home_top, R.id.home_center, R.id.home_bottom}) {
            // After recreate each container must hold exactly one child; a count of 2 would mean a
            // restored fragment and a newly added one are both attached.
            assertEquals(1, ((ViewGroup) aty.findViewById(id)).getChildCount());
        }
        aty.findViewById(R.id.lv_home_bottom_create_ad).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CreateAdCenterFm.class, aty.getSupportFragmentManager().findFragmentById(R.id.home_center).getClass());
    }
}
