// Replacement of the library okhttputils (com.zhy.http.okhttp, 2.6.x API), written from the app's calls, on okhttp 3.12.13.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;

/** GET: the params go into the query string. */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        HttpUrl.Builder address = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                address.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(newRequest().url(address.build()).get().build(), id);
    }
}
