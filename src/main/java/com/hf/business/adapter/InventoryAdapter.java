/*
 * Shows stock on hand, one string map per row, through a BaseAdapter with a tag-stored ViewHolder.
 * A row layout is inflated only when the list passes no recycled view, and every call rebinds
 * seven text views from the map at that position. Item ids are the positions themselves.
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
public class InventoryAdapter extends BaseAdapter {

	private Context context;
	
	private ArrayList<Map<String, String>> inventoryData;
	
	public InventoryAdapter(Context context, ArrayList<Map<String, String>> inventoryData){
		this.context = context;
		this.inventoryData = inventoryData;
	}
	
	@Override
	public int getCount() {
		return inventoryData.size();
	}

	@Override
	public Object getItem(int position) {
		return inventoryData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Replaced by the tag's holder when a view is recycled, so only new rows use this
		// instance.
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_inventory_list_item, null);
			holder.wareName = (TextView) convertView.findViewById(R.id.wareName);
			holder.wareSpec = (TextView) convertView.findViewById(R.id.wareSpec);
			holder.wareCode = (TextView) convertView.findViewById(R.id.wareCode);
			holder.supplierName = (TextView) convertView.findViewById(R.id.supplierName);
			holder.inventoryNumber = (TextView) convertView.findViewById(R.id.inventoryNumber);
			holder.inventoryWeight = (TextView) convertView.findViewById(R.id.inventoryWeight);
			holder.inventoryPrice = (TextView) convertView.findViewById(R.id.inventoryPrice);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, String> inventory = this.inventoryData.get(position);
		holder.wareName.setText(inventory.get("wareName"));
		holder.wareSpec.setText(inventory.get("wareSpec"));
		// The code view is filled from the wareNO key, not from a key named wareCode.
		holder.wareCode.setText(inventory.get("wareNO"));
		holder.supplierName.setText(inventory.get("supplierName"));
		// Count and weight pass 0 to NumberUtils.format and the sale price passes 2, unlike the
		// inbound and outbound adapters, which show the count unformatted.
		holder.inventoryNumber.setText(NumberUtils.format(inventory.get("wareNumber"),0));
		holder.inventoryWeight.setText(NumberUtils.format(inventory.get("wareWeight"),0));
		holder.inventoryPrice.setText(NumberUtils.format(inventory.get("salePrice"),2));
		return convertView;
	}

	/**
	 * Its fields must match the ids looked up when a row is first inflated.
	 */
	class ViewHolder{
		TextView wareName;
		TextView wareSpec;
		TextView wareCode;
		TextView supplierName;
		TextView inventoryNumber;
		TextView inventoryWeight;
		TextView inventoryPrice;
	}
}
