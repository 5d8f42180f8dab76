/*
 * Renders one Customer as a list row with name, address, phone, category and kind. createView
 * stores the row's widgets in fields, bindView copies the record into them with a placeholder for
 * a missing phone, and a click on the head image rebinds the row and tells the optional listener
 * that data changed.
 */
package com.hf.business.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hf.business.R;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.model.Customer;
import zuo.biao.library.util.StringUtil;

public class CRMCustomerListItemView extends BaseView<Customer> implements View.OnClickListener{
	private static final String TAG = "CRMCustomerListItemView";

	public CRMCustomerListItemView(Activity context, ViewGroup parent) {
		super(context, R.layout.crmmycustomerlist_view, parent);
	}

	public ImageView ivDemoViewHead;
	public TextView tvDemoViewName;
	public TextView tvDemoViewNumber;
	public TextView phoneNum;
	public TextView customerType;
	public TextView customerKind;

	@Override
	public View createView() {
		// Only the head image is looked up with this view passed in as well, and its id is the
		// only one onClick reacts to.
		ivDemoViewHead = (ImageView) findView(R.id.ivDemoViewHead, this);
		tvDemoViewName = (TextView) findView(R.id.tvDemoViewName);
		tvDemoViewNumber = (TextView) findView(R.id.tvDemoViewNumber);
		phoneNum = (TextView) findView(R.id.phoneNum);
		customerType = (TextView) findView(R.id.customerType);
		customerKind = (TextView) findView(R.id.customerKind);
		return super.createView();
	}

	@Override
	public void bindView(Customer dataInfo) {
		// A null customer is replaced by an empty Customer, so data can be read below without a
		// null check.
		super.bindView(dataInfo == null ? new Customer() : dataInfo);
		// Selected rows use alpha3 and all others white_to_alpha; both cases are set so a rebind
		// never keeps the old background.
		itemView.setBackgroundResource(selected ? R.drawable.alpha3 : R.drawable.white_to_alpha);

		tvDemoViewName.setText(StringUtil.getTrimedString(data.getName()));
		tvDemoViewNumber.setText(StringUtil.getTrimedString(data.getAddress()));

		String stringPhone=StringUtil.getTrimedString(data.getPhone());
		// A phone that is null, empty or the literal text null counts as absent; for example a
		// phone of "null" is shown as 联系电话：暂无 rather than 联系电话：null.
		if(stringPhone==null||"".equals(stringPhone)||"null".equals(stringPhone)){
			phoneNum.setText("联系电话："+"暂无");
		}else{
			phoneNum.setText("联系电话："+StringUtil.getTrimedString(data.getPhone()));
		}



		// Category and kind get no placeholder check, so they are shown after their labels exactly
		// as getTrimedString returns them.
		customerType.setText("客户类别："+StringUtil.getTrimedString(data.getCustomerType()));
		customerKind.setText("客户类型："+StringUtil.getTrimedString(data.getCustomerKind()));
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while no record is bound.
		if (data != null) {
			switch (v.getId()) {
				case R.id.ivDemoViewHead:
					//可自行添加点击事件
					bindView(data);		//刷新UI

					// The listener is optional and is told only after the row has been redrawn
					// from data.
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
