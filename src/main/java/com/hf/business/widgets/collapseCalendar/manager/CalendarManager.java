package com.hf.business.widgets.collapseCalendar.manager;

/**
 * 日历控件的管理类；确认订单页只声明了它的字段
 */
public class CalendarManager {
}
