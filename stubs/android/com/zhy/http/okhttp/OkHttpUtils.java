// Replacement of the library okhttputils (com.zhy.http.okhttp, 2.6.x API), written from the app's calls, on okhttp 3.12.13.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry point: one shared OkHttpClient, the request builders, and cancelling by tag. A request runs
 * asynchronously; its callbacks run on the main thread in the order onBefore, onResponse (2xx reply)
 * or onError, onAfter. A cancelled request runs none of them afterwards.
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Calls whose callbacks have not all run yet. */
    private final List<Call> pending = new ArrayList<>();

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(okHttpClient);
        }
        return instance;
    }

    /** The instance of initClient, or one on a default client when initClient was never called. */
    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(new OkHttpClient());
                }
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Cancels every unfinished request with this tag; none of its callbacks run afterwards. */
    public void cancelTag(Object tag) {
        synchronized (pending) {
            for (Iterator<Call> it = pending.iterator(); it.hasNext(); ) {
                Call call = it.next();
                if (tag != null && tag.equals(call.request().tag())) {
                    call.cancel();
                    it.remove();
                }
            }
        }
    }

    /** Library-internal: sends the request of a RequestCall and reports to the callback. */
    @SuppressWarnings("unchecked")
    public void execute(final Request request, final int id, final Callback callback) {
        final Call call = client.newCall(request);
        synchronized (pending) {
            pending.add(call);
        }
        deliver(call, new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(call, callback, id, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code: " + response.code());
                    }
                    finish(call, callback, id, callback.parseNetworkResponse(call, response, id), null);
                } catch (Exception e) {
                    finish(call, callback, id, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Library-internal: runs r on the main thread unless the call has been cancelled by then. */
    public void deliver(final Call call, final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    r.run();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void finish(final Call call, final Callback callback, final int id, final Object result,
                        final Exception error) {
        deliver(call, new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.remove(call);
                }
                if (error == null) {
                    callback.onResponse(result, id);
                } else {
                    callback.onError(call, error, id);
                }
                callback.onAfter(id);
            }
        });
    }
}
