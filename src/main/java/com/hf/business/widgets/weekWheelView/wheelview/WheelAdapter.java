/*
 * Contract for wheel data: item count, text per index and maximum length.
 */
package com.hf.business.widgets.weekWheelView.wheelview;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int i);

	int getMaximumLength();
}
