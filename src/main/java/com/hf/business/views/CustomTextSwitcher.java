/*
 * Notice bar that cycles through a set of strings in a TextSwitcher. Calls are chained: set the
 * animations, call bindData, then startSwitch, which shows the first string and posts switchTask
 * on the view's own queue. Each run of the task advances index modulo the array length and reposts
 * itself after the same delay, so cycling continues until startSwitch is called again.
 */
package com.hf.business.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 上下滚动的公告栏：循环显示一组文字
 */
public class CustomTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private String[] data;
	private int index = 0;
	private long time;

	/**
	 * Uses setText so the in and out animations play. With three strings, index runs 1, 2, 0, 1,
	 * and so on.
	 */
	private final Runnable switchTask = new Runnable() {
		@Override
		public void run() {
			index = (index + 1) % data.length;
			setText(data[index]);
			postDelayed(this, time);
		}
	};

	public CustomTextSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setFactory has the switcher call makeView for the two TextViews it alternates between,
		// so both share the single-line, ellipsized 14sp style.
		setFactory(this);
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(getContext());
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setTextColor(Color.DKGRAY);
		return textView;
	}

	/**
	 * 进入动画
	 */
	public CustomTextSwitcher setInAnimation(int animationResId) {
		setInAnimation(getContext(), animationResId);
		return this;
	}

	/**
	 * 退出动画
	 */
	public CustomTextSwitcher setOutAnimation(int animationResId) {
		setOutAnimation(getContext(), animationResId);
		return this;
	}

	/**
	 * 要循环显示的文字
	 */
	public CustomTextSwitcher bindData(String[] data) {
		this.data = data;
		return this;
	}

	/**
	 * 显示第一条，之后每隔 time 毫秒切换到下一条
	 */
	public void startSwitch(long time) {
		this.time = time;
		// Removing any pending task first keeps repeated calls from running two cycles at once,
		// and the cycle restarts from the first string.
		removeCallbacks(switchTask);
		index = 0;
		if (data == null || data.length == 0) {
			setCurrentText("");
			return;
		}
		// setCurrentText shows the first string without animation.
		setCurrentText(data[0]);
		// A single string needs no timer.
		if (data.length > 1) {
			postDelayed(switchTask, time);
		}
	}
}
