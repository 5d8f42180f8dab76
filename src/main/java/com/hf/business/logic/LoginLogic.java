/*
 * Singleton that sends login and WX-endpoint requests through OkHttpUtils and delivers every
 * result only to the caller's StringCallback. getJson sends the login name and password as an HTTP
 * Basic Authorization header on a GET to the login URL. postWXJson posts to a URL built by
 * getSpcyWXUrl from the method name, with an empty header map, and adds form params only when the
 * map is non-null. Both return an empty string immediately.
 */
package com.hf.business.logic;

import android.content.Context;

import com.hf.business.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Credentials;

public class LoginLogic extends BaseLogic{


    private static LoginLogic _Instance = null;

    /**
     * Only the first call's context is kept; later calls reuse the instance and ignore their
     * argument.
     */
    public static LoginLogic Instance(Context context) {
        if (_Instance == null) {
            _Instance = new LoginLogic(context);
        }
        return _Instance;
    }

    private LoginLogic(Context context){
        this.context = context;
    }

    public String getJson(int id, String loginName, String pass,StringCallback callback) throws Exception {
        String result = "";

        Map<String, String> headers = new HashMap<>();
        // Credentials.basic joins name and password with a colon and Base64-encodes them into a
        // "Basic ..." header value.
        String credential = Credentials.basic(loginName, pass);
        headers.put("Authorization",credential);
            OkHttpUtils.get()
                    .url(getSpcyUrl(context.getString(R.string.osp_login)))
                    .id(id)
                    .tag(context)
                    .headers(headers)
                    .build()
                    .execute(callback);
        return result;
    }

    public String postWXJson(int id, String method, Map<String, String> params,StringCallback callback)
            throws Exception {
        String result = "";
        Map<String, String> headers = new HashMap<>();
        if (params != null) {
            OkHttpUtils.post()
                    .url(getSpcyWXUrl(method))
                    .id(id)
                    .tag(context)
                    .headers(headers)
                    .params(params)
                    .build()
                    .execute(callback);
        } else {
            OkHttpUtils.post()
                    .url(getSpcyWXUrl(method))
                    .id(id)
                    .tag(context)
                    .headers(headers)
                    .build()
                    .execute(callback);

        }
        return result;
    }

}
