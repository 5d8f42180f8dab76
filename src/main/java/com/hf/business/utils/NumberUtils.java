/*
 * Formats numbers given as strings or doubles to a fixed count of decimals with half-up rounding,
 * and checks mobile numbers against an eleven-digit pattern.
 */
package com.hf.business.utils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 类说明 数字格式化（金额、吨数、包数）与手机号校验
 */
public class NumberUtils {

	/** 手机号：1开头，第二位3/4/5/8，共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3458][0-9]{9}$");

	/**
	 * 保留两位小数
	 */
	public static String format(String num) {
		return format(num, 2);
	}

	/**
	 * 保留 decimals 位小数（四舍五入），例如 ("12.5", 2) 得到 "12.50"；
	 * 不是数字的文字原样返回，null 返回空串
	 */
	public static String format(String num, int decimals) {
		if (num == null) {
			return "";
		}
		try {
			// The text is trimmed before parsing, so " 12.345 " with 2 decimals gives "12.35";
			// toPlainString keeps large or small values out of exponent form.
			return new BigDecimal(num.trim()).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return num;
		}
	}

	/**
	 * 保留 decimals 位小数（四舍五入），例如 (100.0, 0) 得到 "100"；
	 * 无穷大/非数字（如除以规格0）原样转成文字
	 */
	public static String format(double num, int decimals) {
		if (Double.isNaN(num) || Double.isInfinite(num)) {
			return String.valueOf(num);
		}
		// BigDecimal.valueOf goes through the double's shortest decimal string, so 2.675 with 2
		// decimals rounds to "2.68" rather than following its binary value.
		return BigDecimal.valueOf(num).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 验证手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
