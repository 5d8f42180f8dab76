/*
 * LinearLayout subclass with only the inflation constructor, so it can be declared in XML layouts.
 */
package com.hf.business.widgets.collapseCalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可折叠的日历控件；确认订单页只声明了它的字段
 */
public class CollapseCalendarView extends LinearLayout {

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
