/*
 * Shows outbound stock records from a list of string maps through a BaseAdapter. getView inflates
 * layout_outstorage_list_item only for new rows and keeps its six text views in a ViewHolder
 * stored as the row's tag. Recycled rows reuse that holder and are refilled from the map at the
 * given position; item ids equal positions.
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
public class OutstorageAdapter extends BaseAdapter {

	private Context context;
	
	private ArrayList<Map<String, String>> outstorageData;
	
	public OutstorageAdapter(Context context, ArrayList<Map<String, String>> outstorageData){
		this.context = context;
		this.outstorageData = outstorageData;
	}
	
	@Override
	public int getCount() {
		return outstorageData.size();
	}

	@Override
	public Object getItem(int position) {
		return outstorageData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Discarded for recycled views, which bring their own holder in the tag.
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_outstorage_list_item, null);
			holder.wareName = (TextView) convertView.findViewById(R.id.wareName);
			holder.wareSpec = (TextView) convertView.findViewById(R.id.wareSpec);
			holder.supplierName = (TextView) convertView.findViewById(R.id.supplierName);
			holder.inventoryNumber = (TextView) convertView.findViewById(R.id.inventoryNumber);
			holder.inventoryPrice = (TextView) convertView.findViewById(R.id.inventoryPrice);
			holder.inventoryTotal = (TextView) convertView.findViewById(R.id.inventoryTotal);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, String> outstorage = this.outstorageData.get(position);
		holder.wareName.setText(outstorage.get("wareName"));
		holder.wareSpec.setText(outstorage.get("wareSpec"));
		// The supplierName view shows the record's userName value rather than a supplierName key.
		holder.supplierName.setText(outstorage.get("userName"));
		holder.inventoryNumber.setText(outstorage.get("wareNumber"));
		// Sale price and total pass 2 to NumberUtils.format; the count is set as raw text.
		holder.inventoryPrice.setText(NumberUtils.format(outstorage.get("salePrice"),2));
		holder.inventoryTotal.setText(NumberUtils.format(outstorage.get("money"),2));
		return convertView;
	}

	/**
	 * Filled once per inflated row, then read back through getTag on reuse.
	 */
	class ViewHolder{
		TextView wareName;
		TextView wareSpec;
		TextView supplierName;
		TextView inventoryNumber;
		TextView inventoryPrice;
		TextView inventoryTotal;
	}
}
