// Plain stand-in for the ChinaUMS card-payment SDK (com.chinaums.mpos), which is not rebuilt. Billing: it never takes a payment and never reports one as paid.
package com.chinaums.mpos.aar;

import android.content.Context;
import android.os.Bundle;

public final class UmsPayManager {
    private static final UmsPayManager INSTANCE = new UmsPayManager();

    private UmsPayManager() {
    }

    public static UmsPayManager getInstance() {
        return INSTANCE;
    }

    /** There is no payment service to connect to. */
    public void init(Context context) {
    }

    /** The payment app cannot be started: the request is refused (false) and the listener is never called. */
    public boolean umspay(Context context, Bundle request, IUmsPayListener listener) {
        return false;
    }
}
