/*
 * Shows a list of storage organisations; tapping a row passes that row's map to
 * ListenerManager.updateUIListener.saveOrgRelation. When the list is hosted by
 * BusinessOrgRelationActivity, the tap also closes the activity.
 */
package com.hf.business.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.activitys.BusinessOrgRelationActivity;
import com.hf.business.interfaces.ListenerManager;

import java.util.ArrayList;
import java.util.Map;

public class BusinessOrgRelationAdapter extends SimpleAdapter {
    private static final String TAG = "BusinessOrgRelationAdapter";
    Context mContext;
    ArrayList<Map<String, String>> mdata;
    public BusinessOrgRelationAdapter(Context context,
                               ArrayList<Map<String, String>> data, int resource, String[] from, int[] to){
        super(context, data, resource, from, to);
        mdata = data;
        mContext = context;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        LinearLayout ll_orgRelation_Item = view.findViewById(R.id.ll_orgRelation_Item);
        // The click handler reads mdata at click time using the position captured at bind time. A
        // new listener is attached on each bind so recycled rows report their current position.
        final int clickPosition = position;
        View.OnClickListener onClickEvent = new View.OnClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onClick(View v) {
                Log.i(TAG, "选择" + clickPosition);
                Map<String, String> orgRelation = mdata.get(clickPosition);
                Log.i(TAG, "选择" + orgRelation.get("storageOrgUnitName"));
                // updateUIListener is read only when the row is clicked, so it must be set by then
                // or this throws NullPointerException.
                ListenerManager.updateUIListener.saveOrgRelation(orgRelation);//保存所选仓库信息
                // Other hosts stay open after the choice; only BusinessOrgRelationActivity is
                // finished.
                if( mContext instanceof BusinessOrgRelationActivity){
                    Log.i(TAG, "从订单选择过来的" + orgRelation.get("storageOrgUnitName"));
                    Activity activity = (Activity) mContext;
                    activity.finish();
                }
            }
        };
        ll_orgRelation_Item.setOnClickListener(onClickEvent);
        return view;
    }

    class ViewHolder {
        TextView storageOrgName;
        LinearLayout ll_orgSelectItem;
    }
}
