/*
 * Callback invoked with a MaterialCalendarView and a CalendarDay, both annotated non-null, when a
 * date is long-pressed.
 */
package com.hf.business.interfaces;

import android.support.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public interface OnDateLongClickListener {
    void onDateLongClick(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date);
}
