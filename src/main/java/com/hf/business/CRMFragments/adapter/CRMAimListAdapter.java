/*
 * Builds one CRMAimListItemView row for each CrmAimModel. The base adapter manages the data list,
 * and createView only makes a new row view on the host activity.
 */
package com.hf.business.CRMFragments.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.hf.business.views.CRMAimListItemView;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.model.CrmAimModel;

public class CRMAimListAdapter extends BaseAdapter<CrmAimModel,CRMAimListItemView>{

    public CRMAimListAdapter(Activity context) {
        super(context);
    }

    @Override
    public CRMAimListItemView createView(int position, ViewGroup parent) {
        return new CRMAimListItemView(context, parent);
    }
}
