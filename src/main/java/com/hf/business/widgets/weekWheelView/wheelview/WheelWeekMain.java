package com.hf.business.widgets.weekWheelView.wheelview;

import android.view.View;

import com.hf.business.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker by day and weekday ("05月20日 星期一"), with hour and minute wheels.
 * The days run for one year from the start date. The wheels are the WheelViews of the given
 * view (layout show_week_popup_window).
 */
public class WheelWeekMain {

	private static final int DAYS = 366;

	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private boolean hasTime;
	private Calendar startDay;

	/** Screen height in pixels, sets the text size of the wheels */
	public int screenheight;

	public WheelWeekMain(View view, boolean hasTime) {
		this.hasTime = hasTime;
		wv_day = (WheelView) view.findViewById(R.id.wheel_week_day);
		wv_hours = (WheelView) view.findViewById(R.id.wheel_week_hour);
		wv_mins = (WheelView) view.findViewById(R.id.wheel_week_min);
	}

	/**
	 * @param month 0-11, as Calendar.MONTH; the given day is the first one of the day wheel
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		startDay = Calendar.getInstance();
		startDay.clear();
		startDay.set(year, month, day);

		wv_day.setAdapter(new WeekDayAdapter(startDay));
		wv_day.setCurrentItem(0);

		WheelMain.initTimeWheels(wv_hours, wv_mins, h, m, hasTime);

		if (screenheight > 0) {
			int textSize = (screenheight / 100) * (hasTime ? 3 : 4);
			wv_day.setTextSize(textSize);
			wv_hours.setTextSize(textSize);
			wv_mins.setTextSize(textSize);
		}
	}

	/**
	 * The picked date: "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" without time.
	 */
	public String getTime() {
		Calendar cal = (Calendar) startDay.clone();
		cal.add(Calendar.DATE, wv_day.getCurrentItem());
		if (hasTime) {
			cal.set(Calendar.HOUR_OF_DAY, wv_hours.getCurrentItem());
			cal.set(Calendar.MINUTE, wv_mins.getCurrentItem());
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime());
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/**
	 * The days from the start date, shown as month, day and weekday.
	 */
	private static class WeekDayAdapter implements WheelAdapter {

		private final Calendar start;
		private final SimpleDateFormat format = new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA);

		WeekDayAdapter(Calendar start) {
			this.start = start;
		}

		@Override
		public int getItemsCount() {
			return DAYS;
		}

		@Override
		public String getItem(int index) {
			Calendar cal = (Calendar) start.clone();
			cal.add(Calendar.DATE, index);
			Date date = cal.getTime();
			return format.format(date);
		}

		@Override
		public int getMaximumLength() {
			return getItem(0).length();
		}
	}
}
