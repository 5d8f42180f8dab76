// Replacement of the library afinal's FinalBitmap (net.tsz.afinal), written from the app's calls.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows images from URLs in ImageViews: loaded off the UI thread, set on the UI thread, kept in a
 * memory cache. A failed load shows the load-fail image.
 */
public class FinalBitmap {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FinalBitmap");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The last URL asked for each view: a reused list row shows only its latest image. */
    private final Map<ImageView, String> wanted = new WeakHashMap<>();
    private int loadFailImage;
    private volatile boolean exitTasksEarly;

    /** The images are kept in memory only: the context is not needed. */
    public FinalBitmap(Context context) {
    }

    public FinalBitmap init() {
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        loadFailImage = resId;
        return this;
    }

    /** While true (the screen is paused), loads that have not started are skipped and none is shown. */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
    }

    /** Empties the memory cache. */
    public void closeCache() {
        memoryCache.evictAll();
    }

    public void display(final ImageView imageView, final String uri) {
        if (TextUtils.isEmpty(uri)) {
            wanted.remove(imageView);
            showFailed(imageView);
            return;
        }
        wanted.put(imageView, uri);
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                if (exitTasksEarly) {
                    return;
                }
                final Bitmap bitmap = load(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (exitTasksEarly || !uri.equals(wanted.get(imageView))) {
                            return;
                        }
                        if (bitmap != null) {
                            memoryCache.put(uri, bitmap);
                            imageView.setImageBitmap(bitmap);
                        } else {
                            showFailed(imageView);
                        }
                    }
                });
            }
        });
    }

    private void showFailed(ImageView imageView) {
        if (loadFailImage != 0) {
            imageView.setImageResource(loadFailImage);
        }
    }

    /** The decoded image at uri, or null when it cannot be had. */
    private static Bitmap load(String uri) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
