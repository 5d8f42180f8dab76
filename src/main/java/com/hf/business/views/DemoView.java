/*
 * A demo list row that shows an Entry's key and value. createView stores the head image and two
 * text views, and bindView writes the key and value into them. A click on the head image edits the
 * bound entry's key, redraws the row and tells the optional listener that data changed.
 */
package com.hf.business.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hf.business.R;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.model.Entry;
import zuo.biao.library.util.StringUtil;

public class DemoView extends BaseView<Entry<String, String>> implements View.OnClickListener{
	private static final String TAG = "DemoView";

	public DemoView(Activity context, ViewGroup parent) {
		super(context, R.layout.demo_view, parent);
	}

	public ImageView ivDemoViewHead;
	public TextView tvDemoViewName;
	public TextView tvDemoViewNumber;

	@Override
	public View createView() {
		// Only the head image is looked up with this view passed in, and it is the id that onClick
		// handles.
		ivDemoViewHead = (ImageView) findView(R.id.ivDemoViewHead, this);
		tvDemoViewName = (TextView) findView(R.id.tvDemoViewName);
		tvDemoViewNumber = (TextView) findView(R.id.tvDemoViewNumber);

		return super.createView();
	}

	@Override
	public void bindView(Entry<String, String> dataInfo) {
		// A null entry is replaced by an empty Entry, so getKey and getValue below have an object
		// to call.
		super.bindView(dataInfo == null ? new Entry<String, String>() : dataInfo);
		// The background follows the selected flag and is reset on every bind.
		itemView.setBackgroundResource(selected ? R.drawable.alpha3 : R.drawable.white_to_alpha);

		tvDemoViewName.setText(StringUtil.getTrimedString(data.getKey()));
		tvDemoViewNumber.setText(StringUtil.getTrimedString(data.getValue()));
	}

	@Override
	public void onClick(View v) {
		if (data != null) {
			switch (v.getId()) {
			case R.id.ivDemoViewHead:
				//可自行添加点击事件
				((Entry<String, String>) data).setKey("New " + data.getKey());
				// The row is redrawn from the changed entry before the listener is told.
				bindView(data);		//刷新UI

				if (onDataChangedListener != null) {
					onDataChangedListener.onDataChanged();	//通知列表刷新数据
				}
				break;
			default:
				break;
			}
		}
	}


}
