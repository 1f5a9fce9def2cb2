/*
 * Hosts the main screen as three fragment slots (top, center and bottom) and swaps the top and
 * center fragments when the bottom fragment reports a tab click through OnHomeBottomClick.
 * repeatClick records the current tab, so clicking it again commits an empty transaction instead
 * of replacing fragments. Releasing the back key twice within two seconds ends the process.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.fragments.CreateAdCenterFm;
import zhang.kaifa.qecm.qyjg.fragments.CreateAdTopFm;
import zhang.kaifa.qecm.qyjg.fragments.FinancialStatementsCenterFm;
import zhang.kaifa.qecm.qyjg.fragments.FinancialStatementsTopFm;
import zhang.kaifa.qecm.qyjg.fragments.HomeBottomFm;
import zhang.kaifa.qecm.qyjg.fragments.HomeCenterFm;
import zhang.kaifa.qecm.qyjg.fragments.HomeTopFm;
import zhang.kaifa.qecm.qyjg.fragments.MembersCenterFm;
import zhang.kaifa.qecm.qyjg.fragments.NotFm;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;

public class HomeAty extends BaseActivity implements HomeBottomFm.OnHomeBottomClick{
    private static final String TAG="HomeAty";
    /**
     * Private tab markers compared only with repeatClick; the switch itself matches HomeBottomFm's
     * position constants.
     */
    private static final int HOME_BOTTOM_HOME=293;
    private static final int HOME_BOTTOM_CREATE_AD=294;
    private static final int HOME_BOTTOM_FINAANCIAL_STATEMENTS=295;
    private static final int HOME_BOTTOM_MEMBERS=296;
    private HomeTopFm homeTopFm;
    private HomeCenterFm homeCenterFm;
    private HomeBottomFm homeBottomFm;
    private FragmentTransaction ft;
    private int repeatClick=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home);
        initViews();
    }

    @Override
    protected void initViews() {
    // The home fragments are reused while the other tabs get new instances on every switch, so
    // only the home tab keeps its fragment state. replace, not add: after a recreation the
    // containers already hold the restored fragments.
    ft= getSupportFragmentManager().beginTransaction();
        if(homeTopFm==null){
            homeTopFm=new HomeTopFm();
            ft.replace(R.id.home_top, homeTopFm);
        }
        if(homeCenterFm==null){
            homeCenterFm=new HomeCenterFm();
            ft.replace(R.id.home_center, homeCenterFm);
         }
        if(homeBottomFm==null){
            homeBottomFm=new HomeBottomFm();
            ft.replace(R.id.home_bottom, homeBottomFm);
        }
        // Registers this activity as the receiver of bottom tab clicks, which then arrive in
        // setHomeBottomOnClickLinstener.
        homeBottomFm.setHomeBottomOnClick(this);
        ft.commit();
        // The screen opens on the home tab, so a first click on home changes nothing.
        repeatClick= HOME_BOTTOM_HOME;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void setHomeBottomOnClickLinstener(View v, int positon) {
        // A new transaction is started per click and committed at the end even when no case
        // replaced anything, as on a repeat click or an unmatched position.
        ft= getSupportFragmentManager().beginTransaction();
        switch (positon){
            //首页界面
            case HomeBottomFm.BOTTOM_HOME:
                if(repeatClick!=HOME_BOTTOM_HOME){
                    repeatClick=HOME_BOTTOM_HOME;
                    // Home fragments are created only if missing and are then reused on later
                    // switches back to home.
                    if(homeTopFm==null){
                        homeTopFm=new HomeTopFm();
                    }
                    if(homeCenterFm==null){
                        homeCenterFm=new HomeCenterFm();
                    }
                    ft.replace(R.id.home_top,homeTopFm);
                    ft.replace(R.id.home_center, homeCenterFm);
                }

                break;
            case HomeBottomFm.BOTTOM_CREATE_AD:
                if(repeatClick!=HOME_BOTTOM_CREATE_AD) {
                    repeatClick = HOME_BOTTOM_CREATE_AD;
                    ft.replace(R.id.home_top, new CreateAdTopFm());
                    ft.replace(R.id.home_center, new CreateAdCenterFm());
                }
                break;
            case HomeBottomFm.BOTTOM_FINANCIAL_STATMENTS:
                if(repeatClick!=HOME_BOTTOM_FINAANCIAL_STATEMENTS) {
                    repeatClick=HOME_BOTTOM_FINAANCIAL_STATEMENTS;
                    ft.replace(R.id.home_top, new FinancialStatementsTopFm());
                    ft.replace(R.id.home_center, new FinancialStatementsCenterFm());
                }
                break;
            case HomeBottomFm.BOTTOM_MEMBERS:
                if(repeatClick!=HOME_BOTTOM_MEMBERS) {
                    repeatClick=HOME_BOTTOM_MEMBERS;
                    ft.replace(R.id.home_top, new  NotFm());
                    ft.replace(R.id.home_center, new MembersCenterFm());
                }
                break;
        }
        ft.commit();
    }

    /**
     * Time of the last back release that showed the hint; starting at 0 makes the first release
     * always show it.
     */
    private long firstTime=0;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                long secondTime=System.currentTimeMillis();
                // Example: releases at 10000 ms and 11500 ms differ by 1500, so the second one
                // exits; a release at 12500 ms would differ by 2500, show the hint again and
                // become the new reference.
                if(secondTime-firstTime>2000){
                    Toast.makeText(HomeAty.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime=secondTime;
                    // Returning true consumes the key, so the default back handling does not close
                    // the activity.
                    return true;
                }else{
                    System.exit(0);
                }
                break;

        }
        return super.onKeyUp(keyCode, event);
    }
}
