/*
 * Singleton request helper that builds GET and POST calls through OkHttpUtils against three URL
 * families (getSpcyUrl, getSpcyWXUrl, getSpcyCRMUrl) and hands each response to a callback
 * supplied by the caller. The StringCallback methods rebuild a request-source header and the
 * client session from SprefsUtil under "clientSessionForBP" on every call. The CRM methods also
 * add an Authorization header from the stored "token": getCRMJson only for crm_meetType,
 * postCRMJson for every id except crm_hierachy. The String-returning methods return an empty
 * string at once, so results arrive only through the callback, and the FileCallBack overloads send
 * no headers.
 */
package com.hf.business.logic;

import android.content.Context;
import android.util.Log;

import com.hf.business.R;
import com.hf.business.utils.SprefsUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 不同请求参数的逻辑处理
 */
public class ParamReqLogic extends BaseLogic {

    private static ParamReqLogic _Instance = null;

    /**
     * Only the first call's context is stored for the life of the instance; later calls return it
     * unchanged and ignore their context.
     */
    public static ParamReqLogic Instance(Context context) {
        if (_Instance == null) {
            _Instance = new ParamReqLogic(context);
        }
        return _Instance;
    }

    private ParamReqLogic(Context context) {
        this.context = context;
    }

    /**
     * Passes params without a null check and delivers the body to a FileCallBack; unlike the
     * String overloads it adds no headers and declares no checked exception.
     */
    public void getJson(int id, String method, Map<String, String> params, FileCallBack fileCallBack)
             {
        OkHttpUtils.get()
                .url(getSpcyUrl(method))
                .id(id)
                .tag(context)
                .params(params)
                .build()
                .execute(fileCallBack);
    }

    /**
     * Same as the file GET above, but the URL comes from getSpcyWXUrl.
     */
    public void getWXJson(int id, String method, Map<String, String> params, FileCallBack fileCallBack)
     {
        OkHttpUtils.get()
                .url(getSpcyWXUrl(method))
                .id(id)
                .tag(context)
                .params(params)
                .build()
                .execute(fileCallBack);
    }

    /**
     * OSPApp
     * @param id
     * @param method
     * @param params
     * @param callback
     * @return
     * @throws Exception
     */
    public String getJson(int id, String method, Map<String, String> params,StringCallback callback) throws Exception {
        String result = "";
        Map<String, String> headers = new HashMap<>();
        // Headers are rebuilt on every call, so a session saved to SprefsUtil after this singleton
        // was created applies to the very next request.
        headers.put(context.getString(R.string.request_source_key),
                context.getString(R.string.request_source_value));
        headers.put(context.getString(R.string.client_session_key),
                SprefsUtil.getData(context, "clientSessionForBP", "").toString());

        // Concatenating a null params map is harmless, but method.toString() on the next line
        // throws NullPointerException for a null method before any request is built.
        Log.w("PARAM","PARAM:"+params);
        Log.w("url","url:"+method.toString());

        // Request ids are compared with string resource ids, so callers pass ids such as
        // R.string.osp_getCartInfo; this id passes params without the null check the other branch
        // makes.
        if(id == R.string.osp_getCartInfo){ //购物车信息
            OkHttpUtils.get()
                    .url(getSpcyUrl(method))
                    .id(id)
                    .tag(context)
                    .headers(headers)
                    .params(params)
                    .build()
                    .execute(callback);
        }else{
            // A null map skips the params call entirely, so the GET carries no query parameters;
            // an empty map still takes this first branch.
            if (params != null) {
                OkHttpUtils.get()
                        .url(getSpcyUrl(method))
                        .id(id)
                        .tag(context)
                        .headers(headers)
                        .params(params)
                        .build()
                        .execute(callback);
            } else {
                OkHttpUtils.get()
                        .url(getSpcyUrl(method))
                        .id(id)
                        .tag(context)
                        .headers(headers)
                        .build()
                        .execute(callback);
            }
        }
        return result;
    }

    /**
     * OSPApp
     * @param id
     * @param method
     * @param params
     * @param callback
     * @return
     * @throws Exception
     */
    public String getWXJson(int id, String method, Map<String, String> params,StringCallback callback) throws Exception {
        // Mirrors getJson step for step, including the cart-info special case and the null-method
        // exception from logging; only the URL comes from getSpcyWXUrl instead.
        String result = "";
        Map<String, String> headers = new HashMap<>();
        headers.put(context.getString(R.string.request_source_key),
                context.getString(R.string.request_source_value));
        headers.put(context.getString(R.string.client_session_key),
                SprefsUtil.getData(context, "clientSessionForBP", "").toString());

        Log.w("PARAM","PARAM:"+params);
        Log.w("url","url:"+method.toString());

        if(id == R.string.osp_getCartInfo){ //购物车信息
            OkHttpUtils.get()
                    .url(getSpcyWXUrl(method))
                    .id(id)
                    .tag(context)
                    .headers(headers)
                    .params(params)
                    .build()
                    .execute(callback);
        }else{
            if (params != null) {
                OkHttpUtils.get()
                        .url(getSpcyWXUrl(method))
                        .id(id)
                        .tag(context)
                        .headers(headers)
                        .params(params)
                        .build()
                        .execute(callback);
            } else {
                OkHttpUtils.get()
                        .url(getSpcyWXUrl(method))
                        .id(id)
                        .tag(context)
                        .headers(headers)
                        .build()
                        .execute(callback);
            }
        }
        return result;
    }

