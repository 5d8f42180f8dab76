// Replacement of the library okhttputils (com.zhy.http.okhttp, 2.6.x API), written from the app's calls, on okhttp 3.12.13.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/** What GET and POST requests share: address, id handed to the callbacks, tag for cancelTag, headers, params. */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    public abstract RequestCall build();

    /** A request builder with the tag and the headers set. */
    protected Request.Builder newRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if (headers != null) {
            builder.headers(Headers.of(headers));
        }
        return builder;
    }
}
