// Replacement of the library okhttputils (com.zhy.http.okhttp, 2.6.x API), written from the app's calls, on okhttp 3.12.13.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The callbacks of one request, all run on the main thread: onBefore, then onResponse (2xx reply)
 * or onError, then onAfter; inProgress while a download is saved.
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /** progress is the fraction 0..1 of total bytes done. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Library-internal: turns a 2xx reply into the result (runs on the network thread). */
    public abstract T parseNetworkResponse(Call call, Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