    /**
     * CRMApp
     * @param id
     * @param method
     * @param params
     * @param callback
     * @return
     * @throws Exception
     */
    public String getCRMJson(int id, String method, Map<String, String> params,StringCallback callback) throws Exception {
        String result = "";
        // Only crm_meetType gets the Authorization header here; every other CRM GET id is sent
        // with just the source and session headers.
        if(id == R.string.crm_meetType){
            Map<String, String> headers = new HashMap<>();
            // The stored token becomes the whole header value, with no scheme prefix added by this
            // method.
            headers.put("Authorization",
                    SprefsUtil.getData(context, "token", "").toString());
            headers.put(context.getString(R.string.request_source_key),
                    context.getString(R.string.request_source_value));
            headers.put(context.getString(R.string.client_session_key),
                    SprefsUtil.getData(context, "clientSessionForBP", "").toString());
            if (params != null) {
                OkHttpUtils.get()
                        .url(getSpcyCRMUrl(method))
                        .id(id)
                        .tag(context)
                        .headers(headers)
                        .params(params)
                        .build()
                        .execute(callback);
            } else {
                OkHttpUtils.get()
                        .url(getSpcyCRMUrl(method))
                        .id(id)
                        .tag(context)
                        .headers(headers)
                        .build()
                        .execute(callback);

            }
        }else{

            Map<String, String> headers = new HashMap<>();
            headers.put(context.getString(R.string.request_source_key),
                    context.getString(R.string.request_source_value));
            headers.put(context.getString(R.string.client_session_key),
                    SprefsUtil.getData(context, "clientSessionForBP", "").toString());

            // Only this branch logs, so only here does a null method throw from method.toString()
            // before the request is built.
            Log.w("PARAM","PARAM:"+params);
            Log.w("url","url:"+method.toString());

            if (params != null) {
                OkHttpUtils.get()
                        .url(getSpcyCRMUrl(method))
                        .id(id)
                        .tag(context)
                        .headers(headers)
                        .params(params)
                        .build()
                        .execute(callback);
            } else {
                OkHttpUtils.get()
                        .url(getSpcyCRMUrl(method))
                        .id(id)
                        .tag(context)
                        .headers(headers)
                        .build()
                        .execute(callback);

            }
        }
        return result;
    }


    /**
     * POST counterpart of getJson on getSpcyUrl, with no cart-info special case; a non-null params
     * map is sent as form fields, a null one omits them.
     */
    public String postJson(int id, String method, Map<String, String> params,StringCallback callback) throws Exception {
        String result = "";

        Map<String, String> headers = new HashMap<>();
        headers.put(context.getString(R.string.request_source_key),
                context.getString(R.string.request_source_value));
        headers.put(context.getString(R.string.client_session_key),
                SprefsUtil.getData(context, "clientSessionForBP", "").toString());
        if (params != null) {
            OkHttpUtils.post()
                    .url(getSpcyUrl(method))
                    .id(id)
                    .tag(context)
                    .headers(headers)
                    .params(params)
                    .build()
                    .execute(callback);
        } else {
            OkHttpUtils.post()
                    .url(getSpcyUrl(method))
                    .id(id)
                    .tag(context)
                    .headers(headers)
                    .build()
                    .execute(callback);

        }
        return result;
    }

    /**
     * Unlike LoginLogic.postWXJson, which posts with an empty header map, this version adds the
     * source and session headers before posting to the WX URL.
     */
    public String postWXJson(int id, String method, Map<String, String> params,StringCallback callback)
            throws Exception {
        String result = "";
        Map<String, String> headers = new HashMap<>();
        headers.put(context.getString(R.string.request_source_key),
                context.getString(R.string.request_source_value));
        headers.put(context.getString(R.string.client_session_key),
                SprefsUtil.getData(context, "clientSessionForBP", "").toString());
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

    public String postCRMJson(int id, String method, Map<String, String> params,StringCallback callback) throws Exception {
        String result = "";
        // The reverse of getCRMJson's rule: crm_hierachy is posted without Authorization, while
        // every other id carries the stored token.
        if(id == R.string.crm_hierachy){
            Map<String, String> headers = new HashMap<>();
            headers.put(context.getString(R.string.request_source_key),
                    context.getString(R.string.request_source_value));
            headers.put(context.getString(R.string.client_session_key),
                    SprefsUtil.getData(context, "clientSessionForBP", "").toString());
            if (params != null) {
                OkHttpUtils.post()
                        .url(getSpcyCRMUrl(method))
                        .id(id)
                        .tag(context)
                        .headers(headers)
                        .params(params)
                        .build()
                        .execute(callback);
            } else {
                OkHttpUtils.post()
                        .url(getSpcyCRMUrl(method))
                        .id(id)
                        .tag(context)
                        .headers(headers)
                        .build()
                        .execute(callback);
            }
        }else{
            Map<String, String> headers = new HashMap<>();
            // Header order does not matter, since these go into a map; this branch differs from
            // the crm_hierachy one only by this Authorization entry.
            headers.put("Authorization",
                    SprefsUtil.getData(context, "token", "").toString());
            headers.put(context.getString(R.string.request_source_key),
                    context.getString(R.string.request_source_value));
            headers.put(context.getString(R.string.client_session_key),
                    SprefsUtil.getData(context, "clientSessionForBP", "").toString());
            if (params != null) {
                OkHttpUtils.post()
                        .url(getSpcyCRMUrl(method))
                        .id(id)
                        .tag(context)
                        .headers(headers)
                        .params(params)
                        .build()
                        .execute(callback);
            } else {
                OkHttpUtils.post()
                        .url(getSpcyCRMUrl(method))
                        .id(id)
                        .tag(context)
                        .headers(headers)
                        .build()
                        .execute(callback);

            }
        }
        return result;
    }
}
