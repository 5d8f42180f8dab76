/*
 * Renders one VisitListModel in the same row layout the customer list uses, showing name, address,
 * mobile phone and visit date. createView stores the widgets, bindView fills them with a
 * placeholder for a missing phone, and a click on the head image rebinds the row and calls the
 * optional data-changed listener.
 */
package com.hf.business.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hf.business.R;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.model.VisitListModel;
import zuo.biao.library.util.StringUtil;

public class CRMVisitListItemView extends BaseView<VisitListModel> implements View.OnClickListener{
	private static final String TAG = "CRMVisitListItemView";

	public CRMVisitListItemView(Activity context, ViewGroup parent) {
		super(context, R.layout.crmmycustomerlist_view, parent);
	}

	/**
	 * Because the layout is shared with the customer row, customerType is the widget that shows
	 * the visit date here.
	 */
	public ImageView ivDemoViewHead;
	public TextView tvDemoViewName;
	public TextView tvDemoViewNumber;
	public TextView phoneNum;
	public TextView customerType;


	@Override
	public View createView() {
		ivDemoViewHead = (ImageView) findView(R.id.ivDemoViewHead, this);
		tvDemoViewName = (TextView) findView(R.id.tvDemoViewName);
		tvDemoViewNumber = (TextView) findView(R.id.tvDemoViewNumber);
		phoneNum = (TextView) findView(R.id.phoneNum);
		customerType = (TextView) findView(R.id.customerType);

		return super.createView();
	}

	@Override
	public void bindView(VisitListModel dataInfo) {
		// A null visit is replaced by an empty VisitListModel, so data is never null below.
		super.bindView(dataInfo == null ? new VisitListModel() : dataInfo);
		// Selected rows get alpha3 and others white_to_alpha, reset on each bind.
		itemView.setBackgroundResource(selected ? R.drawable.alpha3 : R.drawable.white_to_alpha);

		tvDemoViewName.setText(StringUtil.getTrimedString(data.getName()));
		tvDemoViewNumber.setText(StringUtil.getTrimedString(data.getAddress()));

		String stringPhone=StringUtil.getTrimedString(data.mobilephone());
		// Null, empty and the literal text null all count as no phone; for example a mobilephone()
		// of "" shows 联系电话：暂无.
		if(stringPhone==null||"".equals(stringPhone)||"null".equals(stringPhone)){
			phoneNum.setText("联系电话："+"暂无");
		}else{
			// The else branch reads mobilephone() a second time instead of reusing stringPhone.
			phoneNum.setText("联系电话："+StringUtil.getTrimedString(data.mobilephone()));
		}

		// The visit date is shown bare, with no label and no placeholder check.
		customerType.setText(StringUtil.getTrimedString(data.getVisitDate()));
	}

	@Override
	public void onClick(View v) {
		// Clicks before any bind are ignored.
		if (data != null) {
			switch (v.getId()) {
				case R.id.ivDemoViewHead:
					//可自行添加点击事件
					bindView(data);		//刷新UI

					// The owning list is notified only after the row has been redrawn, and only if
					// it registered a listener.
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
