/*
 * Offline order material rows are bound purely through SimpleAdapter's from/to key-to-view
 * mapping.
 */
package com.hf.business.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 线下订单物料列表适配器：行由 from/to 绑定。
 */
public class OfflineOrderAdapter extends SimpleAdapter {

	public OfflineOrderAdapter(Context context, ArrayList<Map<String, String>> data,
				     int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
