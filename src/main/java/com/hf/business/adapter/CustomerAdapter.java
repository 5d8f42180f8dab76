/*
 * Lists delivery-point customers, using a ViewHolder to recycle rows and filling name, phone and
 * address from each row's map. The adapter holds the caller's list itself, so changes the caller
 * makes appear after notifyDataSetChanged.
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

import java.util.ArrayList;
import java.util.Map;

/**
 * 配送点客户列表适配器
 */
@SuppressLint("InflateParams")
public class CustomerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, String>> customerData;

	public CustomerAdapter(Context context, ArrayList<Map<String, String>> customerData) {
		this.context = context;
		this.customerData = customerData;
	}

	@Override
	public int getCount() {
		return customerData.size();
	}

	@Override
	public Object getItem(int position) {
		return customerData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable across list changes.
		return position;
	}

	/**
	 * 客户名
	 * 手机号
	 * 地址
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use the row is inflated and its three TextViews are cached in a holder on the
		// view's tag, so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent drops the row root's layout params; the class
			// suppresses the InflateParams warning for this.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_customer_list_item, null);
			holder.customerName = (TextView) convertView.findViewById(R.id.customerName);
			holder.mobilePhone = (TextView) convertView.findViewById(R.id.mobilePhone);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> customer = customerData.get(position);
		// Reads the keys "userName", "mobile" and "address"; a missing key shows empty text.
		holder.customerName.setText(customer.get("userName"));
		holder.mobilePhone.setText(customer.get("mobile"));
		holder.address.setText(customer.get("address"));
		return convertView;
	}

	class ViewHolder {
		TextView customerName;
		TextView mobilePhone;
		TextView address;
	}
}
