/*
 * Callback that receives a DatePickerWheelView with its previous and new integer values.
 */
package com.hf.business.widgets.datePicker;

public interface OnWheelChangedListener {
	void onChanged(DatePickerWheelView wheel, int oldValue, int newValue);
}
