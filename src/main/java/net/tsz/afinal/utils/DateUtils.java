/*
 * Opens a date picker dialog for a TextView and writes the chosen date back into it as
 * year-month-day with two-digit month and day. If the view already has text, formateDate turns a
 * dash- or dot-separated date into slash form so that Date can parse it and preset the dialog;
 * otherwise the dialog starts at today.
 */
package net.tsz.afinal.utils;

import android.content.Context;
import android.widget.TextView;

import com.hf.business.widgets.datePicker.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择
 */
public class DateUtils {
	/**
	 * Any failure to parse the existing text is caught, so the dialog is still shown, without a
	 * preset date.
	 */
	public static void showDatePickerDialog(Context context,final TextView tv) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd ");
		final DatePickerDialog dateDialog = new DatePickerDialog(context);
		try{
			if(tv.getText().toString() ==null||tv.getText().toString().equals("")){
				int startYear = cal.get(Calendar.YEAR);
				// The dialog takes a month from 1 to 12, while Calendar.MONTH counts from 0.
				int startMonth = cal.get(Calendar.MONTH)+1;
				int startDay = cal.get(Calendar.DATE);
				dateDialog.setDate(startYear, startMonth, startDay);
			}else{
				String str = tv.getText().toString();
				Date date = new Date(formateDate(str));
				// getYear counts from 1900 and getMonth from 0, so both are shifted to the
				// dialog's form.
				dateDialog.setDate(date.getYear()+1900, date.getMonth()+1, date.getDate());
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
        dateDialog.show();
        dateDialog.setBirthdayListener(new DatePickerDialog.OnBirthListener() {
			@Override
			public void onClick(String year, String month, String day) {
            	// Pads to two digits, so year "Y", month "3", day "7" become "Y-03-07".
            	if(month.length()==1) month = "0"+month;
            	if(day.length()==1) day = "0"+day;
            	String choosenDate = year+"-"+month+"-"+day;
            	tv.setText(choosenDate);
			}
		});
	}
	
	/**
	 * Turns "Y-M-D" or "Y.M.D" into "Y/M/D" and returns slash text unchanged; a separator at index
	 * 0 is not matched. Text with no separator, or with fewer than three parts, throws
	 * ArrayIndexOutOfBoundsException, which the caller's catch absorbs.
	 */
	private static String formateDate(String dateStr){
		String str[] = new String[0];
		if(dateStr.indexOf("-")>0){
			str = dateStr.split("-");
		}else if(dateStr.indexOf(".")>0){
			str = dateStr.split("\\.");
		}else if(dateStr.indexOf("/")>0){
			return dateStr;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(str[0]+"/");
		sb.append(str[1]+"/");
		sb.append(str[2]);
		dateStr = sb.toString();
		return dateStr;
	}
}
