/*
 * Binds contact rows with SimpleAdapter, then sets the key-contact icon from each row's "isHeader"
 * value.
 */
package com.hf.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.hf.business.R;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 客户详情联系人列表适配器：行由 from/to 绑定，headerSave 图标显示是否重点联系人（isHeader "0" 为否）。
 * headerSave 与 modelName 的点击由页面在行点击时设置。
 */
public class CRMCMDetailContectListAdapter extends SimpleAdapter {
	ArrayList<Map<String, String>> mdata;

	// 行内没有图片，finalBitmap 不使用
	public CRMCMDetailContectListAdapter(Context context, ArrayList<Map<String, String>> data,
				     int resource, String[] from, int[] to, FinalBitmap finalBitmap) {
		super(context, data, resource, from, to);
		this.mdata = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView headerSave = (ImageView) view.findViewById(R.id.headerSave);
		//重点联系人
		if ("0".equals(mdata.get(position).get("isHeader"))) {
			headerSave.setImageResource(R.drawable.importnor);
		} else {
			headerSave.setImageResource(R.drawable.importselect);
		}
		return view;
	}
}
