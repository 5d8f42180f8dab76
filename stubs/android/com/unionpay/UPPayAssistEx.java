// Plain stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx), which is not rebuilt. Billing: it pays nothing.
package com.unionpay;

import android.content.Context;

public final class UPPayAssistEx {
    /** The code telling that the UnionPay payment plugin is not installed. */
    private static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    /** The payment plugin is not there: nothing is paid and no result comes back. */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
