/*
 * Builds one CRMAimMonthItemView row for each CrmAimModel, so the same target model gets a
 * different row layout from CRMAimListAdapter. createView only makes the view.
 */
package com.hf.business.CRMFragments.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.hf.business.views.CRMAimMonthItemView;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.model.CrmAimModel;

public class CRMAimMonthAdapter extends BaseAdapter<CrmAimModel,CRMAimMonthItemView>{

    public CRMAimMonthAdapter(Activity context) {
        super(context);
    }

    @Override
    public CRMAimMonthItemView createView(int position, ViewGroup parent) {
        return new CRMAimMonthItemView(context, parent);
    }
}
