/*
 * Builds a balance-recharge screen: the user picks a preset amount or types a whole-yuan amount,
 * chooses a payment channel, and the activity asks the BeeCloud SDK to charge it. onClick captures
 * the amount into money and the channel into position, then calls weixin or zhifb, which generate
 * billNumber and route the SDK result into bcCallback. On a SUCCESS result the callback reports
 * the payment to the server through HttpUtil.beeCloud with handler as the reply target, and
 * handler repeats that report up to three times while the server status is not "1". The callback
 * then looks up the bill by its id only to log it. A plugin-missing failure is forwarded through
 * mHandler to an install prompt.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BCQuery;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCQueryBillResult;
import cn.beecloud.entity.BCReqParams;

import com.unionpay.UPPayAssistEx;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.BillUtils;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;

/**
 * 余额充值
 */
public class OnlineRechargeBeeCloudAty extends BaseActivity implements View.OnClickListener {

    /**
     * Five preset-amount chips that behave like one radio group: onClick gives the tapped chip the
     * wheat text colour and an "or" background, and gives the other four the normal colour and a
     * "wr" background.
     */
    private TextView tv_online_recharge_number1;
    private TextView tv_online_recharge_number2;
    private TextView tv_online_recharge_number3;
    private TextView tv_online_recharge_number4;
    private TextView tv_online_recharge_number5;
    /**
     * Amount label under the chips; the TextWatcher from setTextMonty rewrites it from the edit
     * box on every change.
     */
    private TextView tv_online_recharge_money;
    private EditText ed_online_recharge_money;
    private ImageView img_online_zhifubao;
    private ImageView img_online_weixin;
    private ImageView img_online_yl;
    /**
     * Trimmed edit-box text captured when the pay button is pressed; weixin, zhifb, bcCallback and
     * the handler retries all read it later, so it must still hold the amount that was actually
     * paid.
     */
    private String money = "";
    /**
     * Selected channel: 1 and 2 lead to weixin and zhifb, and 3 only shows a toast; the value is
     * also sent to the server as a string in the recharge report.
     */
    private int position = 1;

    /**
     * Bill number of the latest weixin or zhifb request; the success report and every handler
     * retry reuse it, so one payment is always reported under a single number.
     */
    private String billNumber;
    private boolean isPayPal;
    private String toastMsg;

    private Context mContext = null;
    private int mGoodsIdx = 0;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private Handler mYlHandler = null;
    private ProgressDialog mLoadingDialog = null;

    public static final String PID = "YOUR_ALIPAY_PID";
    public static final String USER_NAME = "merchant@mail.example";
    public static final String TARGET_ID = "";
    public static final String APPID = "YOUR_ALIPAY_APPID";
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    private static final String TN_URL_01 = "http://192.168.0.125/upacp_demo_app/demo/api_05_app/Form_6_2_AppConsume.php";
    private static final String TAG = "OnlineRechargeBeeCloudAty";
    private final String mMode = "01";
    //充值保存失败后的重试计数
    private int upRecharge = 0;

