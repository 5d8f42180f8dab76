/*
 * Builds an AlertDialog with three NumberPickers for year, month and day, starts them at today's
 * date, and reports the chosen date to a listener when either button is pressed. Whenever the year
 * or month changes, the day picker's upper bound is recomputed so it can never offer a day the
 * month lacks. Hidden fields still keep their values. A hidden year or month stays at today's
 * value, while a hidden day is replaced by 1 in the result.
 */
package com.hf.business.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.hf.business.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 年月日选择框：可分别隐藏年、月、日（例如只选年月），初始为今天
 */
public class DateTimeDialogOnlyYMD extends AlertDialog implements DialogInterface.OnClickListener {

    /** onDateSet 的 flag：取消 */
    private static final int FLAG_CANCEL = 1;
    /** onDateSet 的 flag：确定 */
    private static final int FLAG_SET = 2;

    /**
     * These bound the year picker. Today's year has to fall inside them, because
     * NumberPicker.setValue clamps to the range.
     */
    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    private final NumberPicker np_year;
    private final NumberPicker np_month;
    private final NumberPicker np_day;
    private final boolean isDayVisible;
    private final MyOnDateSetListener mCallBack;

    /**
     * 选择结果回调
     */
    public interface MyOnDateSetListener {
        /**
         * @param date 选中的日期（不显示“日”时为该月1日）
         * @param flag 2：点了确定；1：点了取消
         */
        void onDateSet(Date date, int flag);
    }

    /**
     * The three visibility flags only hide the layouts. The pickers are still created and keep
     * their values either way.
     */
    public DateTimeDialogOnlyYMD(Context context, MyOnDateSetListener callBack,
                                 boolean isDayVisible, boolean isMonthVisible, boolean isYearVisible) {
        super(context);
        this.mCallBack = callBack;
        this.isDayVisible = isDayVisible;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_time_only_ymd, null);
        setView(view);
        setTitle("请选择日期");
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);

        Calendar cal = Calendar.getInstance();
        np_year = (NumberPicker) view.findViewById(R.id.np_ymd_year);
        np_year.setMinValue(START_YEAR);
        np_year.setMaxValue(END_YEAR);
        np_year.setWrapSelectorWheel(false);
        np_year.setValue(cal.get(Calendar.YEAR));
        np_month = (NumberPicker) view.findViewById(R.id.np_ymd_month);
        np_month.setMinValue(1);
        np_month.setMaxValue(12);
        np_month.setValue(cal.get(Calendar.MONTH) + 1);
        np_day = (NumberPicker) view.findViewById(R.id.np_ymd_day);
        np_day.setMinValue(1);
        // The day maximum is set before the day value, because setValue clamps to whatever maximum
        // is in effect; setting the day first could cut today's 31 down to a smaller bound.
        updateDays();
        np_day.setValue(cal.get(Calendar.DAY_OF_MONTH));

        // 天数随年、月变化
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        // The day picker gets no listener, since its value does not change the other ranges.
        np_year.setOnValueChangedListener(changeListener);
        np_month.setOnValueChangedListener(changeListener);

        view.findViewById(R.id.layout_ymd_year).setVisibility(isYearVisible ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.layout_ymd_month).setVisibility(isMonthVisible ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.layout_ymd_day).setVisibility(isDayVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the day picker's maximum to the length of the selected month, and NumberPicker clamps a
     * selected day that is now too high. For example, 2024 with month 2 gives 29, and 2023 with
     * month 2 gives 28.
     */
    private void updateDays() {
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time fields so they can't affect the result, and the month has
        // one subtracted because Calendar months are zero-based.
        cal.clear();
        cal.set(np_year.getValue(), np_month.getValue() - 1, 1);
        np_day.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 显示时关闭，关闭时显示
     */
    public void hideOrShow() {
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    /**
     * Both buttons call this, so a cancel still reports the date currently in the pickers, only
     * with flag 1 instead of 2.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // The cleared calendar yields midnight of the chosen day. With the day hidden, the first
        // of the month is used: March 2024 gives 2024-03-01 00:00.
        cal.set(np_year.getValue(), np_month.getValue() - 1, isDayVisible ? np_day.getValue() : 1);
        mCallBack.onDateSet(cal.getTime(), which == BUTTON_POSITIVE ? FLAG_SET : FLAG_CANCEL);
    }
}
