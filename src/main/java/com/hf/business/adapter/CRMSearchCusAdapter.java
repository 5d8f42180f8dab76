/*
 * Customer search results are bound by SimpleAdapter's from/to mapping alone, so this class adds
 * no per-row logic.
 */
package com.hf.business.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 客户搜索结果列表适配器：行由 from/to 绑定，行点击由页面处理。
 */
public class CRMSearchCusAdapter extends SimpleAdapter {

	// 行内没有图片，finalBitmap 不使用
	public CRMSearchCusAdapter(Context context, ArrayList<Map<String, String>> data,
				     int resource, String[] from, int[] to, FinalBitmap finalBitmap) {
		super(context, data, resource, from, to);
	}
}
