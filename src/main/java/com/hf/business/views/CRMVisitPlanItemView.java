/*
 * Renders one VisitPlanModel as a list row with customer, address, time span, display text and
 * status. createView stores the widgets, bindView fills them, putting the 暂无 placeholder in for a
 * missing address, time span or status, and a click on the head image rebinds the row and notifies
 * the optional listener.
 */
package com.hf.business.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hf.business.R;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.model.VisitPlanModel;
import zuo.biao.library.util.StringUtil;

public class CRMVisitPlanItemView extends BaseView<VisitPlanModel> implements View.OnClickListener{
	private static final String TAG = "CRMVisitListItemView";

	public CRMVisitPlanItemView(Activity context, ViewGroup parent) {
		super(context, R.layout.crmvisitplan_view, parent);
	}

	public ImageView ivDemoViewHead;
	public TextView tvDemoViewName;
	public TextView tvDemoViewNumber;
	public TextView phoneNum;
	public TextView customerType;
	/**
	 * Shows the plan's status, filled from getNowStates.
	 */
	public TextView nowStates;

	@Override
	public View createView() {
		ivDemoViewHead = (ImageView) findView(R.id.ivDemoViewHead, this);
		tvDemoViewName = (TextView) findView(R.id.tvDemoViewName);
		tvDemoViewNumber = (TextView) findView(R.id.tvDemoViewNumber);
		phoneNum = (TextView) findView(R.id.phoneNum);
		customerType = (TextView) findView(R.id.customerType);
		nowStates = (TextView) findView(R.id.nowStates);
		return super.createView();
	}

	@Override
	public void bindView(VisitPlanModel dataInfo) {
		// A null plan is bound as an empty VisitPlanModel, so every getter below runs on an
		// object.
		super.bindView(dataInfo == null ? new VisitPlanModel() : dataInfo);
		// Both branches set the background, so a reused row never shows the previous selection.
		itemView.setBackgroundResource(selected ? R.drawable.alpha3 : R.drawable.white_to_alpha);

		tvDemoViewName.setText(StringUtil.getTrimedString(data.getCustomerName()));

		String address = data.getAddress();
		// The null test must come before address.equals, or a null address would throw; null,
		// empty and the text null all become 暂无, e.g. an address of "null" is shown as 暂无.
		if(address==null|| "".equals(address) ||address.equals("null")){
			address = "暂无";
		}
		tvDemoViewNumber.setText(StringUtil.getTrimedString(address));

		String dateDuring = data.getDateDuring();
		// Same rule for the time span: a missing dateDuring is shown as 暂无, a present one as
		// returned.
		if(dateDuring==null|| "".equals(dateDuring) ||dateDuring.equals("null")){
			dateDuring = "暂无";
		}
		phoneNum.setText(StringUtil.getTrimedString(dateDuring));

		// The display text gets no placeholder check.
		customerType.setText(StringUtil.getTrimedString(data.getShowTxts()));

		String states = data.getNowStates();
		// Writing ("null").equals(states) keeps this test from throwing even though states may be
		// null; any of the three missing forms is shown as 暂无.
		if(states == null|| ("null").equals(states)  || "" .equals(states) ){
			states = "暂无";
		}
		nowStates.setText(StringUtil.getTrimedString(states));
	}

	@Override
	public void onClick(View v) {
		// No action until a record has been bound.
		if (data != null) {
			switch (v.getId()) {
				case R.id.ivDemoViewHead:
					//可自行添加点击事件
					bindView(data);		//刷新UI

					// The listener is optional and is called only after the row has been redrawn.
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
