/*
 * Binds product rows through SimpleAdapter and then loads each row's wareImg image with
 * FinalBitmap from the row's "resQiniuPath" value. ViewHolder caches child views in a SparseArray
 * kept as the row view's tag, so findViewById runs once per id for each row view.
 */
package com.hf.business.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.hf.business.R;
import com.hf.business.activitys.BusinessYZActivity;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class BusinessYZAdapter extends SimpleAdapter{
	BusinessYZActivity mContext;
	FinalBitmap mFinalBitmap;
	ArrayList<Map<String, String>> mdata;

	public BusinessYZAdapter(BusinessYZActivity context,
							 ArrayList<Map<String, String>> data, int resource, String[] from, int[] to, FinalBitmap finalBitmap) {
		super(context, data, resource, from, to);
		mContext = context;
		mFinalBitmap = finalBitmap;
		mdata=data;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ImageView img = ViewHolder.getView(view, R.id.wareImg);
		// FinalBitmap receives the path as stored in the row map, and the image appears in the
		// row's wareImg view.
		mFinalBitmap.display(img, mdata.get(position).get("resQiniuPath"));
		return view;
	}

	/**
	 * The cache works only while the row view's tag is unused or holds the SparseArray set here.
	 * The first lookup of an id calls findViewById, and later lookups return the cached view.
	 */
	public static class ViewHolder {
		@SuppressWarnings("unchecked")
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
}
