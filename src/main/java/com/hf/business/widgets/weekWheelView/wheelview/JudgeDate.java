package com.hf.business.widgets.weekWheelView.wheelview;

import java.text.SimpleDateFormat;

/**
 * Date string check.
 */
public class JudgeDate {

	/**
	 * Whether str is a valid date in the given pattern (strict: "2015-02-30" is not).
	 */
	public static boolean isDate(String str, String pattern) {
		if (str == null || "".equals(str)) {
			return false;
		}
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		formatter.setLenient(false);
		try {
			formatter.parse(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
