/*
 * Lists return orders, one map per row, showing ware, count, store, return date, refund amount and
 * a status label. Rows reuse views through a ViewHolder stored in each view's tag, so the lookups
 * by id run only when a row is first inflated.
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
public class RorderAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<Map<String,String>> rorder;
	
	public RorderAdapter(Context context,ArrayList<Map<String,String>> rorder){
		this.context = context;
		this.rorder = rorder;
	}

	@Override
	public int getCount() {
		return rorder.size();
	}

	@Override
	public Object getItem(int position) {
		return rorder.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = new ViewHolder();
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_rorder_list_item, null);
			holder.wareName = (TextView)convertView.findViewById(R.id.wareName);
			holder.wareNum = (TextView)convertView.findViewById(R.id.wareNum);
			holder.storeName =(TextView)convertView.findViewById(R.id.storeName);
			holder.createTime = (TextView)convertView.findViewById(R.id.createTime);
			holder.rejectedState = (TextView)convertView.findViewById(R.id.rejectedState);
			holder.rejectedPrice = (TextView)convertView.findViewById(R.id.rejectedPrice);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Map<String,String> rorderData = rorder.get(position);
		holder.wareName.setText(rorderData.get("wareName"));
		// wareCount is formatted with 0, and returnCash with the one-argument NumberUtils.format.
		holder.wareNum.setText(NumberUtils.format(rorderData.get("wareCount"), 0));
		holder.storeName.setText(rorderData.get("storeName"));
		holder.createTime.setText(rorderData.get("returnDT"));
		holder.rejectedPrice.setText(NumberUtils.format(rorderData.get("returnCash")));
		String status = "";
		// confirmState must be a decimal integer string; null or other text makes parseInt throw
		// NumberFormatException. Codes 0, 1, 2 and 9 mean applying to return, merchant agreed,
		// return refused and return done; any other code, for example 3, leaves the label empty.
		switch (Integer.parseInt(rorderData.get("confirmState"))) {
		case 0:
			status = "申请退货中";
			break;
		case 1:
			status = "商家已同意";
			break;
		case 2:
			status = "拒绝退货";
			break;
		case 9:
			status = "退货完成";
			break;

		default:
			break;
		}
		// Set on every bind, even when empty, so a recycled row never keeps the previous order's
		// status.
		holder.rejectedState.setText(status);
		return convertView;
	}
	
	class ViewHolder{
		TextView wareName;
		TextView wareNum;
		TextView storeName;
		TextView createTime;
		TextView rejectedState;
		TextView rejectedPrice;
	}
}
