package com.hf.business.widgets.weekWheelView.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers of the wheel pickers.
 */
public class DateUtils {

	/**
	 * Today's date of the current month, as "yyyy-MM-dd".
	 */
	public static String currentMonth() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Reads date in pattern and writes it again in the same pattern, so that fields are
	 * zero-padded: ("2015-3-8 9:05", "yyyy-MM-dd HH:mm") gives "2015-03-08 09:05".
	 * Text that does not match the pattern is returned unchanged.
	 */
	public static String formateStringH(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			return format.format(format.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}
}
