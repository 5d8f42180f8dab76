/*
 * Shows inbound stock records, each a string map, in a list using a hand-written holder. getView
 * inflates layout_instorage_list_item only when no recycled row is given, stores its six text
 * views in a ViewHolder tag, and refills them from the map at that position. Count and items come
 * straight from the list, and item ids are the positions.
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
public class InstorageAdapter extends BaseAdapter {

	private Context context;
	
	private ArrayList<Map<String, String>> instorageData;
	
	public InstorageAdapter(Context context, ArrayList<Map<String, String>> instorageData){
		this.context = context;
		this.instorageData = instorageData;
	}
	
	@Override
	public int getCount() {
		return instorageData.size();
	}

	@Override
	public Object getItem(int position) {
		return instorageData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On the recycle path this fresh holder is replaced by the one stored in the row's tag.
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			// Inflated with no parent, which the class-level InflateParams suppression covers.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_instorage_list_item, null);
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
		
		Map<String, String> instorage = this.instorageData.get(position);
		holder.wareName.setText(instorage.get("wareName"));
		holder.wareSpec.setText(instorage.get("wareSpec"));
		holder.supplierName.setText(instorage.get("supplierName"));
		holder.inventoryNumber.setText(instorage.get("wareNumber"));
		// Unit price and line total go through NumberUtils.format with 2, while the count in
		// inventoryNumber is shown as raw text.
		holder.inventoryPrice.setText(NumberUtils.format(instorage.get("inPrice"),2));
		holder.inventoryTotal.setText(NumberUtils.format(instorage.get("money"),2));
		return convertView;
	}

	/**
	 * Holds the row's views so reused rows skip findViewById.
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
