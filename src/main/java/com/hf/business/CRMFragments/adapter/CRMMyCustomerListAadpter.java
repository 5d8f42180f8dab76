/*
 * Builds one CRMCustomerListItemView row for each Customer. The item id reported to the list view
 * is the customer's own id, not its position.
 */
package com.hf.business.CRMFragments.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.hf.business.views.CRMCustomerListItemView;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.model.Customer;

public class CRMMyCustomerListAadpter extends BaseAdapter<Customer,CRMCustomerListItemView>{
    public CRMMyCustomerListAadpter(Activity context) {
        super(context);
    }
    @Override
    public CRMCustomerListItemView createView(int position, ViewGroup parent) {
        return new CRMCustomerListItemView(context, parent);
    }
    @Override
    public long getItemId(int position) {
        // Returns the customer's id, so item-click callbacks receive that id as their id argument.
        return getItem(position).getId();
    }
}
