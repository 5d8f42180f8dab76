/*
 * Shows a list of rows in a dialog, where each row maps three string keys to three text views of
 * an item layout. The list passed to the constructor is bound in onCreate: the layout is set, the
 * ListView is looked up and a SimpleAdapter is attached. A dialog built without a list keeps its
 * initial empty ArrayList and shows no rows.
 */
package com.hf.business.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.hf.business.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//用于展示代付方的信息：名称、编号、号码
public class ListViewDialog extends Dialog {

    /**
     * Stays null until onCreate has run, so callers must not use it before the dialog is created.
     */
    public ListView lv_dialog_content;

    private List<Map<String, String>> dfList = new ArrayList<Map<String, String>>();

    Context context;

    public ListViewDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, and binds whatever it holds when onCreate runs.
     */
    public ListViewDialog(Context context, int theme, List<Map<String, String>> dfList) {
        super(context, theme);
        this.context = context;
        this.dfList = dfList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_listview_dialog);
        initData();
    }

    private void initData() {
        lv_dialog_content = (ListView) findViewById(R.id.lv_dialog_content);
        setListViewAdapter(dfList);
    }

    /**
     * Each map is one row, and its values under the three keys fill tv_cNames, tv_cIds and
     * tv_cNums in that order.
     */
    private void setListViewAdapter(List<Map<String, String>> list) {
        SimpleAdapter adapter = new SimpleAdapter(context,
                list,
                R.layout.dialog_listview_items,
                new String[]{"insteadCustomerName", "insteadCustomerID", "insteadCustomerNumber"},
                new int[]{R.id.tv_cNames, R.id.tv_cIds, R.id.tv_cNums});

        lv_dialog_content.setAdapter(adapter);
    }

}
