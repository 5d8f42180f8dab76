/*
 * Renders one MeetingModel as a list row: room, address, meeting time and setter. createView
 * stores the widgets, bindView fills them from the record, and a click on the head image redraws
 * the row and then notifies the data-changed listener if one is set.
 */
package com.hf.business.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hf.business.R;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.model.MeetingModel;
import zuo.biao.library.util.StringUtil;

public class CRMMeetingItemView extends BaseView<MeetingModel> implements View.OnClickListener{
	private static final String TAG = "CRMVisitListItemView";

	public CRMMeetingItemView(Activity context, ViewGroup parent) {
		super(context, R.layout.crmmeeting_view, parent);
	}

	/**
	 * The widget names come from the customer row; here phoneNum carries the meeting time and
	 * customerType carries the setter.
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
	public void bindView(MeetingModel dataInfo) {
		// A null meeting is bound as an empty MeetingModel, so the getters below always have an
		// object.
		super.bindView(dataInfo == null ? new MeetingModel() : dataInfo);
		// Both branches set the background, so the selected state of an earlier bind does not
		// linger.
		itemView.setBackgroundResource(selected ? R.drawable.alpha3 : R.drawable.white_to_alpha);

		tvDemoViewName.setText(StringUtil.getTrimedString(data.getMeetingRoom()));
		tvDemoViewNumber.setText(StringUtil.getTrimedString(data.getAddress()));

		// Unlike the phone field in the customer row, the meeting time gets no placeholder; it is
		// shown after its label as getTrimedString returns it.
		phoneNum.setText("会议时间："+StringUtil.getTrimedString(data.getDateDuring()));

		// The setter value is shown with no label.
		customerType.setText(StringUtil.getTrimedString(data.getSetter()));
	}

	@Override
	public void onClick(View v) {
		// Does nothing until a record has been bound.
		if (data != null) {
			switch (v.getId()) {
				case R.id.ivDemoViewHead:
					//可自行添加点击事件
					bindView(data);		//刷新UI

					// Notifies only after the row has been rebound, and only when a listener has
					// been attached.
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
