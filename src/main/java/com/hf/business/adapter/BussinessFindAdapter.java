/*
 * Binds product rows through SimpleAdapter and adapts each row to the stored user type. For a
 * customer it hides the code and ware-id fields. Each row's toTop button finds the material id
 * text in the row and passes it to the activity's setTop. ViewHolder caches child views per row in
 * a SparseArray kept as the view's tag.
 */
package com.hf.business.adapter;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.activitys.BussinessFindActivity;
import com.hf.business.custom.addListener;
import com.hf.business.utils.SprefsUtil;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class BussinessFindAdapter extends SimpleAdapter{
	BussinessFindActivity mContext;
	FinalBitmap mFinalBitmap;
	ArrayList<Map<String, String>> mdata;
	String userType;

	private addListener listener;

	public void setListener(addListener listener){
		this.listener = listener;
	}
	/**
	 * A null data list gives zero rows instead of throwing.
	 */
	public int getCount() {
		return mdata != null ?mdata.size(): 0;
	}



	public BussinessFindAdapter(BussinessFindActivity context,
								ArrayList<Map<String, String>> data, int resource, String[] from, int[] to,FinalBitmap finalBitmap) {
		super(context, data, resource, from, to);
		mContext = context;
		mFinalBitmap = finalBitmap;
		mdata=data;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The stored "userType" is compared with the exact text ["customer"], a JSON-array string
		// that includes the brackets and quotes. Any other value leaves both views as
		// SimpleAdapter bound them.
		userType = SprefsUtil.getData(mContext, "userType", "").toString();
		if (userType!=null){
			if (userType.equals("[\"customer\"]")){
				TextView txCode = ViewHolder.getView(view, R.id.tv_code);
				TextView txNumber = ViewHolder.getView(view, R.id.wareId);
				txNumber.setVisibility(View.GONE);
				txCode.setVisibility(View.GONE);
			}
		}
		Button tv_Top = ViewHolder.getView(view, R.id.toTop);
		// A new listener is attached on every bind. It reads the id from the views when clicked,
		// so a recycled row sends the id it is showing at that moment.
		tv_Top.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Assumes the button sits inside a LinearLayout whose own parent is a LinearLayout
				// containing tv_id. Any other layout makes these casts fail.
				LinearLayout ll1 = (LinearLayout) v.getParent();//LinearLayout
				LinearLayout ll2= (LinearLayout)ll1.getParent();
				TextView tv_materialID=ll2.findViewById(R.id.tv_id);//materialID

				Log.w("1", " 当前点击的tv_materialID"+tv_materialID.getText().toString());
				mContext.setTop(tv_materialID.getText().toString());

			}
		});
		return view;
	}
	/**
	 * Caches views by id in a SparseArray stored as the row view's tag. The first lookup calls
	 * findViewById, and later lookups return the cached view.
	 */
	public static class ViewHolder {
		public TextView itemtxt;
		public ImageView itemimg;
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
