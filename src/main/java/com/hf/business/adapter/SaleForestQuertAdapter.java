/*
 * Extends SimpleExpandableListAdapter for grouped bill lines, adding per-child view toggles and
 * edit and delete actions. The base class binds the text columns; getChildView then picks which
 * quantity view shows from the child's status and shows the edit and delete buttons only when the
 * group's billStatus is the save label. Their clicks pass the group and child positions back to
 * BussinessSearchForestActivity, which opens the update or delete dialog. The group and child
 * lists are kept by reference, the same lists the base class reads.
 */
package com.hf.business.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.activitys.BussinessSearchForestActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SaleForestQuertAdapter extends SimpleExpandableListAdapter {

    List<Map<String, String>> mgroupData = new ArrayList<Map<String, String>>();
    List<List<Map<String, String>>> mchildData = new ArrayList<List<Map<String, String>>>();
    /**
     * The label for saved bills; a group with any other billStatus hides edit and delete.
     */
    private final String BILL_SAVE_STATUS = "保存";
    BussinessSearchForestActivity mBussinessSearchForestActivity = null;

    public SaleForestQuertAdapter(BussinessSearchForestActivity curContext,
                                  List<Map<String, String>> groupData, int groupLayout,
                                  String[] groupFrom, int[] groupTo,
                                  List<List<Map<String, String>>> childData, int childLayout,
                                  String[] childFrom, int[] childTo) {
        super(curContext, groupData, groupLayout, groupFrom, groupTo, childData, childLayout,
                childFrom, childTo);
        mBussinessSearchForestActivity = curContext;
        // These replace the empty initial lists, so the lookups in getChildView read the same data
        // the base class binds.
        mchildData = childData;
        mgroupData = groupData;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        View returnView = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        return returnView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View returnView = super.getChildView(groupPosition, childPosition, isLastChild, convertView,
                parent);
        LinearLayout ly_qty = OrderQueryAdapter.ViewHolder.getView(returnView, R.id.layout_qty);
        TextView tv_noupdateqty = OrderQueryAdapter.ViewHolder.getView(returnView, R.id.noupdate_qty);
        // Status "0" shows the fixed quantity text and "1" shows the quantity layout; any other
        // value leaves both as a recycled view had them. A child without a status throws
        // NullPointerException.
        if (mchildData.get(groupPosition).get(childPosition).get("status").equals("0")) {
            tv_noupdateqty.setVisibility(View.VISIBLE);
            ly_qty.setVisibility(View.GONE);
        } else if (mchildData.get(groupPosition).get(childPosition).get("status").equals("1")) {
            tv_noupdateqty.setVisibility(View.GONE);
            ly_qty.setVisibility(View.VISIBLE);
        }
        TextView tv_update = ViewHolder.getView(returnView, R.id.tv_edit);
        TextView tv_delete = ViewHolder.getView(returnView, R.id.tv_delete);

        if (!mgroupData.get(groupPosition).get("billStatus").equals(BILL_SAVE_STATUS)) {
            tv_update.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        } else {
            tv_update.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
        }

        // Listeners are set on every bind, so a recycled view acts on its current positions and
        // not on those it was first built for.
        tv_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBussinessSearchForestActivity.showUpdateDialog(groupPosition,
                        childPosition);
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBussinessSearchForestActivity.showDelelteDialog(groupPosition,
                        childPosition);
            }
        });

        return returnView;
    }

    public static class ViewHolder {

        @SuppressWarnings("unchecked")
        public static <T extends View> T getView(View convertView, int id) {
            // The view's tag holds the SparseArray cache and the first lookup creates and attaches
            // it, so the tag must hold nothing else or this cast fails.
            SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                convertView.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            // On a miss, findViewById runs once and the result is stored, so later calls for the
            // same id skip the search.
            if (childView == null) {
                childView = convertView.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }
}
