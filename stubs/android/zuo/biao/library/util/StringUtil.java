/*
 * Small replacement of ZBLibrary's zuo.biao.library.util.StringUtil (Android-ZBLibrary is served by no
 * registry), written from the app's calls: only the members the app uses.
 */
package zuo.biao.library.util;

public class StringUtil {

	/**去掉首尾空白；null 返回 ""
	 * @param s
	 * @return
	 */
	public static String getTrimedString(String s) {
		return s == null ? "" : s.trim();
	}

	/**字符串是否有内容
	 * @param s
	 * @param trim 是否先去掉首尾空白
	 * @return
	 */
	public static boolean isNotEmpty(String s, boolean trim) {
		if (s == null) {
			return false;
		}
		return (trim ? s.trim() : s).length() > 0;
	}
}
