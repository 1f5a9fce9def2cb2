/*
 * Stand-in for the BeeCloud payment SDK (cn.beecloud, not served by any registry; the real one talks to
 * BeeCloud and the payment apps): keeps the app id and secret.
 */
package cn.beecloud;

public class BeeCloud {
    static String appId;
    static String appSecret;

    public static void setAppIdAndSecret(String appId, String appSecret) {
        BeeCloud.appId = appId;
        BeeCloud.appSecret = appSecret;
    }
}
