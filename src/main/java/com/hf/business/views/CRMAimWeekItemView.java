/*
 * Renders one sales-target record as a row of the weekly layout. createView finds the customer,
 * material, target and salesperson text views, and bindView fills them from a CrmAimModel. The
 * fields are only valid after createView, which bindView relies on.
 */
package com.hf.business.views;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hf.business.R;

import zuo.biao.library.base.BaseView;
import zuo.biao.library.model.CrmAimModel;
import zuo.biao.library.util.StringUtil;

public class CRMAimWeekItemView extends BaseView<CrmAimModel> implements View.OnClickListener{
	private static final String TAG = "CRMAimListItemView";

	public CRMAimWeekItemView(Activity context, ViewGroup parent) {
		super(context, R.layout.activity_crmaimweek_item, parent);
	}

	public TextView tvDemoViewName;
	public TextView materialName;
	public TextView sale_num;
	public TextView ywyText;

	/**
	 * Looks up the row's text views first; bindView uses these fields and would fail on any left
	 * unset.
	 */
	@Override
	public View createView() {
		tvDemoViewName = (TextView) findView(R.id.tvDemoViewName);
		materialName = (TextView) findView(R.id.materialName);
		sale_num = (TextView) findView(R.id.sale_num);
		ywyText = (TextView) findView(R.id.ywyText);
		return super.createView();
	}

	@Override
	public void bindView(CrmAimModel dataInfo) {
		// Passing null binds a fresh CrmAimModel instead, so the reads of data below have an
		// object.
		super.bindView(dataInfo == null ? new CrmAimModel() : dataInfo);
		// The background is reset on every bind from the selected flag, never left from an earlier
		// bind.
		itemView.setBackgroundResource(selected ? R.drawable.alpha3 : R.drawable.white_to_alpha);
		tvDemoViewName.setText(StringUtil.getTrimedString(data.getCustomerName()));
		materialName.setText(StringUtil.getTrimedString(data.getMaterialName()));
		sale_num.setText(StringUtil.getTrimedString("销量目标："+data.getSalesAim()));
		// Each line carries a fixed label; a null salesperson name turns into the word null after
		// the label.
		ywyText.setText(StringUtil.getTrimedString("业务员："+data.getUserName()));
		Log.d(TAG, String.valueOf(data.getUserName()));
	}

	@Override
	public void onClick(View v) {
		if (data != null) {
			switch (v.getId()) {
				default:
					break;
			}
		}
	}

}
