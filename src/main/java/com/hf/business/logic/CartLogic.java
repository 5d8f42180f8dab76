/*
 * Lazily created singleton that sends the cart-info GET request through OkHttpUtils with no query
 * parameters. It attaches a request-source header and the client session stored under
 * "clientSessionForBP". The response goes only to the supplied StringCallback, and getJson itself
 * returns an empty string at once.
 */
package com.hf.business.logic;

import android.content.Context;

import com.hf.business.R;
import com.hf.business.utils.SprefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

public class CartLogic extends BaseLogic{

    private static CartLogic _Instance = null;

    /**
     * Only the first call's context is stored; later calls get the same instance and their context
     * argument is ignored.
     */
    public static CartLogic Instance(Context context) {
        if (_Instance == null) {
            _Instance = new CartLogic(context);
        }
        return _Instance;
    }

    private CartLogic(Context context) {
        this.context = context;
    }


    public String getJson(int id, StringCallback callback) throws Exception {
        String result = "";
        Map<String, String> headers = new HashMap<>();
        headers.put(context.getString(R.string.request_source_key),
                context.getString(R.string.request_source_value));
        headers.put(context.getString(R.string.client_session_key),
                SprefsUtil.getData(context, "clientSessionForBP", "").toString());
            // The id is passed as the OkHttpUtils request id, so the shared callback receives it
            // back and can tell this response apart from others.
            OkHttpUtils.get()
                    .url(getSpcyUrl(context.getString(R.string.osp_getCartInfo)))
                    .id(id)
                    .tag(context)
                    .headers(headers)
                    .build()
                    .execute(callback);
        return result;
    }
}
