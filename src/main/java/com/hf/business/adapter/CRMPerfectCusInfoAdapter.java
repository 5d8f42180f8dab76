/*
 * Same delete wiring as the add-customer contact list, but tied to the customer-info completion
 * activity. Rows come from SimpleAdapter, and the delete button opens that activity's dialog.
 */
package com.hf.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.activitys.crm.CRMPerfectCustomerInforActivity;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 完善客户信息页联系人列表适配器：行由 from/to 绑定，删除按钮调用页面的 showDelelteDialog。
 */
public class CRMPerfectCusInfoAdapter extends SimpleAdapter {
	CRMPerfectCustomerInforActivity mContext;

	// 行内没有图片，finalBitmap 不使用
	public CRMPerfectCusInfoAdapter(CRMPerfectCustomerInforActivity context, ArrayList<Map<String, String>> data,
				     int resource, String[] from, int[] to, FinalBitmap finalBitmap) {
		super(context, data, resource, from, to);
		this.mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		// The listener is reset on every getView with the current position, so a recycled row
		// never deletes its earlier row. It passes 0 as the first argument.
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //删除联系人
				mContext.showDelelteDialog(0, position);
			}
		});
		return view;
	}
}
