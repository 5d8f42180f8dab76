/*
 * A lighter variant of the expandable order list for BusinessOrderQueryActivity. Groups get the
 * same amount hiding and pay button as in OrderQueryAdapter, but the amount sits in a
 * RelativeLayout and is read from allmoney. Child rows are left exactly as the superclass binds
 * them. ViewHolder caches child views by id in each view's tag.
 */
package com.hf.business.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.activitys.BusinessOrderQueryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderQueryAdapter2 extends SimpleExpandableListAdapter {
	BusinessOrderQueryActivity mBusinessOrderQueryActivity=null;
	List<Map<String, String>> mgroupData=new ArrayList<Map<String, String>>();
	List<List<Map<String, String>>> mchildData=new ArrayList<List<Map<String, String>>>();

    public OrderQueryAdapter2(BusinessOrderQueryActivity context,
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
		/**
		 * On a row's first lookup the tag is empty, so a SparseArray is created and stored; each
		 * id is then found once and served from the cache.
		 */
		public static <T extends View> T getView(View convertView, int id) {
			@SuppressWarnings("unchecked")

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

        RelativeLayout bill_amount=(RelativeLayout) ViewHolder.getView(returnView, R.id.bill_amount);
        final TextView tv_money=(TextView) ViewHolder.getView(returnView, R.id.allmoney); 
		TextView topay = (TextView) ViewHolder.getView(returnView, R.id.zhijiefukuan);
		// Each group map must hold showQueryAmount; the value "0" hides the amount block for that
		// bill.
		if(mgroupData.get(groupPosition).get("showQueryAmount").equals("0")){
			bill_amount.setVisibility(View.GONE);
		}
		// The click re-reads the flag, sending the allmoney text when amounts are shown and "0"
		// otherwise, so the activity never gets a hidden figure.
		topay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
        // No per-child changes: lines show only the fields mapped by childFrom and childTo.
        View returnView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);  
        
        return returnView;
    }
}
