/*
 * Builds one CRMVisitListItemView row for each VisitListModel. The item id reported to the list
 * view is the model's own id, not its position.
 */
package com.hf.business.CRMFragments.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.hf.business.views.CRMVisitListItemView;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.model.VisitListModel;

public class CRMVisitListAdapter extends BaseAdapter<VisitListModel,CRMVisitListItemView>{
    public CRMVisitListAdapter(Activity context) {
        super(context);
    }
    @Override
    public CRMVisitListItemView createView(int position, ViewGroup parent) {
        return new CRMVisitListItemView(context, parent);
    }
    @Override
    public long getItemId(int position) {
        // Returns the visit model's id, so item-click callbacks receive that id as their id
        // argument.
        return getItem(position).getId();
    }

}
