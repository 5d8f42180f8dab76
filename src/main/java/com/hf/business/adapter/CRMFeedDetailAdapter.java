/*
 * Binds feed rows through SimpleAdapter and keeps each row's typed value in a SparseArray keyed by
 * position, apart from the row data maps. getValue reads that array, so the host also gets values
 * for rows that have scrolled off screen; a row never edited reads as an empty string.
 */
package com.hf.business.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.hf.business.R;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 饲料信息填写列表适配器：行由 from/to 绑定，每行一个输入框 valueText，页面提交时用 getValue 逐行读取。
 * 输入的内容按行位置保存，行被复用时显示本行自己的内容。
 */
public class CRMFeedDetailAdapter extends SimpleAdapter {
	/**
	 * Position-to-text store. It is not tied to the data list, so a position keeps its text until
	 * typed over.
	 */
	private SparseArray<String> valueMap = new SparseArray<String>();

	// 行内没有图片，finalBitmap 不使用
	public CRMFeedDetailAdapter(Context context, ArrayList<Map<String, String>> data,
				     int resource, String[] from, int[] to, FinalBitmap finalBitmap) {
		super(context, data, resource, from, to);
	}

	/** 第 position 行已填的内容，行不在屏幕上时也有 */
	public String getValue(int position) {
		return valueMap.get(position, "");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		EditText valueText = (EditText) view.findViewById(R.id.valueText);
		// 复用的行先去掉上一行的监听，再显示本行已填的内容
		TextWatcher oldWatcher = (TextWatcher) valueText.getTag();
		if (oldWatcher != null) {
			valueText.removeTextChangedListener(oldWatcher);
		}
		// Remove-then-set order matters: calling setText with the old watcher still attached would
		// store this row's text under the previous row's position.
		valueText.setText(valueMap.get(position, ""));
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher captures position when it is created, which is why it must be
				// swapped out each time the view is rebound.
				valueMap.put(position, s.toString());
			}
		};
		valueText.addTextChangedListener(watcher);
		valueText.setTag(watcher);
		return view;
	}
}
