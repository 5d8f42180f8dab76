/*
 * Shows one sales-target record as a list row. createView looks up the four text views in the row
 * layout and stores them in fields, and bindView then fills those fields from a CrmAimModel, so
 * createView must run before bindView.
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

public class CRMAimListItemView extends BaseView<CrmAimModel> implements View.OnClickListener{
	private static final String TAG = "CRMAimListItemView";

	public CRMAimListItemView(Activity context, ViewGroup parent) {
		super(context, R.layout.activity_crmaimlist_item, parent);
	}

	public TextView tvDemoViewName;
	public TextView materialName;
	public TextView sale_num;
	public TextView ywyText;

	/**
	 * Assigns the child views before returning the base view, because bindView writes into these
	 * fields.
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
		// A null record is swapped for an empty model, so every getter below has an object to
		// call.
		super.bindView(dataInfo == null ? new CrmAimModel() : dataInfo);
		// Both branches set a background, so each bind replaces whatever the previous bind left on
		// the row.
		itemView.setBackgroundResource(selected ? R.drawable.alpha3 : R.drawable.white_to_alpha);
		tvDemoViewName.setText(StringUtil.getTrimedString(data.getCustomerName()));
		materialName.setText(StringUtil.getTrimedString(data.getMaterialName()));
		// The label and value are joined before trimming; if the getter returns null, Java
		// concatenation prints the text null after the label.
		sale_num.setText(StringUtil.getTrimedString("销量目标："+data.getSalesAim()));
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
