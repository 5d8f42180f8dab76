/*
 * Binds target-material rows through SimpleAdapter and keeps each row's editable quantity in sync
 * with that row's own map. The TextWatcher is stored in the EditText's tag, so a recycled row can
 * drop the previous row's watcher before taking new text. Typing therefore always lands in the map
 * of the row on screen.
 */
package com.hf.business.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.hf.business.R;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 销售目标物料列表适配器：行由 from/to 绑定，目标数量输入框 valueText 的内容写回行数据的
 * "list_item_inputvalue"，提交时页面从行数据读取。
 */
public class CRMAimMListAdapter extends SimpleAdapter {
	ArrayList<Map<String, String>> mdata;

	// 行内没有图片，finalBitmap 不使用
	public CRMAimMListAdapter(Context context, ArrayList<Map<String, String>> data,
				     int resource, String[] from, int[] to, FinalBitmap finalBitmap) {
		super(context, data, resource, from, to);
		this.mdata = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The map is taken from the list given to the constructor, so edits write straight into
		// the caller's data.
		final Map<String, String> rowMap = mdata.get(position);
		EditText valueText = (EditText) view.findViewById(R.id.valueText);
		// 复用的行先去掉上一行的监听，再显示本行的数量
		TextWatcher oldWatcher = (TextWatcher) valueText.getTag();
		if (oldWatcher != null) {
			valueText.removeTextChangedListener(oldWatcher);
		}
		// setText runs after the old watcher is removed and before the new one is added; otherwise
		// filling the field would write this row's value into another row's map.
		valueText.setText(rowMap.get("list_item_inputvalue"));
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				//目标数量
				rowMap.put("list_item_inputvalue", s.toString());
			}
		};
		valueText.addTextChangedListener(watcher);
		// Kept in the tag so the next getView on this recycled view can find and remove it.
		valueText.setTag(watcher);
		return view;
	}
}
