/*
 * Callback that receives a DatePickerWheelView and the index of its clicked item.
 */
package com.hf.business.widgets.datePicker;

public interface OnWheelClickedListener {
	void onItemClicked(DatePickerWheelView wheel, int itemIndex);
}
