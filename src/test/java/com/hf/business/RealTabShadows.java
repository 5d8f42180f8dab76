package com.hf.business;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric ships legacy fake shadows for TabActivity/ActivityGroup/TabHost/TabSpec: getTabHost() returns a
 * detached TabHost and intent tabs never start their activity. These empty shadows replace them (via
 * {@code @Config(shadows = ...)}) so the real framework code runs: LocalActivityManager really starts the tab activity.
 */
public final class RealTabShadows {
    private RealTabShadows() {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
        /** ShadowActivity answers a stored view (null unless a test sets one); the tab listener reads the real focus. */
        @Implementation
        protected View getCurrentFocus() {
            return realActivity.getWindow().getCurrentFocus();
        }
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /** ActivityThread.startActivityNow (used by LocalActivityManager) asks this with a null system context. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
