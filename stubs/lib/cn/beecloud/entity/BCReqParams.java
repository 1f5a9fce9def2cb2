/*
 * Stand-in for the BeeCloud payment SDK (cn.beecloud, not served by any registry; the real one talks to
 * BeeCloud and the payment apps): request parameters; only the channel
 * types are used.
 */
package cn.beecloud.entity;

public class BCReqParams {

    public enum BCChannelTypes {
        WX_APP("微信手机APP支付"),
        ALI_APP("支付宝手机APP支付"),
        UN_APP("银联手机APP支付");

        private final String translatedName;

        BCChannelTypes(String translatedName) {
            this.translatedName = translatedName;
        }

        public static String getTranslatedChannelName(String channel) {
            for (BCChannelTypes type : values()) {
                if (type.name().equals(channel)) {
                    return type.translatedName;
                }
            }
            return channel;
        }
    }
}
