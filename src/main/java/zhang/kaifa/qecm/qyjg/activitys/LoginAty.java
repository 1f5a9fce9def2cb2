/*
 * Logs a user in and opens HomeAty. If isLogin reports an existing session, the screen forwards to
 * HomeAty at once. Otherwise the login button validates the trimmed inputs and checks the network,
 * then shows a loading dialog, arms a five-second timeout and sends both values through
 * RsaU.addStringPublickey to HttpUtil.login. The reply reaches the handler as a LOGIN message: a
 * valid one clears isNetwork so the timeout stays silent, and login value 1 stores the uid,
 * finishes this screen and starts HomeAty.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class LoginAty extends BaseActivity implements View.OnClickListener {
    private EditText et_log_username;
    private EditText et_log_password;
    private Button bt_log;
    private String userName;
    private String password;
    private static final String TAG = "LoginAty";
    /**
     * Volatile because the timeout task reads it on the timer's thread while the handler clears it
     * on the main thread.
     */
    private volatile boolean isNetwork=true;
    private TimerTask timerTask;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Posted only by the timeout task when no valid reply arrived in time.
                case MyConfig.DISMISSDIALOG:
                    showShortToastRes(R.string.error_server);
                    break;
                case MyConfig.LOGIN:
                    String result = (String) msg.obj;
                    Logg.d(TAG + "result=" + result);
                    // A null, "-2" or non-JSON reply is ignored, so the dialog stays until the
                    // timeout dismisses it and reports the server error.
                    if (!"-2".equals(result) && result != null && HttpUtil.isGoodJson(result)) {
                        dismissLoadingDialog();
                        isNetwork=false;
                        try {
                            JSONObject jsonObject= new JSONObject(result);
                            int loginSuccessStatus = jsonObject.getInt("login");
                            if (loginSuccessStatus == 1) {
                                String userId=jsonObject.getString("uid");
                                Logg.d(TAG+"userId="+userId);
                                saveUserName(userId);
                                Intent intent = new Intent(LoginAty.this, HomeAty.class);
                                // Finishing before starting HomeAty keeps this screen out of the
                                // back stack, so pressing back in HomeAty does not return here.
                                finish();
                                startActivity(intent);
                            } else {
                                showShortToast(LoginAty.this, "用户名或者密码错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            return true;
        }

    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);
        // finish() only schedules closing, so the layout and initViews still run for a user who is
        // already logged in.
        if (isLogin()) {
            Intent intent = new Intent(this, HomeAty.class);
            startActivity(intent);
            finish();
        }
        initViews();


    }

    @Override
    protected void initViews() {
        bt_log = (Button) findViewById(R.id.bt_log);
        et_log_username = (EditText) findViewById(R.id.et_log_username);
        et_log_password = (EditText) findViewById(R.id.et_log_password);
        // All listeners are attached here, which leaves initEvents empty.
        bt_log.setOnClickListener(this);
        findViewById(R.id.tv_log_forget_user_password).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        // Only the forget-password link sets an intent; the login button sends its request
        // directly and leaves the intent null, so nothing is started for it.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_log_forget_user_password:
                intent = new Intent(this, ForgetPasswordAty.class);
                break;
            case R.id.bt_log:
               if( chek()){
                   if(Util.isNetworkInfo(this)){
                       showLoadingDialog();
                       isDismissDialog();
                       HttpUtil.login(RsaU.addStringPublickey(userName),RsaU.addStringPublickey(password), handler);
                   }else{
                       showShortToast("网络异常，请确认网络是否连接");
                   }
               }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 检查账号密码是否输入错误
     */
    private Boolean chek(){
        // Stores the trimmed values the request will send, then checks them in order: user name
        // 2–20 characters, then password 6–32. For example, a 1-character name shows the name
        // error before the password is checked.
        userName=et_log_username.getText().toString().trim();
        password=et_log_password.getText().toString().trim();
        Boolean valid;
        if(TextUtils.isEmpty(userName)){
            valid=false;
            showShortToast(this,"请输入用户名");
        }
        else if(userName.length()<2||userName.length()>20){
            valid=false;
            showShortToast(this,"请输入正确的用户名");
        } else if(TextUtils.isEmpty(password)){
            valid=false;
            showShortToast(this,"请输入密码");
        }
        else if(password.length()<6||password.length()>32){
            valid=false;
        showShortToast(this,"请输入正确的密码");
        }else{
            valid=true;
        }
        return valid;
    }
    /**
     * Closes the dialog after five seconds and posts message 145 if no valid reply has arrived;
     * each attempt sets isNetwork back to true and replaces the previous attempt's pending task.
     */
    private void isDismissDialog() {
        isNetwork=true;
        if (timerTask != null) timerTask.cancel();
        timerTask = new TimerTask() {
            public void run() {
                dismissLoadingDialog();
                if(isNetwork) {
                    Message msg = new Message();
                    msg.what = MyConfig.DISMISSDIALOG;
                    msg.obj = 1;
                    handler.sendMessage(msg);
                }
            }
        };
        timer.schedule(timerTask, 5000);
    }
}
