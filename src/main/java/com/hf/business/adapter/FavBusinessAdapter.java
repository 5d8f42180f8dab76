/*
 * Shows a favorites list of wares. SimpleAdapter binds each row map's text fields, then getView
 * loads the row image through FinalBitmap and wires two row buttons. Both buttons read their data
 * back out of the row's own text views and hand it to BusinessFavoriteActivity: delFav removes the
 * favorite and addOfflineCart adds the ware to the cart. The ViewHolder helper caches looked-up
 * child views in each row's tag, so recycled rows skip repeated findViewById.
 */
package com.hf.business.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.activitys.BusinessFavoriteActivity;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class FavBusinessAdapter extends SimpleAdapter {
	FinalBitmap mFinalBitmap;
	BusinessFavoriteActivity mContext;
	/**
	 * Same list given to the superclass; getView reads the image path from it by position.
	 */
	ArrayList<Map<String, String>> mdata;
	public FavBusinessAdapter(BusinessFavoriteActivity context, ArrayList<Map<String, String>> data,
				     int resource, String[] from, int[] to,FinalBitmap finalBitmap) {
		super(context,  data, resource, from, to);
		this.mContext=context;

		this.mFinalBitmap=finalBitmap;
		this.mdata=data;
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
		ImageView img=(ImageView) ViewHolder.getView(view, R.id.wareImg);
		// Strips every double quote from resQiniuPath before loading, so a value stored as
		// "img/1.jpg" wrapped in quotes loads as img/1.jpg.
		mFinalBitmap.display(img,mdata.get(position).get("resQiniuPath").replace("\"", ""));
		TextView tv_del=(TextView) ViewHolder.getView(view, R.id.tv_del);

		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //删除方法接口
				// Climbs two parents from the button to the row container, whose hidden id text
				// views hold the two keys delFav needs.
				LinearLayout ll1=(LinearLayout) v.getParent();
				LinearLayout ll=(LinearLayout) ll1.getParent();
				TextView tv_faverInfoID=(TextView) ll.findViewById(R.id.tv_faverInfoID);
				TextView tv_faverInfoEntryID=(TextView) ll.findViewById(R.id.tv_faverInfoEntryID);
				mContext.delFav(tv_faverInfoID.getText().toString(), tv_faverInfoEntryID.getText().toString(),v);
			}
		});
		
		TextView tv_addcart=(TextView) ViewHolder.getView(view, R.id.tv_addcart);

		tv_addcart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LinearLayout ll1=(LinearLayout) v.getParent();
				LinearLayout ll=(LinearLayout) ll1.getParent();
				TextView wareName=(TextView) ll.findViewById(R.id.wareName);
				TextView tv_id=(TextView) ll.findViewById(R.id.tv_id);
				TextView wareSpec=(TextView) ll.findViewById(R.id.wareSpec);
				TextView warePrice=(TextView) ll.findViewById(R.id.warePrice);
				String str=wareSpec.getText().toString();
				// The spec text is cut before its first "|", so "500g|box" sends "500g"; the
				// quantity sent is always "1".
				mContext.addOfflineCart(wareName.getText().toString(), str.substring(0,str.indexOf("|")), warePrice.getText().toString(), "1", tv_id.getText().toString());
				
			}
		});  //购物车
		
		return view;
	}

}
