/*
 * Lists favorite stores with SimpleAdapter binding and adds a store image per row. The superclass
 * binds the image's relative path as text into the imgUrl view; getView then reads it back,
 * appends it to the address_img_store string resource and passes the result to FinalBitmap.
 * ViewHolder caches child views in each row's tag.
 */
package com.hf.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hf.business.R;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

@SuppressLint({ "InflateParams", "ViewHolder" })
public class FavStoreAdapter extends SimpleAdapter {
	FinalBitmap mFinalBitmap;
	Context mContext;

	public FavStoreAdapter(Context context, List<? extends Map<String, ?>> data,
				     int resource, String[] from, int[] to,FinalBitmap finalBitmap) {
		super(context,  data, resource, from, to);
		mContext=context;
		mFinalBitmap=finalBitmap;

	}
	
	public static class ViewHolder {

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
		ImageView img=(ImageView) ViewHolder.getView(view, R.id.storeImg);
		// Must run after super.getView, which writes this row's path into imgUrl; the prefix is
		// prepended as is, with no separator added.
		TextView url=(TextView) ViewHolder.getView(view,R.id.imgUrl);
		mFinalBitmap.display(img,mContext.getResources().getString(R.string.address_img_store)+url.getText().toString());

		return view;
	}

}
