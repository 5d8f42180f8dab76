/*
 * ExpandableListView that measures itself to the full height of all its rows, so it can sit inside
 * a ScrollView without scrolling on its own.
 */
package com.hf.business.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 完全展开高度的ExpandableListView，可放在ScrollView中
 */
public class CustomExpandableListView extends ExpandableListView {

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制，测量出所有行的高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // expandSpec uses Integer.MAX_VALUE >> 2 because the top two bits of a MeasureSpec hold
        // the mode; AT_MOST with that size lets the list grow as tall as its rows need.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
