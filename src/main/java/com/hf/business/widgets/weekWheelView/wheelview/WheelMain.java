package com.hf.business.widgets.weekWheelView.wheelview;

import android.view.View;

import com.hf.business.R;

import java.util.Calendar;

/**
 * Date (and time) picker made of wheels: year, month, day, hour, minute.
 * The wheels are the WheelViews of the given view (layout show_popup_window).
 */
public class WheelMain {

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private boolean hasTime;

	/** Screen height in pixels, sets the text size of the wheels */
	public int screenheight;

	public WheelMain(View view, boolean hasTime) {
		this.hasTime = hasTime;
		wv_year = (WheelView) view.findViewById(R.id.wheel_year);
		wv_month = (WheelView) view.findViewById(R.id.wheel_month);
		wv_day = (WheelView) view.findViewById(R.id.wheel_day);
		wv_hours = (WheelView) view.findViewById(R.id.wheel_hour);
		wv_mins = (WheelView) view.findViewById(R.id.wheel_min);
	}

	/**
	 * @param month 0-11, as Calendar.MONTH
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d年"));
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d月"));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month);

		wv_day.setCyclic(true);
		updateDays();
		wv_day.setCurrentItem(day - 1);

		// the number of days follows the year and the month
		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);

		initTimeWheels(wv_hours, wv_mins, h, m, hasTime);

		if (screenheight > 0) {
			int textSize = (screenheight / 100) * (hasTime ? 3 : 4);
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
			wv_hours.setTextSize(textSize);
			wv_mins.setTextSize(textSize);
		}
	}

	/**
	 * 时、分两个转轮（WheelWeekMain 共用）；不选时间时隐藏
	 */
	static void initTimeWheels(WheelView wv_hours, WheelView wv_mins, int h, int m, boolean hasTime) {
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d时"));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(h);

		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d分"));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(m);

		if (!hasTime) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
	}

	/**
	 * Day wheel: 1 to the length of the chosen month; a day past the end becomes the last day.
	 */
	private void updateDays() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumericWheelAdapter(1, maxDay, "%02d日"));
		wv_day.setCurrentItem(Math.min(day, maxDay - 1));
	}

	/**
	 * The picked date: "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" without time.
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		sb.append(START_YEAR + wv_year.getCurrentItem()).append("-")
				.append(pad(wv_month.getCurrentItem() + 1)).append("-")
				.append(pad(wv_day.getCurrentItem() + 1));
		if (hasTime) {
			sb.append(" ").append(pad(wv_hours.getCurrentItem()))
					.append(":").append(pad(wv_mins.getCurrentItem()));
		}
		return sb.toString();
	}

	private static String pad(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
