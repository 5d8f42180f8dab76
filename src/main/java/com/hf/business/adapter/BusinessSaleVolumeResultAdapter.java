/*
 * Adds nothing to SimpleAdapter; rows are bound by matching each from key to the view id at the
 * same index in to.
 */
package com.hf.business.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 销量查询明细列表适配器：行由 from/to 绑定。
 */
public class BusinessSaleVolumeResultAdapter extends SimpleAdapter {

	public BusinessSaleVolumeResultAdapter(Context context, ArrayList<Map<String, String>> data,
				     int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
