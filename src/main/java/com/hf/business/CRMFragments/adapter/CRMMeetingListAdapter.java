/*
 * Builds one CRMMeetingItemView row for each MeetingModel. The base adapter holds the meeting
 * list, and createView only makes a fresh row view.
 */
package com.hf.business.CRMFragments.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.hf.business.views.CRMMeetingItemView;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.model.MeetingModel;

public class CRMMeetingListAdapter extends BaseAdapter<MeetingModel,CRMMeetingItemView>{

    public CRMMeetingListAdapter(Activity context) {
        super(context);
    }

    @Override
    public CRMMeetingItemView createView(int position, ViewGroup parent) {
        return new CRMMeetingItemView(context, parent);
    }
}
