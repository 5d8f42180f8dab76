/*
 * A plain SimpleAdapter subclass: each row's views are filled from its map through the from keys
 * and to view ids, with no extra behaviour.
 */
package com.hf.business.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 销量查询汇总列表适配器：行由 from/to 绑定，行点击由页面处理。
 */
public class BusinessSaleVolumeAdapter extends SimpleAdapter {

	public BusinessSaleVolumeAdapter(Context context, ArrayList<Map<String, String>> data,
				     int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
