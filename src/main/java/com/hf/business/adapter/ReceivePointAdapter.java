/*
 * Shows service stations as rows with a checkbox and lets the user pick at most one. Checking a
 * row's box runs CheckEvent, which writes isCheck "1" into that row's map and "0" into every
 * other, stores the row's serviceStatioinID in currentID and refreshes the list. getView then sets
 * each box from its isCheck flag. getCurrentID reads the choice and is null until a row has been
 * checked.
 */
package com.hf.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hf.business.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择收货地点适配器
 * @ClassName: ReceivePointAdapter 
 */
@SuppressLint({ "InflateParams", "ViewHolder" }) 
public class ReceivePointAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<Map<String,String>> receivePoint;
	// Set only by CheckEvent; unchecking a box leaves both this and the isCheck flags unchanged.
	private String currentID;
	
	public ReceivePointAdapter(Context context ,ArrayList<Map<String,String>> receivePoint){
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
		// Each call inflates a fresh row and ignores convertView, so every row gets its own
		// listener tied to its position.
		View view = inflater.inflate(R.layout.layout_receivepoint_list_item, null);
		
		//选择按钮
		CheckBox checkBtn = (CheckBox)view.findViewById(R.id.checkBtn);
		checkBtn.setOnCheckedChangeListener(new CheckEvent(position)); 
		
		//配置点名称
		TextView pointName = (TextView)view.findViewById(R.id.pointName);
		//负责人
		TextView managerName = (TextView)view.findViewById(R.id.managerName);
		//地址
		TextView pointAddress = (TextView)view.findViewById(R.id.pointAddress);
		//手机号码
		TextView mobilePhone = (TextView)view.findViewById(R.id.mobilePhone);
		Map<String,String> pointData = receivePoint.get(position);
		pointName.setText(pointData.get("serviceStatioinName"));
		managerName.setText(pointData.get("serviceStatioinMan"));
		pointAddress.setText(pointData.get("serviceStatioinAddress"));
		// The manager phone wins when it is non-null and non-empty; otherwise the station phone is
		// used, which must then be non-null. If both are empty, the field keeps the layout's text.
		if (!(pointData.get("serviceStatioinManPhone") == null ||
				pointData.get("serviceStatioinManPhone").toString().equals(""))){
			mobilePhone.setText(pointData.get("serviceStatioinManPhone"));
		}else if((!pointData.get("serviceStatioinPhone").equals(""))){
			mobilePhone.setText(pointData.get("serviceStatioinPhone"));
		}else{
			if ("-1".equals(pointData.get("serviceStatioinManPhone")) ||
					pointData.get("serviceStatioinManPhone") == String.valueOf(-1)) {
				mobilePhone.setText("");
			}
		}

		// A missing isCheck counts as unchecked.
		if(pointData.get("isCheck") != null && pointData.get("isCheck").equals("1")){
			checkBtn.setChecked(true); 
		}else{
			checkBtn.setChecked(false);
		}
		return view;
	}
	
	
	class CheckEvent implements CompoundButton.OnCheckedChangeListener{

		private int position;
		
		public CheckEvent(int position){
			this.position = position;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
		  if(isChecked){
			  
			  // Example: with three rows, checking row 1 leaves isCheck as 0, 1, 0 and currentID
			  // as row 1's serviceStatioinID.
			  for(int i=0;i<receivePoint.size();i++){
				  Map<String,String> map = receivePoint.get(i);
				  if(i == this.position){
					  map.put("isCheck", "1"); 
					  currentID = map.get("serviceStatioinID");
				  }else{
					  map.put("isCheck", "0");
				  }
			  }
		  }
		  // Runs on uncheck too, redrawing the rows from the unchanged flags.
		  notifyDataSetChanged();
		}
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
