/*
 * Small replacement of ZBLibrary's zuo.biao.library.util.Log (Android-ZBLibrary is served by no registry),
 * written from the app's calls: the four levels the app uses, handed to android.util.Log.
 */
package zuo.biao.library.util;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
