/*
 * Small replacement of ZBLibrary's zuo.biao.library.base.BaseApplication (Android-ZBLibrary is served by no
 * registry), written from the app's calls: OSPApplication extends it and only overrides the
 * android.app.Application callbacks, so it adds nothing of its own.
 */
package zuo.biao.library.base;

import android.app.Application;

/**应用的基类
 */
public class BaseApplication extends Application {
}
