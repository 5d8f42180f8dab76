/*
 * Visit-record rows are filled purely by SimpleAdapter's from/to mapping, so row text comes
 * straight from the map values.
 */
package com.hf.business.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 客户详情拜访记录列表适配器：行由 from/to 绑定，各值已带标签。
 */
public class CRMCustomerDetailAdapter extends SimpleAdapter {

	// 行内没有图片，finalBitmap 不使用
	public CRMCustomerDetailAdapter(Context context, ArrayList<Map<String, String>> data,
				     int resource, String[] from, int[] to, FinalBitmap finalBitmap) {
		super(context, data, resource, from, to);
	}
}
