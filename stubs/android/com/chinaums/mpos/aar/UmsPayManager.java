// Plain stand-in for the ChinaUMS card-payment SDK (com.chinaums.mpos), which is not rebuilt. Billing: it never takes a payment and never reports one as paid.
package com.chinaums.mpos.aar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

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

    /**
     * The payment app cannot be started: a pay request is refused (false) and the listener is never called. An order
     * query (business_id ums.trade.query.*) is answered later, like the SDK does: this stand-in took no payment, so
     * the order is not paid (payState "2").
     */
    public boolean umspay(Context context, Bundle request, final IUmsPayListener listener) {
        JSONObject data;
        try {
            JSONObject umsRequest = new JSONObject(request.getString("ums_request", "{}"));
            if (!umsRequest.optString("business_id").startsWith("ums.trade.query")) return false;
            data = umsRequest.optJSONObject("data");
        } catch (Exception e) {
            return false;
        }
        final Bundle result = new Bundle();
        result.putString("resultStatus", "success");
        result.putString("payState", "2");
        result.putString("merOrderId", data == null ? "" : data.optString("merOrderId"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReturnResult(result);
            }
        });
        return true;
    }
}
