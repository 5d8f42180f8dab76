/*
 * Binds each row from its map through SimpleAdapter's from/to arrays, then wires the row's edit
 * and delete buttons to the hosting sales-forecast activity. Each click reads that row's map by
 * position at click time and passes values such as "entryID" to the activity.
 */
package com.hf.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.activitys.BussinessSalesFoestActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 销售预测物料列表适配器：行由 from/to 绑定，修改、删除按钮调用页面的 editNum、delFav。
 */
public class BusinessSaleForestAdapter extends SimpleAdapter {
	BussinessSalesFoestActivity mContext;
	ArrayList<Map<String, String>> mdata;

	public BusinessSaleForestAdapter(BussinessSalesFoestActivity context, ArrayList<Map<String, String>> data,
				     int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.mContext = context;
		this.mdata = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The view from super may be a recycled one, so both listeners are replaced on every call
		// and act on the position being drawn now.
		View view = super.getView(position, convertView, parent);
		TextView tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);

		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //修改吨数
				// Values are looked up when the button is clicked, so they reflect the list's
				// current content at this position; a missing key passes null.
				mContext.editNum(mdata.get(position).get("str"), mdata.get(position).get("entryID"));
			}
		});

		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //删除
				mContext.delFav(mdata.get(position).get("carID"), mdata.get(position).get("entryID"));
			}
		});

		return view;
	}
}
