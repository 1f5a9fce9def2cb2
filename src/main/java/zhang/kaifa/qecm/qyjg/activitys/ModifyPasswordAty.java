/*
 * Lets a user change the password. onClick calls chek, which reads the four fields into the
 * userName and password fields and shows a toast for the first rule that fails. When every rule
 * passes and a network is present, the request goes to HttpUtil.modifyPassword along with the
 * handler. isDismissDialog then arms a 5000 ms timer. A usable reply clears isNetwork so the timer
 * stays quiet; otherwise the timer posts DISMISSDIALOG and the handler shows the server error
 * toast.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;

/**
 * 修改密码
 *
 */
public class ModifyPasswordAty extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ModifyPasswordAty";
    private TextView tv_modify_old_password, tv_modify_new_password, tv_modify_enter_password, tv_modify_name;//旧密码、新密码、确认密码、用户名
    /**
     * Filled by chek on each confirm tap and read right after by the request; they hold the
     * trimmed text, not the raw field contents.
     */
    private String newPassword, oldPassword, twoNewPassword, userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_password);
        initViews();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.lin_back).setOnClickListener(this);
        findViewById(R.id.btn_modify_password_enter).setOnClickListener(this);
        findViewById(R.id.btn_modify_password_cancle).setOnClickListener(this);
        tv_modify_old_password = (TextView) findViewById(R.id.tv_modify_old_password);
        tv_modify_new_password = (TextView) findViewById(R.id.tv_modify_new_password);
        tv_modify_enter_password = (TextView) findViewById(R.id.tv_modify_enter_password);
        tv_modify_name = (TextView) findViewById(R.id.tv_modify_name);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back://返回键
                finish();
                break;
            case R.id.btn_modify_password_enter://确认
                if (chek()) {
                    if (Util.isNetworkInfo(this)) {
                        // Arguments are the stored login name from getuserNames, then the typed
                        // user name, old password, new password and repeat, in that order, each
                        // passed through RsaU.addStringPublickey.
                        HttpUtil.modifyPassword(RsaU.addStringPublickey(getuserNames()), RsaU.addStringPublickey(userName),
                                RsaU.addStringPublickey(oldPassword), RsaU.addStringPublickey(newPassword), RsaU.addStringPublickey(twoNewPassword), handler);
                        // The timer is armed right after the request is handed off, so the 5000 ms
                        // window starts from the send.
                        isDismissDialog();
                        dismissLoadingDialog();
                    } else {
                        showShortToastRes(R.string.network_info_error);
                    }
                }
                break;
            case R.id.btn_modify_password_cancle://取消
                finish();
                break;
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the activity; both the
     * reply and the Timer task's DISMISSDIALOG message are handled there and can touch views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyConfig.MODIFY_PASSWORD:
                    String result = (String) msg.obj;
                    // A null reply, a "-2" reply or one that HttpUtil.isGoodJson rejects is
                    // dropped with no toast, and since isNetwork stays true the timer later
                    // reports the server error.
                    if (!"-2".equals(result) && result != null && HttpUtil.isGoodJson(result)) {
                        isNetwork = false;
                        Logg.d("ModifyPasswordAtyresult=" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getInt throws JSONException when "status" is missing or not a
                            // number, which the catch below only prints. Statuses 1, 2 and 6 show
                            // their error string and keep the screen open; status 5 shows the
                            // success string and calls finish; any other status shows nothing.
                            int status = jsonObject.getInt("status");
                            switch (status) {
                                case 1:
                                    showShortToastRes(R.string.error_username);
                                    break;
                                case 2:
                                    showShortToastRes(R.string.error_password);
                                    break;
                                case 5:
                                    showShortToastRes(R.string.ok_password);
                                    finish();
                                    break;
                                case 6:
                                    showShortToastRes(R.string.error_modify_password);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MyConfig.DISMISSDIALOG:
                    showShortToastRes(R.string.error_server);
                    break;
            }
            return true;
        }
    });


    /**
     * 验证
     *
     * @return
     */
    private Boolean chek() {
        // Checks run in a fixed order and stop at the first failure: user name 4 to 20 characters,
        // then old, new and repeated password 6 to 32 characters each, then new equals repeat. For
        // example a trimmed name "abc" has length 3 and fails the second test, so no password is
        // checked. Lengths count the trimmed text, so "  abcd " passes as "abcd".
        Boolean isPass = false;
        userName = tv_modify_name.getText().toString().trim();
        oldPassword = tv_modify_old_password.getText().toString().trim();
        twoNewPassword = tv_modify_enter_password.getText().toString().trim();
        newPassword = tv_modify_new_password.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            showShortToast(this, "请输入用户名");
        } else if (userName.length() < 4 || userName.length() > 20) {
            showShortToast(this, "请输入正确的用户名");
        } else if (TextUtils.isEmpty(oldPassword)) {
            showShortToast(this, "请输入旧密码");
        } else if (oldPassword.length() < 6 || oldPassword.length() > 32) {
            showShortToast(this, "请输入正确的密码");
        } else if (TextUtils.isEmpty(newPassword)) {
            showShortToast(this, "请输入新密码");
        } else if (newPassword.length() < 6 || newPassword.length() > 32) {
            showShortToast(this, "请输入正确的新密码");
        } else if (TextUtils.isEmpty(twoNewPassword)) {
            showShortToast(this, "请输入再次输入密码");
        } else if (twoNewPassword.length() < 6 || twoNewPassword.length() > 32) {
            showShortToast(this, "请输入正确的密码");
        } else if (!newPassword.equals(twoNewPassword)) {
            showShortToast(this, "第二次输入的密码不正确");
        } else {
            isPass = true;
        }
        return isPass;
    }


    /**
     * Set to true by each request and cleared by a usable reply; the timer reads it to decide
     * whether to report a timeout.
     */
    private volatile boolean isNetwork = true;
    private TimerTask timerTask;

    /**
     * The task runs on a Timer thread, so the UI work is handed to the main thread through the
     * handler. A new request replaces the previous request's pending task.
     */
    private void isDismissDialog() {
        isNetwork = true;
        if (timerTask != null) timerTask.cancel();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The loading dialog is closed when the timer fires, whether or not a reply came.
                dismissLoadingDialog();
                if (isNetwork == true) {
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }
        };
        // The task runs once, 5000 ms after scheduling, on the inherited timer.
        timer.schedule(timerTask, 5000);
    }
}
