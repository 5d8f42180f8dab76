/*
 * Shows service stations as read-only rows, using the same item layout as the selectable list but
 * with the checkbox hidden and the station id written into its own field. Each call inflates a new
 * row and ignores convertView. currentID is never assigned in this class, so getCurrentID always
 * returns null.
 */
package com.hf.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hf.business.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择收货地点适配器  不显示选择按钮
 */
@SuppressLint({ "InflateParams", "ViewHolder" }) 
public class ReceivePointAdapterPlus extends BaseAdapter{
	
	private Context context;
	private ArrayList<Map<String,String>> receivePoint;
	private String currentID;
	
	public ReceivePointAdapterPlus(Context context ,ArrayList<Map<String,String>> receivePoint){
		this.context = context;
		this.receivePoint = receivePoint;
	}
	
	@Override
	public int getCount() {
		return receivePoint.size();
	}

	@Override
	public Object getItem(int position) {
		return receivePoint.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public String getCurrentID(){
		return this.currentID; 
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_receivepoint_list_item, null);
		
		//选择按钮
		CheckBox checkBtn = (CheckBox)view.findViewById(R.id.checkBtn);
		// GONE rather than INVISIBLE, so the hidden checkbox also takes no space in the row.
		checkBtn.setVisibility(View.GONE);
		
		//配置点名称
		TextView pointName = (TextView)view.findViewById(R.id.pointName);
		//负责人
		TextView managerName = (TextView)view.findViewById(R.id.managerName);
		//地址
		TextView pointAddress = (TextView)view.findViewById(R.id.pointAddress);
		//手机号码
		TextView mobilePhone = (TextView)view.findViewById(R.id.mobilePhone);
		
		
		// The selectable list never writes this field, so only this adapter shows the station id.
		TextView pointID = (TextView)view.findViewById(R.id.pointID);
		
		// Rows are read by position straight from the caller's list, so edits to it show after
		// notifyDataSetChanged.
		Map<String,String> pointData = receivePoint.get(position);
		
		pointID.setText(pointData.get("serviceStatioinID"));//配置点id
		pointName.setText(pointData.get("serviceStatioinName"));//配置点名称
		managerName.setText(pointData.get("serviceStatioinMan"));//负责人
		pointAddress.setText(pointData.get("serviceStatioinAddress"));//地址
		
		// Only the station phone is shown here. serviceStatioinPhone must be non-null. When it is
		// empty, the field keeps the layout's text unless the manager phone is "-1".
		if(!pointData.get("serviceStatioinPhone").equals("")){
			mobilePhone.setText(pointData.get("serviceStatioinPhone"));
		}else{
			if ("-1".equals(pointData.get("serviceStatioinManPhone")) ||
					pointData.get("serviceStatioinManPhone") == String.valueOf(-1)){
				mobilePhone.setText("");
			}
		}
		
		return view;
	}
	
	
	
	class ViewHolder{
		CheckBox checkBtn;
		TextView pointName;
		TextView managerName;
		TextView pointAddress;
		TextView mobilePhone;
		TextView telPhone;
	}
	
	
}
