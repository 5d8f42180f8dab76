package com.hf.business.widgets.datePicker;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.  
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(DatePickerWheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(DatePickerWheelView wheel);
}
