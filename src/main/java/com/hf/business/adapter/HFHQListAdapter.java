/*
 * Adapter for HFHQListActivity whose rows are built entirely by SimpleAdapter from each map's keys
 * through the from and to arrays; getView adds nothing beyond the superclass. The ViewHolder
 * helper caches child views in a SparseArray stored as the row's tag, filling each id on its first
 * lookup.
 */
package com.hf.business.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.hf.business.activitys.HFHQListActivity;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class HFHQListAdapter extends SimpleAdapter {
	FinalBitmap mFinalBitmap;
	HFHQListActivity mContext;
	ArrayList<Map<String, String>> mdata;
	
	public HFHQListAdapter(HFHQListActivity context, ArrayList<Map<String, String>> data,
				     int resource, String[] from, int[] to,FinalBitmap finalBitmap) {
		super(context,  data, resource, from, to);
		this.mContext=context;
		this.mFinalBitmap=finalBitmap;
		this.mdata=data;

	}
	
	public static class ViewHolder {

		/**
		 * Creates the SparseArray tag on first use and casts the tag to one afterwards, so the
		 * row's tag must not hold anything else.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent); 
		
		return view;
	}

}
