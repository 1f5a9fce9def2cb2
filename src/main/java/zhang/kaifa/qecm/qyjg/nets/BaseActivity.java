package zhang.kaifa.qecm.qyjg.nets;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Timer;

import zhang.kaifa.qecm.qyjg.util.Util;

/**
 * Base of every screen: toasts, the loading dialog and the user id saved at login.
 * initViews()/initEvents() are called by the subclasses themselves after setContentView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    /** The screen's one thread for its timeout checks; cancelled when the screen is destroyed. */
    protected final Timer timer = new Timer();

    @Override
    protected void onDestroy() {
        // Cancelling drops every timeout check still scheduled and ends the timer thread. No new
        // Timer is ever made, so nothing may be scheduled on it after this point.
        timer.cancel();
        super.onDestroy();
    }

    protected abstract void initViews();

    protected abstract void initEvents();

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showShortToastRes(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        // Showing a dialog on a finishing activity can fail with a bad window token, so nothing is
        // shown.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** Also called from Timer threads and after the screen has finished. */
    public void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        // Dismissing off the main thread, or on a window that is already gone, can throw. The
        // error is only printed, so callers need no guard.
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowingLoadDialog() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /** The user id saved at login (read by the fragments through Util.getUserName). */
    public String getuserNames() {
        return Util.getUserName(this);
    }

    public void saveUserName(String uid) {
        // commit() writes synchronously before returning. Passing an empty id makes isLogin()
        // false.
        getSharedPreferences(Util.CONFIG, Context.MODE_PRIVATE).edit().putString(Util.KEY_UID, uid).commit();
    }

    public boolean isLogin() {
        // A missing id reads as "", and that counts as signed out.
        return !TextUtils.isEmpty(getuserNames());
    }
}
