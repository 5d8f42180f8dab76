/*
 * Drives an expandable order list for BusinessOrderQueryActivity. SimpleExpandableListAdapter
 * binds bills as groups and their lines as children, then this class adjusts visibility and wires
 * buttons from flags in the same maps. Group rows hide the amount block and decide which total the
 * pay button sends. Child rows show a read-only or an editable quantity, and show edit and delete
 * only for bills in the save status, with delete also hidden for planned bills. Every button hands
 * positions or text back to the activity, which owns the dialogs and payment.
 */
package com.hf.business.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.activitys.BusinessOrderQueryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderQueryAdapter extends SimpleExpandableListAdapter {
	BusinessOrderQueryActivity mBusinessOrderQueryActivity=null;
	/**
	 * Kept as the same lists passed to the superclass, so the flags read here follow any changes
	 * the activity makes to those lists.
	 */
	List<Map<String, String>> mgroupData=new ArrayList<Map<String, String>>();
	List<List<Map<String, String>>> mchildData=new ArrayList<List<Map<String, String>>>();
	/**
	 * Compared with each group's billStatus value to decide whether its lines may be changed.
	 */
	final private String BILL_SAVE_STATUS="保存";

    public OrderQueryAdapter(BusinessOrderQueryActivity context,
                                   List<Map<String, String>> groupData,
                                   int expandedGroupLayout, String[] groupFrom,
                                   int[] groupTo,
                                   List<List<Map<String, String>>> childData,
                                   int childLayout, String[] childFrom,
                                   int[] childTo) {
        super(context, groupData, expandedGroupLayout, groupFrom, groupTo,
             childData, childLayout, childFrom, childTo);
        mBusinessOrderQueryActivity=(BusinessOrderQueryActivity)context;
        mchildData=childData;
        mgroupData=groupData;
    }
    
    public static class ViewHolder {

		public static <T extends View> T getView(View convertView, int id) {
			SparseArray<View> viewHolder = (SparseArray<View>) convertView
					.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				convertView.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);

			if (childView == null) {
				childView = convertView.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}
    
	@Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View returnView=super.getGroupView(groupPosition, isExpanded, convertView, parent);

        LinearLayout bill_amount=(LinearLayout) ViewHolder.getView(returnView, R.id.bill_amount);
        final TextView tv_money=(TextView) ViewHolder.getView(returnView, R.id.billValue); 
		TextView topay = (TextView) ViewHolder.getView(returnView, R.id.zhijiefukuan);
		// Expects every group map to hold showQueryAmount; "0" hides the amount block.
		if(mgroupData.get(groupPosition).get("showQueryAmount").equals("0")){
			bill_amount.setVisibility(View.GONE);
		}
		topay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is read again at click time, and a hidden amount sends "0" instead of
				// the label text.
				if(!mgroupData.get(groupPosition).get("showQueryAmount").equals("0")){
					mBusinessOrderQueryActivity.toPayActivity(tv_money.getText().toString());
				}else {
					mBusinessOrderQueryActivity.toPayActivity("0");
				}
				
			}
		});
        return returnView;


    }



    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
        View returnView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
         
         
        LinearLayout ly_qty= (LinearLayout) ViewHolder.getView(returnView, R.id.layout_qty);
        TextView tv_noupdateqty= (TextView) ViewHolder.getView(returnView, R.id.noupdate_qty);
        // Status "0" shows the fixed quantity text and hides the editable layout, "1" does the
        // reverse, and any other value leaves both as they were.
        if(mchildData.get(groupPosition).get(childPosition).get("status").equals("0")){
         tv_noupdateqty.setVisibility(View.VISIBLE);
		 ly_qty.setVisibility(View.GONE);
         }else if(mchildData.get(groupPosition).get(childPosition).get("status").equals("1")){
       	 tv_noupdateqty.setVisibility(View.GONE);
		 ly_qty.setVisibility(View.VISIBLE);
         }

        TextView tv_update=(TextView)ViewHolder.getView(returnView, R.id.tv_edit); //修改按钮
        final TextView tv_delete=(TextView)ViewHolder.getView(returnView, R.id.tv_delete); //删除按钮

        if(!mgroupData.get(groupPosition).get("billStatus").equals(BILL_SAVE_STATUS)){//只有保存状态才能修改删除
        	tv_update.setVisibility(View.GONE);
        	tv_delete.setVisibility(View.GONE);
        }else{
        	tv_update.setVisibility(View.VISIBLE);
        	tv_delete.setVisibility(View.VISIBLE);
        }
        
        // Runs after the save-status check, so a planned bill hides delete even when it is in the
        // save status.
        if(mgroupData.get(groupPosition).get("isPlan").equals("1")){//isPlan为1时不允许删除
        	tv_delete.setVisibility(View.GONE);
        }
        
        
        
        // The listeners capture this row's group and child positions and are set again on every
        // bind, so a recycled row never keeps an old position.
        tv_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    mBusinessOrderQueryActivity.showUpdateDialog(groupPosition, childPosition);
			}
		});
        tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBusinessOrderQueryActivity.showDelelteDialog(groupPosition, childPosition);
				
			}
		});

         
        return returnView;
    }
}
