/*
 * Stand-in for the BeeCloud payment SDK (cn.beecloud, not served by any registry; the real one talks to
 * BeeCloud and the payment apps): payments. WeChat reports not installed,
 * and every payment answers unpaid (CANCEL, no bill id) to its callback, unless a test has set the next
 * payment's result with setResultForTest (nothing in the app calls it). A result with a bill id keeps the
 * bill for BCQuery.
 */
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import java.util.HashMap;
import java.util.Map;

public class BCPay {
    static final Map<String, BCBillOrder> bills = new HashMap<>();
    private static BCPay instance;
    private static String wechatAppId;
    private static BCPayResult resultForTest;
    private final Context context;

    public static class PayParams {
        public BCReqParams.BCChannelTypes channelType;
        public String billTitle;
        public Integer billTotalFee;
        public String billNum;
    }

    private BCPay(Context context) {
        this.context = context;
    }

    public static BCPay getInstance(Context context) {
        if (instance == null) {
            instance = new BCPay(context);
        }
        return instance;
    }

    /**
     * Returns null when the WeChat app id is registered, an error text otherwise.
     */
    public static String initWechatPay(Context context, String appId) {
        wechatAppId = appId;
        return null;
    }

    public static boolean isWXAppInstalledAndSupported() {
        return false;
    }

    public static boolean isWXPaySupported() {
        return false;
    }

    public static void clear() {
        instance = null;
    }

    public static void detachWechat() {
        wechatAppId = null;
    }

    /**
     * Test only: the result the next payment answers (then back to CANCEL).
     */
    public static void setResultForTest(BCPayResult result) {
        resultForTest = result;
    }

    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional,
                                  BCCallback callback) {
        pay(BCReqParams.BCChannelTypes.WX_APP, billNum, billTotalFee, optional, callback);
    }

    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional,
                                   BCCallback callback) {
        pay(BCReqParams.BCChannelTypes.ALI_APP, billNum, billTotalFee, optional, callback);
    }

    public void reqPaymentAsync(PayParams payParams, BCCallback callback) {
        pay(payParams.channelType, payParams.billNum, payParams.billTotalFee, null, callback);
    }

    private void pay(BCReqParams.BCChannelTypes channel, String billNum, Integer totalFee, Map<String, String> optional,
                     BCCallback callback) {
        BCPayResult result = resultForTest != null
                ? resultForTest : new BCPayResult(BCPayResult.RESULT_CANCEL, null, null, null, null);
        resultForTest = null;
        if (result.getId() != null) {
            bills.put(result.getId(), new BCBillOrder(result.getId(), billNum, totalFee, channel.name(),
                    BCPayResult.RESULT_SUCCESS.equals(result.getResult()), System.currentTimeMillis(), optional));
        }
        callback.done(result);
    }
}
