/*
 * Stand-in for the BeeCloud payment SDK (cn.beecloud, not served by any registry; the real one talks to
 * BeeCloud and the payment apps): a bill kept by a payment of this run.
 * Nothing is ever traded, refunded or revoked here, so those parts are empty / false.
 */
package cn.beecloud.entity;

import java.util.Map;

public class BCBillOrder {
    private final String id;
    private final String billNum;
    private final Integer totalFee;
    private final String channel;
    private final Boolean payResult;
    private final Long createdTime;
    private final Map<String, String> optional;

    public BCBillOrder(String id, String billNum, Integer totalFee, String channel, Boolean payResult,
                       Long createdTime, Map<String, String> optional) {
        this.id = id;
        this.billNum = billNum;
        this.totalFee = totalFee;
        this.channel = channel;
        this.payResult = payResult;
        this.createdTime = createdTime;
        this.optional = optional;
    }

    public String getId() {
        return id;
    }

    public String getBillNum() {
        return billNum;
    }

    public Integer getTotalFee() {
        return totalFee;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubChannel() {
        return channel;
    }

    public Boolean getPayResult() {
        return payResult;
    }

    public String getTradeNum() {
        return null;
    }

    public Boolean getRevertResult() {
        return false;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public Map<String, String> getOptional() {
        return optional;
    }

    public Boolean getRefundResult() {
        return false;
    }

    public String getMessageDetail() {
        return null;
    }
}
