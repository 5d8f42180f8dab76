/*
 * A date-picking helper that round-trips a yyyy-MM-dd string through a TextView.
 */
package com.hf.business.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 类说明 公共工具
 */
public class CommonTools {

	/**
	 * 弹出日期选择框，初始为 tv 中的日期（yyyy-MM-dd，为空或无法解析时为今天），
	 * 选中的日期以 yyyy-MM-dd 写回 tv
	 */
	public static void showDatePicker(Activity activity, final TextView tv) {
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			String text = tv.getText().toString();
			// Empty text, or text that fails to parse, leaves the calendar at now; the exception
			// is only printed.
			if (!"".equals(text)) {
				Date date = formate.parse(text);
				cal.setTime(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DatePickerDialog dlg = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based, and monthOfYear below 9 means a one-digit
				// month once one is added: 8 becomes "09" and 9 becomes "10".
				String month = monthOfYear < 9 ? "0" + (monthOfYear + 1) : Integer.toString(monthOfYear + 1);
				String day = dayOfMonth < 10 ? "0" + dayOfMonth : Integer.toString(dayOfMonth);
				tv.setText(year + "-" + month + "-" + day);
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dlg.show();
	}
}