    /**
     * Configures BeeCloud before the layout is built, so the SDK is ready before any pay button
     * can be pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_online_recharge);
        // The app id and secret must be set before any BCPay request; initWechatPay comes after
        // this call.
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
        //如果要在微信支付中使用BeeCLoud，请在初始化app后加入下面代码
        String toastMsg = BCPay.initWechatPay(OnlineRechargeBeeCloudAty.this, "YOUR_WECHAT_APP_ID");
        // A non-null return from initWechatPay is treated as error text and shown, but the screen
        // still loads so the other channels stay usable.
        if (toastMsg != null) {
            Toast.makeText(this, "微信初始化失败：" + toastMsg, Toast.LENGTH_LONG).show();
        }
        initViews();
        initEvents();
    }

    /**
     * Binds the views and registers this activity as click listener for the back button, the five
     * chips, the three channel rows and the pay button. It then attaches the amount watcher.
     */
    @Override
    protected void initViews() {
        tv_online_recharge_number1 = (TextView) findViewById(R.id.tv_online_recharge_number1);
        tv_online_recharge_number2 = (TextView) findViewById(R.id.tv_online_recharge_number2);
        tv_online_recharge_number3 = (TextView) findViewById(R.id.tv_online_recharge_number3);
        tv_online_recharge_number4 = (TextView) findViewById(R.id.tv_online_recharge_number4);
        tv_online_recharge_number5 = (TextView) findViewById(R.id.tv_online_recharge_number5);
        tv_online_recharge_money = (TextView) findViewById(R.id.tv_online_recharge_money);

        ed_online_recharge_money = (EditText) findViewById(R.id.ed_online_recharge_money);
        img_online_zhifubao = (ImageView) findViewById(R.id.img_online_zhifubao);
        img_online_weixin = (ImageView) findViewById(R.id.img_online_weixin);
        img_online_yl = (ImageView) findViewById(R.id.img_online_yl);

        //点击事件
        findViewById(R.id.lin__back).setOnClickListener(this);
        tv_online_recharge_number1.setOnClickListener(this);
        tv_online_recharge_number2.setOnClickListener(this);
        tv_online_recharge_number3.setOnClickListener(this);
        tv_online_recharge_number4.setOnClickListener(this);
        tv_online_recharge_number5.setOnClickListener(this);
        findViewById(R.id.rel_online_recharge_add_bankcard).setOnClickListener(this);
        findViewById(R.id.rel_weixin).setOnClickListener(this);
        findViewById(R.id.rel_zhifubao).setOnClickListener(this);
        findViewById(R.id.btn_online).setOnClickListener(this);

        setTextMonty();//设置充值金额
    }

