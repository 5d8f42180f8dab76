package com.hf.business.widgets.datePicker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a DatePickerWheelView. getItem serves positions that hold data, while
 * getEmptyItem serves positions with no data item. Both receive a possibly-null convertView and
 * must be able to build a fresh view. Observers registered here are how the wheel hears about data
 * changes.
 */
public interface WheelViewAdapter {
    /**
     * 获取items数量
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Get a View that displays the data at the specified position in the data set. You can either create a View and
     * return it as your convert View
     * @param index the item index
     * @param convertView the old view to reuse if possible. null if it is not possible to reuse a view
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View.
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取空的 item view
     * @param convertView the old view to reuse if possible. null if it is not possible to reuse a view
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Registers an observer that is called when changes happen to the data used by this adapter.
     * @param observer The observer to register
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that is called when changes happen to the data used by this adapter.
     * @param observer The observer to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
