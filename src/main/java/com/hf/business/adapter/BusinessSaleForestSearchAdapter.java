/*
 * Binds material rows through SimpleAdapter and records ticked rows as position strings in the
 * public selectIndex list, which the host reads. Each time a row is drawn, its checkbox state is
 * restored from that list. notifyDataSetChanged prunes positions that no longer exist.
 */
package com.hf.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SimpleAdapter;

import com.hf.business.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 销售预测选择物料列表适配器：行由 from/to 绑定，勾选框 checkBtn 勾选的行位置（字符串）记在
 * selectIndex，页面提交时读取。
 */
public class BusinessSaleForestSearchAdapter extends SimpleAdapter {
	/**
	 * 选中的行位置，如 "0"、"3"
	 */
	public List<String> selectIndex = new ArrayList<String>();
	ArrayList<Map<String, String>> mdata;

	public BusinessSaleForestSearchAdapter(Context context, ArrayList<Map<String, String>> data,
				     int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.mdata = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Positions are stored as strings, so remove(index) below removes by object equality
		// rather than by list index.
		final String index = String.valueOf(position);
		CheckBox checkBtn = (CheckBox) view.findViewById(R.id.checkBtn);
		// 复用的行先去掉监听，再显示本行的勾选状态
		checkBtn.setOnCheckedChangeListener(null);
		checkBtn.setChecked(selectIndex.contains(index));
		checkBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// This guard keeps each position in the list once, even if the checked event
					// fires repeatedly.
					if (!selectIndex.contains(index)) {
						selectIndex.add(index);
					}
				} else {
					selectIndex.remove(index);
				}
			}
		});
		return view;
	}

	/**
	 * 重新搜索时页面先清空列表再刷新，超出列表的选中位置随之去掉
	 */
	@Override
	public void notifyDataSetChanged() {
		// Walks backwards so removing by index doesn't skip the next entry. With the list shrunk
		// to 3 rows, entries "1", "5" and "3" leave only "1".
		for (int i = selectIndex.size() - 1; i >= 0; i--) {
			if (Integer.parseInt(selectIndex.get(i)) >= mdata.size()) {
				selectIndex.remove(i);
			}
		}
		super.notifyDataSetChanged();
	}
}
