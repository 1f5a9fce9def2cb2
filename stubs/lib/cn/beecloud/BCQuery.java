/*
 * Stand-in for the BeeCloud payment SDK (cn.beecloud, not served by any registry; the real one talks to
 * BeeCloud and the payment apps): bill queries, answered from the bills
 * the payments of this run kept.
 */
package cn.beecloud;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCQueryBillResult;

public class BCQuery {
    private static final BCQuery instance = new BCQuery();

    public static BCQuery getInstance() {
        return instance;
    }

    public void queryBillByIDAsync(String id, BCCallback callback) {
        BCBillOrder bill = BCPay.bills.get(id);
        if (bill != null) {
            callback.done(new BCQueryBillResult(0, "OK", "", bill));
        } else {
            callback.done(new BCQueryBillResult(1, "BILL_NOT_FOUND", "没有此订单: " + id, null));
        }
    }
}
