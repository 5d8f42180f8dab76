/*
 * Builds one CRMVisitPlanItemView row for each VisitPlanModel. The base adapter manages the data
 * list, and createView only makes a new row view on the host activity.
 */
package com.hf.business.CRMFragments.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.hf.business.views.CRMVisitPlanItemView;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.model.VisitPlanModel;

public class CRMVisitPlanAdapter extends BaseAdapter<VisitPlanModel,CRMVisitPlanItemView>{

    public CRMVisitPlanAdapter(Activity context) {
        super(context);
    }

    @Override
    public CRMVisitPlanItemView createView(int position, ViewGroup parent) {
        return new CRMVisitPlanItemView(context, parent);
    }
}
