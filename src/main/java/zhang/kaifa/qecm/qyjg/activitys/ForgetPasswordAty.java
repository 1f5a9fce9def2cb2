/*
 * Lets a user reset a forgotten password in two network steps and then logs in with the new one.
 * Tapping the code link validates account and phone and asks the server for a code. A status-3
 * reply stores the returned num and nowtime values and starts a 60-second countdown that blocks
 * further requests. Confirming validates all four fields and sends them, with those two stored
 * values, through RsaU.addStringPublickey. A status-5 reply triggers HttpUtil.login, whose reply
 * comes back to the same handler, and every request is guarded by isDismissDialog, which reports a
 * server error if no valid reply clears isNetwork within five seconds.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

public class ForgetPasswordAty  extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "ForgetPasswordAty";
    private String userName;  //账号/电话
    private String phone;     //电话
    private String newPassword;
    private String forgetidentifyingCode;
    private EditText et_forget_username;
    private EditText et_forget_phone;
    private EditText et_forgetidentifying_code;
    private EditText et_forget_password;
    /**
     * Hold the "num" and "nowtime" values from a successful code reply; they stay 0 until such a
     * reply arrives and are sent back as decimal strings with the reset request.
     */
    private int forgetidentifyingCodeNumber;
    private int forgetidentifyingCodeNumberTime;
    private TextView tv_get_verification;
    /**
     * Built once in initEvents and restarted on each successful code reply; it drives the label
     * and clickability of tv_get_verification.
     */
    private TimeCount time;
    /**
     * Created while the activity is constructed, so messages are handled on the main thread;
     * HttpUtil replies and the timeout task both post here, told apart by msg.what, and every
     * message returns true.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // Posted only by the timeout task, and only when no valid reply cleared isNetwork
                // within five seconds.
                case MyConfig.DISMISSDIALOG:
                    showShortToastRes(R.string.error_server);
                    break;
                case MyConfig.VERIFICATION_CODE:
                    String result= (String) msg.obj;
                    // A null, "-2" or non-JSON reply is skipped entirely, so the dialog stays up
                    // and isNetwork stays true, and the pending timeout still reports the server
                    // error.
                    if(!"-2".equals(result)&&result!=null&& HttpUtil.isGoodJson(result)){
                       dismissLoadingDialog();
                        Logg.d(result);
                        isNetwork=false;
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            int status=jsonObject.getInt("status");
                            // Only status 3 stores the values and starts the countdown; any other
                            // status shows the username_as_phone string and leaves the link
                            // clickable.
                            if(status== 3){
                                forgetidentifyingCodeNumber=jsonObject.getInt("num");
                                forgetidentifyingCodeNumberTime=jsonObject.getInt("nowtime");
                                showShortToast("验证码获取成功");
                                // The first tick, delivered right after start, disables the link,
                                // so no new code can be requested until onFinish.
                                time.start();
                            }else{
                                showShortToastRes(R.string.username_as_phone);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MyConfig.FORGET_PASSWORD:
                    String resultPassword= (String) msg.obj;
                    // Uses the same filter as the code reply: an invalid reply leaves the dialog
                    // and timeout in place.
                    if(!"-2".equals(resultPassword)&&resultPassword!=null&& HttpUtil.isGoodJson(resultPassword)) {
                        dismissLoadingDialog();
                        isNetwork = false;
                        Logg.d(TAG + "resultPassword="+resultPassword);
                        try {
                            JSONObject jsonObject = new JSONObject(resultPassword);
                            int status = jsonObject.getInt("status");
                            // Status 5 goes straight on to a login with the stored userName and
                            // the new password, and the outcome arrives later as a LOGIN message
                            // on this same handler.
                            if (status == 5) {
                               HttpUtil.login(RsaU.addStringPublickey(userName),RsaU.addStringPublickey(newPassword), handler);
                               showLoadingDialog();
                               // Starts a fresh five-second timeout for the login request.
                               isDismissDialog();
                            } else if (status == 2) {
                                showShortToastRes(R.string.error_forget_password);
                            } else {
                                showShortToastRes(R.string.error_forget_password1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case MyConfig.LOGIN:
                    String resultLogin= (String) msg.obj;
                    // A null, empty or non-JSON login reply is skipped, leaving the dialog to be
                    // closed by the timeout.
                    if(!"".equals(resultLogin)&&resultLogin!=null&& HttpUtil.isGoodJson(resultLogin)){
                        dismissLoadingDialog();
                        isNetwork=false;
                        try {
                        JSONObject jsonObject=new JSONObject(resultLogin);
                        int loginSuccessStatus=jsonObject.getInt("login");
                        // On login value 1 the uid is stored through saveUserName and HomeAty is
                        // started; this screen is not finished, so it stays below HomeAty in the
                        // back stack.
                        if(loginSuccessStatus==1){
                            String userId=jsonObject.getString("uid");
                            Logg.d(TAG+"userId="+userId);
                            saveUserName(userId);
                            Intent intent=new Intent(ForgetPasswordAty.this,HomeAty.class);
                            startActivity(intent);
                        }else{
                            showShortToast(ForgetPasswordAty.this,"密码修改失败");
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
    /**
     * Set to true by each request's timeout and cleared by its valid reply.
     */
    private volatile boolean isNetwork=true;
    private TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forgetpassword);
        initViews();
        initEvents();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer run against this screen's views;
        // time is always set here because onCreate calls initEvents.
        time.cancel();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        et_forget_username=(EditText) findViewById(R.id.et_forget_username);
        et_forget_phone=(EditText) findViewById(R.id.et_forget_phone);
        et_forgetidentifying_code=(EditText) findViewById(R.id.et_forgetidentifying_code);
        et_forget_password=(EditText) findViewById(R.id.et_forget_password);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.bt_forgetpassword).setOnClickListener(this);
        findViewById(R.id.tv_get_verification).setOnClickListener(this);
        tv_get_verification= (TextView) findViewById(R.id.tv_get_verification);
        time=new TimeCount(60000,1000);
    }
    /**
     * 检查忘记密码修改是否输入错误
     */
    private Boolean chekForgetidentifying(){
        // Trims all four inputs into the fields the confirm request sends, then checks them in
        // order: user name 4–20 characters, phone exactly 11, code 4–6, password 6–32. Only the
        // first failure is toasted; for example, a 3-character name fails there even if every
        // other field is empty.
        userName=et_forget_username.getText().toString().trim();
        phone=et_forget_phone.getText().toString().trim();
        newPassword=et_forget_password.getText().toString().trim();
        forgetidentifyingCode=et_forgetidentifying_code.getText().toString().trim();
        Boolean valid;
        if(TextUtils.isEmpty(userName)){
            showShortToast(this,"请输入用户名");
            valid=false;
        }
        else if(userName.length()<4||userName.length()>20){
            showShortToast(this,"请输入正确的用户名");
            valid=false;
        } else if(TextUtils.isEmpty(phone)){
            showShortToast(this,"请输入手机号码");
            valid=false;
        }
        else if(phone.length()!=11){
            showShortToast(this,"请输入正确的手机号码");
            valid=false;
        }else if(TextUtils.isEmpty(forgetidentifyingCode)){
            showShortToast(this,"请输入验证码");
            valid=false;
        }
        else if(forgetidentifyingCode.length()<4||forgetidentifyingCode.length()>6){
            showShortToast(this,"请输入正确的验证码");
            valid=false;
        }
        else if(TextUtils.isEmpty(newPassword)){
            showShortToast(this,"请输入新密码");
            valid=false;
        }else if(newPassword.length()<6||newPassword.length()>32){
            showShortToast(this,"请输入正确的密码");
            valid=false;
        }
        else{
            valid=true;
        }
        return valid;
    }
    /**
     * 检查账号和手机号是否输入错误
     */
    private Boolean chek(){
        // Runs before a code request: it stores all four trimmed inputs but checks only the user
        // name (4–20 characters) and the phone (exactly 11), so empty code and password fields
        // pass.
        userName=et_forget_username.getText().toString().trim();
        phone=et_forget_phone.getText().toString().trim();
        newPassword=et_forget_password.getText().toString().trim();
        forgetidentifyingCode=et_forgetidentifying_code.getText().toString().trim();
        Boolean valid;
        if(TextUtils.isEmpty(userName)){
            valid=false;
            showShortToast(this,"请输入用户名");
        }
        else if(userName.length()<4||userName.length()>20){
            valid=false;
            showShortToast(this,"请输入正确的用户名");
        } else if(TextUtils.isEmpty(phone)){
            valid=false;
            showShortToast(this,"请输入手机号码");
        }
        else if(phone.length()!=11){
            valid=false;
            showShortToast(this,"请输入正确的手机号码");
        }else{
            valid=true;
        }
        return valid;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回登录页面
            case R.id.tv_back:
                finish();
                break;
            //获取验证码
            case R.id.tv_get_verification:
               // Nothing is sent and no dialog is shown when validation fails or
               // Util.isNetworkInfo reports no network.
               if(chek()) {
                   if(Util.isNetworkInfo(this)){
                       showLoadingDialog();
                       isDismissDialog();
                   HttpUtil.verificationCode(RsaU.addStringPublickey(userName),RsaU.addStringPublickey(phone),handler);
                   }else{
                       showShortToastRes(R.string.network_info_error);
                   }
               }
                break;
            //确认找回
            case R.id.bt_forgetpassword:
                if(chekForgetidentifying()) {
                    if(Util.isNetworkInfo(this)){
                        showLoadingDialog();
                        isDismissDialog();
                    // Without a prior successful code reply, the number and time fields go out as
                    // "0".
                    HttpUtil.forgetPassword(RsaU.addStringPublickey(userName),RsaU.addStringPublickey(newPassword),
                            RsaU.addStringPublickey(forgetidentifyingCode),RsaU.addStringPublickey(phone),RsaU.addStringPublickey(forgetidentifyingCodeNumber + ""),
                            RsaU.addStringPublickey(forgetidentifyingCodeNumberTime + ""), handler);
                    }else{
                        showShortToastRes(R.string.network_info_error);
                    }
                }
                break;
        }
    }
    /**
     * 自定义一个CountDwonTimer
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {
            // Runs once the 60 seconds are up and restores the label and clickability for a new
            // request.
            tv_get_verification.setText("获取验证码");
            tv_get_verification.setClickable(true);// 重新获得点击
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is withdrawn on every tick; the label shows whole seconds left, e.g.
            // 42500 ms becomes 42秒 because the integer division truncates.
            tv_get_verification.setClickable(false);// 防止重复点击
            tv_get_verification.setText(millisUntilFinished / 1000 + "秒");
        }
    }
    /**
     * Arms a five-second timeout for the request just sent. It resets isNetwork to true and
     * cancels any earlier pending task, so only the newest request can report. It then schedules a
     * task on the inherited timer that dismisses the dialog and, if no valid reply cleared the
     * flag, posts DISMISSDIALOG so the handler shows the server-error toast.
     */
    private void isDismissDialog() {
        if (isFinishing()) return; // a reset reply can arrive after the screen was left
        isNetwork=true;
        if (timerTask != null) timerTask.cancel();
        timerTask = new TimerTask() {
            public void run() {
                dismissLoadingDialog();
                if(isNetwork) {
                    Message msg = new Message();
                    msg.what = MyConfig.DISMISSDIALOG;
                    msg.obj=1;
                    handler.sendMessage(msg);
                }
            }
        };
        timer.schedule(timerTask, 5000);
    }
}
