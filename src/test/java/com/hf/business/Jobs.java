package com.hf.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.activitys.BusinessLoginActivity;
import com.hf.business.activitys.MyBusinessActivity;
import com.hf.business.logic.CartLogic;
import com.hf.business.logic.LoginLogic;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.zhongxin.RestClient;
import com.hf.stubserver.StubServer;
import com.loopj.android.http.AsyncHttpClient;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend replacement runs in-process on the settings' port for each test, and the
 * screens are reached as the app reaches them (log in through the login screen, then the started activities).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class Jobs {
    protected static final String PASSWORD = "123456";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    /**
     * Each test is a new application, as a new process would be: the request singletons keep the first context they
     * get (its prefs hold the session), the loading dialog its first screen, RestClient's client its connections.
     */
    @Before
    public void freshProcess() throws Exception {
        Object[][] statics = {{ParamReqLogic.class, "_Instance", null}, {LoginLogic.class, "_Instance", null},
                {CartLogic.class, "_Instance", null}, {CustomProcessDialog.class, "m_customProgrssDialog", null},
                {RestClient.class, "asyClient", new AsyncHttpClient(RestClient.getSchemeRegistry())}};
        for (Object[] f : statics) {
            java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, f[2]);
        }
    }

    /**
     * The test's process ends, and the requests it still has out end with it: their answers would otherwise reach
     * the next test's main looper and its fresh request singletons.
     */
    @After
    public void stopServer() throws Exception {
        java.lang.reflect.Field rest = RestClient.class.getDeclaredField("asyClient");
        rest.setAccessible(true);
        ((AsyncHttpClient) rest.get(null)).cancelAllRequests(true);
        List<Call> pending = pending();
        synchronized (pending) {
            for (Call call : pending) call.cancel();
        }
        server.stop();
    }

    /** The app's requests (okhttputils) whose callbacks have not all run yet. */
    @SuppressWarnings("unchecked")
    private static List<Call> pending() {
        try {
            java.lang.reflect.Field f = OkHttpUtils.class.getDeclaredField("pending");
            f.setAccessible(true);
            return (List<Call>) f.get(OkHttpUtils.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until every request sent so far has been answered and its callbacks have run. */
    protected static void answered() {
        List<Call> pending = pending();
        idleUntil(() -> {
            synchronized (pending) {
                return pending.isEmpty();
            }
        });
    }

    /** Runs the main looper until the condition holds (network callbacks come from other threads), at most 10 s. */
    protected static void idleUntil(BooleanSupplier done) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > deadline) fail("timed out waiting");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets posted work and short animations run. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen that `from` starts, and starts it as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view " + screen.getResources().getResourceEntryName(id), view);
        view.performClick();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the login screen and returns the login screen after it has sent the request. */
    protected static BusinessLoginActivity typeLogin(String user, String password) {
        BusinessLoginActivity login = start(BusinessLoginActivity.class);
        type(login, R.id.login_username, user);
        type(login, R.id.login_pwd, password);
        click(login, R.id.login_btn);
        return login;
    }

    /** Logs in as a seeded user and returns the home screen with its tabs. */
    protected static BusinessHomeActivity login(String user) {
        return next(typeLogin(user, PASSWORD));
    }

    /** Logs in, waits for the row of the 我的 tab's menu and clicks it; returns the screen it opens. */
    protected static <T extends Activity> T openFromMy(String user, int row) {
        Activity my = login(user).getLocalActivityManager().getCurrentActivity();
        idleUntil(() -> my.findViewById(row).getVisibility() == View.VISIBLE);
        click(my, row);
        return next(my);
    }

    /** The texts a view shows, in order (views not visible left out). */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        } else if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        return out;
    }

    // ---- 我的: the "my" tab, popups, list rows ----

    /** Logs in and returns the 我的 tab once its second log in and company switch have been answered. */
    protected static MyBusinessActivity mine(String user) {
        MyBusinessActivity my = (MyBusinessActivity) login(user).getLocalActivityManager().getCurrentActivity();
        idleUntil(() -> !pref("companyID").isEmpty());
        settle();
        return my;
    }

    protected static String pref(String key) {
        return SprefsUtil.getData(RuntimeEnvironment.getApplication(), key, "").toString();
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Every view with this id under root (a list holds one per row). */
    protected static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(views(group.getChildAt(i), id));
        }
        return out;
    }
}
