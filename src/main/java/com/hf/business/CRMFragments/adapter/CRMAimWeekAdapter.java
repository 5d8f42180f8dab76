/*
 * Builds one CRMAimWeekItemView row for each CrmAimModel. createView makes a new row view on the
 * host activity, and the base adapter handles the data.
 */
package com.hf.business.CRMFragments.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.hf.business.views.CRMAimWeekItemView;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.model.CrmAimModel;

public class CRMAimWeekAdapter extends BaseAdapter<CrmAimModel,CRMAimWeekItemView>{

    public CRMAimWeekAdapter(Activity context) {
        super(context);
    }

    @Override
    public CRMAimWeekItemView createView(int position, ViewGroup parent) {
        return new CRMAimWeekItemView(context, parent);
    }
}