    /**
     * Attaches a TextWatcher that mirrors the edit box into the amount label; only
     * afterTextChanged does any work.
     */
    private void setTextMonty() {
        ed_online_recharge_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ed_online_recharge_money.getText() != null) {
                    // Typing 250 makes the label read 250元; the text is shown as typed, with no
                    // formatting to two decimals.
                    tv_online_recharge_money.setText(ed_online_recharge_money.getText() + "元");
                }
            }
        });

    }


    /**
     * Left empty; initViews registers every listener this screen uses.
     */
    @Override
    protected void initEvents() {

    }


    /**
     * Dispatches every click on this screen: chips set an amount, channel rows set position, and
     * the pay button validates the amount and starts the chosen payment.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        boolean flag = false;
        switch (v.getId()) {
            case R.id.lin__back:
                finish();
                break;
            // Chip 1 is the left end of the row, so it uses the left mipmap background; chip 5
            // uses the right one, and chips 2 to 4 use the plain drawables.
            case R.id.tv_online_recharge_number1://50
                tv_online_recharge_number5.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number4.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number3.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number2.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number1.setTextColor(getResources().getColor(R.color.wheat));
                tv_online_recharge_number5.setBackgroundResource(R.mipmap.ba_right_wr);
                tv_online_recharge_number4.setBackgroundResource(R.drawable.tv_online_wr);
                tv_online_recharge_number3.setBackgroundResource(R.drawable.tv_online_wr);
                tv_online_recharge_number2.setBackgroundResource(R.drawable.tv_online_wr);
                tv_online_recharge_number1.setBackgroundResource(R.mipmap.ba_left_or);
                // This label text only lasts a moment: the setText on the edit box below fires the
                // watcher synchronously, and the watcher replaces the label with the resource text
                // plus 元.
                tv_online_recharge_money.setText("50.00元");
                ed_online_recharge_money.setText(R.string.number50);
                break;
            case R.id.tv_online_recharge_number2://100
                tv_online_recharge_number5.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number4.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number3.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number2.setTextColor(getResources().getColor(R.color.wheat));
                tv_online_recharge_number1.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number5.setBackgroundResource(R.mipmap.ba_right_wr);
                tv_online_recharge_number4.setBackgroundResource(R.drawable.tv_online_wr);
                tv_online_recharge_number3.setBackgroundResource(R.drawable.tv_online_wr);
                tv_online_recharge_number2.setBackgroundResource(R.drawable.tv_online_or);
                tv_online_recharge_number1.setBackgroundResource(R.mipmap.ba_left_wr);
                tv_online_recharge_money.setText("100.00元");
                ed_online_recharge_money.setText(R.string.number100);
                break;
            case R.id.tv_online_recharge_number3://500
                tv_online_recharge_number5.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number4.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number3.setTextColor(getResources().getColor(R.color.wheat));
                tv_online_recharge_number2.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number1.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number5.setBackgroundResource(R.mipmap.ba_right_wr);
                tv_online_recharge_number4.setBackgroundResource(R.drawable.tv_online_wr);
                tv_online_recharge_number3.setBackgroundResource(R.drawable.tv_online_or);
                tv_online_recharge_number2.setBackgroundResource(R.drawable.tv_online_wr);
                tv_online_recharge_number1.setBackgroundResource(R.mipmap.ba_left_wr);
                tv_online_recharge_money.setText("500.00元");
                ed_online_recharge_money.setText(R.string.number500);
                break;
            case R.id.tv_online_recharge_number4://1000
                tv_online_recharge_number5.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number4.setTextColor(getResources().getColor(R.color.wheat));
                tv_online_recharge_number3.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number2.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number1.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number5.setBackgroundResource(R.mipmap.ba_right_wr);
                tv_online_recharge_number4.setBackgroundResource(R.drawable.tv_online_or);
                tv_online_recharge_number3.setBackgroundResource(R.drawable.tv_online_wr);
                tv_online_recharge_number2.setBackgroundResource(R.drawable.tv_online_wr);
                tv_online_recharge_number1.setBackgroundResource(R.mipmap.ba_left_wr);
                tv_online_recharge_money.setText("1000.00元");
                ed_online_recharge_money.setText(R.string.number1000);
                break;
            case R.id.tv_online_recharge_number5://10000
                tv_online_recharge_number5.setTextColor(getResources().getColor(R.color.wheat));
                tv_online_recharge_number4.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number3.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number2.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number1.setTextColor(getResources().getColor(R.color.home_bottom_normal));
                tv_online_recharge_number5.setBackgroundResource(R.mipmap.ba_right_or);
                tv_online_recharge_number4.setBackgroundResource(R.drawable.tv_online_wr);
                tv_online_recharge_number3.setBackgroundResource(R.drawable.tv_online_wr);
                tv_online_recharge_number2.setBackgroundResource(R.drawable.tv_online_wr);
                tv_online_recharge_number1.setBackgroundResource(R.mipmap.ba_left_wr);
                tv_online_recharge_money.setText("10000.00元");
                ed_online_recharge_money.setText(R.string.number10000);
                break;
            // The three channel rows set position and move the check mark, so exactly one of the
            // three images shows the pressed state.
            case R.id.rel_online_recharge_add_bankcard://银联
                position = 3;
                img_online_yl.setImageResource(R.mipmap.chick_press);
                img_online_weixin.setImageResource(R.mipmap.chick_normal);
                img_online_zhifubao.setImageResource(R.mipmap.chick_normal);
                break;
            case R.id.rel_weixin://微信
                position = 1;
                img_online_yl.setImageResource(R.mipmap.chick_normal);
                img_online_weixin.setImageResource(R.mipmap.chick_press);
                img_online_zhifubao.setImageResource(R.mipmap.chick_normal);
                break;
            case R.id.rel_zhifubao://支付宝
                position = 2;
                img_online_yl.setImageResource(R.mipmap.chick_normal);
                img_online_weixin.setImageResource(R.mipmap.chick_normal);
                img_online_zhifubao.setImageResource(R.mipmap.chick_press);
                break;
            case R.id.btn_online:
                // The amount is read only here, so typing after a payment has started does not
                // change money for that payment.
                money = ed_online_recharge_money.getText().toString().trim();
                // Empty text is the only case rejected here; the prompt asks for a whole number
                // because weixin and zhifb parse the text with Integer.parseInt.
                if (!TextUtils.isEmpty(money)) {
                    // With position 3 no payment starts; only the toast is shown.
                    if (position == 3) {
                        showShortToast("暂不支持，请选择其他支付方式");
                    }
                    if (position == 1)
                        weixin();
                    if (position == 2)
                        zhifb();
                } else {
                    showShortToast("请输入充值金额，必须为整数");
                }
                break;
        }
        if (flag) {
            startActivity(intent);
        }
    }

    /**
     * 跳转微信支付
     */
    private void weixin() {
        // The dialog is shown first because bcCallback dismisses it when the SDK reports back.
        showLoadingDialog();
        Map<String, String> extraMap = new HashMap<>();
        // Optional key/value data attached to the bill; the SDK sends it along with the order.
        extraMap.put("客户端", "安卓");
        //开始支付
        billNumber = BillUtils.genBillNum();
        // Both checks must pass before the request is made; otherwise no callback would arrive to
        // close the loading dialog.
        if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {
            // The amount is converted from yuan to fen: an input of 50 becomes 50 * 100 = 5000.
            BCPay.getInstance(OnlineRechargeBeeCloudAty.this).reqWXPaymentAsync(
                    "广告充值",//订单标题
                    Integer.parseInt(money) * 100,//订单金额(分)
                    billNumber,//订单流水号
                    extraMap,//扩展参数
                    bcCallback);//支付完成后回调入口
        } else {
            Toast.makeText(OnlineRechargeBeeCloudAty.this, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
            // The request never started, so the loading dialog opened above is closed here.
            if (isShowingLoadDialog()) {
                dismissLoadingDialog();
            }
        }
    }

    /**
     * 跳转支付宝支付
     */
    private void zhifb() {
        // Starts an Ali payment for money in the same way as weixin, but without a
        // client-installed check, so the SDK callback is the only path that closes the loading
        // dialog.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        Map<String, String> extraParam = new HashMap<>();
        extraParam.put("客户端", "安卓");
        extraParam.put("consumptioncode", "consumptionCode");
        // The raw amount text also travels in the optional data, next to a fixed consumptioncode
        // entry.
        extraParam.put("money", money);

        //开始支付
        billNumber = BillUtils.genBillNum();
        // The amount is again in fen: 100 yuan becomes 10000.
        BCPay.getInstance(OnlineRechargeBeeCloudAty.this).reqAliPaymentAsync(
                "广告充值",//订单标题
                Integer.parseInt(money) * 100,//订单金额(分)
                billNumber,//订单流水号
                extraParam,//扩展参数
                bcCallback);//支付完成后回调入口
    }


    /**
     * 跳转银联支付
     */
    private void yl() {
        // Requests a payment on the UN_APP channel through the generic PayParams form instead of a
        // channel-specific method.
        BCPay.PayParams payParams = new BCPay.PayParams();
        payParams.channelType = BCReqParams.BCChannelTypes.UN_APP;
        payParams.billTitle = "安卓银联支付测试";
        // The fee is fixed at 1 fen and does not depend on money; the bill number generated below
        // is not stored in billNumber.
        payParams.billTotalFee = 1;//单位为分
        payParams.billNum = BillUtils.genBillNum();
        BCPay.getInstance(this).reqPaymentAsync(
                payParams, bcCallback);
    }

    /**
     * Receives the server reply to HttpUtil.beeCloud on the main thread; this code reads msg.obj
     * as the reply text.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MyConfig.BEECLOUD_ZHIFU://返回处理成功
                    String result = (String) msg.obj;
                    Logg.d("" + result);

                    // The reply is parsed only if it is non-null, passes HttpUtil.isGoodJson and
                    // is not "-2"; any other reply is logged and then dropped without a retry.
                    if (result != null && HttpUtil.isGoodJson(result) && !"-2".equals(result)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String data = object.getString("status");
                            // A status of "1" means the server saved the recharge. Any other
                            // status, or a missing key caught as JSONException, counts as a failed
                            // save.
                            if ("1".equals(data)) {
                                Logg.d("充值保存成功");
                            } else {
                                Logg.d("充值保存失败");
                                // upRecharge starts at 0 and is never reset in this code, so one
                                // activity instance allows three retries in total (0→1, 1→2, 2→3),
                                // shared across all payments made on it.
                                if (upRecharge < 3) {
                                    upRecharge++;
                                    // The retry resends the same encrypted user name and amount,
                                    // the same channel and the same billNumber, with this handler
                                    // again as the reply target, so each failed reply can chain
                                    // one more attempt.
                                    HttpUtil.beeCloud(RsaU.addStringPublickey(getuserNames()),
                                            RsaU.addStringPublickey(money),
                                            position + "", billNumber,
                                            handler);


                                }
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
     * Single result callback shared by every payment request on this screen; it closes the loading
     * dialog, reports the outcome, and triggers the server save and the bill lookup.
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {
            // The loading dialog is closed before any result is examined, so every outcome,
            // including FAIL and UNKNOWN, removes it.
            if (isShowingLoadDialog()) {
                dismissLoadingDialog();
            }
            // Payment requests return their result as a BCPayResult, so the cast matches what
            // BCPay hands to this callback.
            final BCPayResult bcPayResult = (BCPayResult) bcResult;

            //发起非主线程以外的任何UI变更，都需要跑回主线程
            OnlineRechargeBeeCloudAty.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //因为支付渠道众多，处理结果时尽量传递统一字符串
                    String result = bcPayResult.getResult();
                    Logg.d("" + result);
                    // Results are compared as fixed strings; SUCCESS, CANCEL, FAIL and UNKNOWN
                    // each get their own message, and any other value falls through to the last
                    // branch.
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(OnlineRechargeBeeCloudAty.this, "用户支付成功", Toast.LENGTH_LONG).show();
                        // Only SUCCESS reports the payment to the server. The user name and amount
                        // pass through RsaU.addStringPublickey first, and the reply arrives in
                        // handler, which may retry.
                        HttpUtil.beeCloud(RsaU.addStringPublickey(getuserNames()),
                                RsaU.addStringPublickey(money),
                                position + "", billNumber,
                                handler);


                    } else if (result.equals("CANCEL")) {
                        Toast.makeText(OnlineRechargeBeeCloudAty.this, "用户取消支付", Toast.LENGTH_LONG).show();
                    } else if (result.equals("FAIL")) {
                        String toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
                                " # " + bcPayResult.getErrMsg() +
                                " # " + bcPayResult.getDetailInfo();
                        // This combination of error code and detail prefix swaps the generic
                        // failure text for a fixed notice; any other failure shows code, message
                        // and detail joined by " # ".
                        if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET") && bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                            toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
                        }
                        Toast.makeText(OnlineRechargeBeeCloudAty.this, toastMsg, Toast.LENGTH_LONG).show();
                        Logg.e(TAG + toastMsg);
                        //银联控件未安装时提示安装
                        if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED")) {
                            // The install prompt is sent to mHandler with what = 1, the only value
                            // mHandler acts on.
                            android.os.Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }
                    } else if (result.equals("UNKNOWN")) {
                        Toast.makeText(OnlineRechargeBeeCloudAty.this, "订单状态未知", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(OnlineRechargeBeeCloudAty.this, "invalid return", Toast.LENGTH_LONG).show();
                    }

                    // The bill lookup runs for any outcome that carries an id, including cancelled
                    // and failed payments.
                    if (bcPayResult.getId() != null) {
                        Logg.e(TAG + "bill id retrieved : " + bcPayResult.getId());
                        getBillInfoByID(bcPayResult.getId());
                    }
                }
            });

        }
    };


    //以下函数，根据bill的ID获取一次bill的信息，当从支付流程中返回后，你想获取bill信息时，可以调用此方法
    void getBillInfoByID(String id) {
        // Asks BCQuery for one bill by its BeeCloud id and logs the result code, message and error
        // detail; the bill fields are logged only when the result code is 0. Nothing is shown to
        // the user.
        BCQuery.getInstance().queryBillByIDAsync(id, new BCCallback() {
                    @Override
                    public void done(BCResult bcResult) {
                        BCQueryBillResult bcQueryBillResult = (BCQueryBillResult) bcResult;
                        Logg.d(TAG + "------ response info ------");

                        Logg.d(TAG + "------getResultCode------" + bcQueryBillResult.getResultCode());
                        Logg.d(TAG + "------getResultMsg------" + bcQueryBillResult.getResultMsg());
                        Logg.d(TAG + "------getErrDetail------" + bcQueryBillResult.getErrDetail());

                        // A result code of 0 is the only case in which getBill is read; for other
                        // codes only the three summary lines above are logged.
                        if (bcQueryBillResult.getResultCode() == 0) {
                            Logg.d(TAG + "------- bill info ------");
                            final BCBillOrder bcBillOrder = bcQueryBillResult.getBill();
                            Logg.d(TAG + "订单唯一标识符：" + bcBillOrder.getId());
                            Logg.d(TAG + "订单号:" + bcBillOrder.getBillNum());
                            Logg.d(TAG + "订单金额, 单位为分:" + bcBillOrder.getTotalFee());
                            Logg.d(TAG + "渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(bcBillOrder.getChannel()));
                            Logg.d(TAG + "子渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(bcBillOrder.getSubChannel()));
                            Logg.d(TAG + "订单是否成功:" + bcBillOrder.getPayResult());
                            // Whether the trade number or the revert flag is logged depends on
                            // whether the bill was paid.
                            if (bcBillOrder.getPayResult()) {
                                Logg.d(TAG + "渠道返回的交易号，未支付成功时，是不含该参数的:" + bcBillOrder.getTradeNum());
                            } else {
                                Logg.d(TAG + "订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效:" + bcBillOrder.getRevertResult());
                            }
                            // getCreatedTime is treated as epoch milliseconds when turned into a
                            // Date.
                            Logg.d(TAG + "订单创建时间:" + new Date(bcBillOrder.getCreatedTime()));
                            Logg.d(TAG + "扩展参数:" + bcBillOrder.getOptional());

                            Logg.d(TAG + "订单是否已经退款成功(用于后期查询): " + bcBillOrder.getRefundResult());
                            Logg.d(TAG + "渠道返回的详细信息，按需处理: " + bcBillOrder.getMessageDetail());

                        }
                    }
                }
        );
    }



    /**
     * After the activity is destroyed, BeeCloud payment state and the WeChat attachment set up in
     * onCreate are released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BCPay.clear();
        BCPay.detachWechat();
    }


    /**
     * Shows the plugin install prompt on the main thread when bcCallback reports
     * FAIL_PLUGIN_NOT_INSTALLED; messages with any other what value are consumed and ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OnlineRechargeBeeCloudAty.this);
                builder.setTitle("提示");
                builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");
                // The negative button carries the confirm label and starts the UnionPay plugin
                // install; the positive button carries the cancel label and only closes the
                // dialog.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UPPayAssistEx.installUPPayPlugin(OnlineRechargeBeeCloudAty.this);
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
            // Returning true marks every message as handled, so nothing falls through to a Handler
            // subclass.
            return true;
        }
    });

}
