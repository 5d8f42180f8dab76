/*
 * Binds a list of string maps to rows of layout_receivable_list_item, one map per row, showing a
 * customer name and three amounts. Row views are reused through a ViewHolder kept in each view's
 * tag, so the lookups by id run only when a row is first inflated. The list is held by reference,
 * so changes to it show in the list after notifyDataSetChanged.
 */
package com.hf.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Map;

@SuppressLint("InflateParams") 
public class ReceivableAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<Map<String,String>> receivableData;
	
	public ReceivableAdapter(Context context ,ArrayList<Map<String,String>> receivableData){
		this.context = context;
		this.receivableData = receivableData;
	}
	
	@Override
	public int getCount() {
		return receivableData.size();
	}

	@Override
	public Object getItem(int position) {
		return receivableData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an entry when the list changes.
		return position;
	}
 
	/**
	 * 客户名
	 * 当日充值
	 * 当日消费
	 * 欠款额
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is only filled for a new row; a recycled row replaces it with the one
		// stored in its tag.
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_receivable_list_item, null);
			holder.customerName = (TextView)convertView.findViewById(R.id.customerName);
			holder.charge = (TextView)convertView.findViewById(R.id.charge);
			holder.prepaid = (TextView)convertView.findViewById(R.id.prepaid);
			holder.arrears = (TextView)convertView.findViewById(R.id.arrears);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Map<String,String> receivable = receivableData.get(position);
		holder.customerName.setText(receivable.get("userName"));  
		// Keys map to fields as outMoney to charge, inMoney to prepaid and receivable to arrears,
		// and each amount goes through NumberUtils.format with 2.
		holder.charge.setText(NumberUtils.format(receivable.get("outMoney"),2));
		holder.prepaid.setText(NumberUtils.format(receivable.get("inMoney"),2));
		holder.arrears.setText(NumberUtils.format(receivable.get("receivable"),2)); 
		return convertView;
	}
	
	class ViewHolder{
		TextView customerName;
		TextView charge; 
		TextView prepaid;
		TextView arrears;
	}

}
