// Replacement of the library Android-PickerView's TimePickerView (com.bigkoo.pickerview, 3.2.x Builder API), written from the app's calls.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog picking a date (year, month, day) and/or a time (hour, minute), as the type mask says, with
 * Android's DatePicker and TimePicker. It starts at setDate (then at the last pick), keeps the date
 * within setRangDate, and calls onTimeSelect(date, null) when confirmed. The styling calls of the
 * Builder change nothing here.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date;
    private final Calendar rangeStart;
    private final Calendar rangeEnd;

    private TimePickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        type = builder.type;
        date = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        rangeStart = builder.startDate;
        rangeEnd = builder.endDate;
    }

    public void show() {
        long start = date.getTimeInMillis();
        if (rangeStart != null) {
            start = Math.max(start, startOfDay(rangeStart));
        }
        if (rangeEnd != null) {
            start = Math.min(start, endOfDay(rangeEnd));
        }
        date.setTimeInMillis(start);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = type[0] || type[1] || type[2] ? new DatePicker(context) : null;
        // Unlike the library, which shows a seconds wheel when type[5] is true, this dialog never
        // reads type[5]: no seconds are picked, and the returned date keeps the seconds it started
        // with.
        final TimePicker timePicker = type[3] || type[4] ? new TimePicker(context) : null;
        if (datePicker != null) {
            if (rangeStart != null) {
                datePicker.setMinDate(startOfDay(rangeStart));
            }
            if (rangeEnd != null) {
                datePicker.setMaxDate(endOfDay(rangeEnd));
            }
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            content.addView(datePicker);
        }
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(date.get(Calendar.MINUTE));
            content.addView(timePicker);
        }
        new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (datePicker != null) {
                            date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        }
                        if (timePicker != null) {
                            date.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            date.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        }
                        listener.onTimeSelect(date.getTime(), null);
                    }
                })
                .show();
    }

    private static long startOfDay(Calendar day) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long endOfDay(Calendar day) {
        return startOfDay(day) + 24L * 60 * 60 * 1000 - 1;
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second are picked. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean isCenterLabel) {
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            return this;
        }

        public Builder setTextColorOut(int textColorOut) {
            return this;
        }

        public Builder setContentSize(int textSize) {
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            return this;
        }

        public Builder setTextXOffset(int xYear, int xMonth, int xDay, int xHours, int xMinutes, int xSeconds) {
            return this;
        }

        /** The dialog is shown in its own window, so no decor view is needed. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
