/*
 * Stand-in for the UnionPay payment plugin helper (com.unionpay, not served by any registry): the plugin
 * cannot be installed here, so installUPPayPlugin answers false (not installed).
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
