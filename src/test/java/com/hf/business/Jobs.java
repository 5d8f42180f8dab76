package com.hf.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.activitys.BusinessLoginActivity;
import com.hf.business.logic.CartLogic;
import com.hf.business.logic.LoginLogic;
import com.hf.business.logic.ParamReqLogic;
import com.hf.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
     * Each test has a new Application (and prefs) as a new process would; the request singletons keep the first
     * context they were given, so they start afresh too.
     */
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> logic : new Class<?>[]{ParamReqLogic.class, LoginLogic.class, CartLogic.class}) {
            java.lang.reflect.Field instance = logic.getDeclaredField("_Instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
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
}
