/*
 * Lists planned sale orders for a chosen month in an expandable list, one group per order and one
 * child row per order line, and lets the user delete a line or change its quantity. Picking a date
 * sets the month range, and adapterInitData clears the lists and sends the query.
 * GetJsonStringCallback handles every response and tells them apart by request id. A query
 * response fills groupData and childData in step, so child list i belongs to order i. Delete and
 * edit use those same indexes and, on success, rerun the query with the stored bgDate and edDate.
 */
package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.adapter.SaleForestQuertAdapter;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.CustomExpandableListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the date dialog's listener, so a chosen date comes back through onDateSet.
 */
public class BussinessSearchForestActivity extends Activity implements DateTimeDialogOnlyYMD.MyOnDateSetListener{
    private ImageView backBtn;
    private TextView addText, upDownText;
    private LinearLayout order_info_layout;
    /**
     * One map per order, with keys billNumber, billDate, billStatus, billValue, billDetail, billID
     * and isPlan; adapter1 reads this list directly, so it must be changed before
     * notifyDataSetChanged is called.
     */
    List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();  //billnumber
    /**
     * childData.get(i) holds the line maps of groupData.get(i), so both lists are cleared and
     * filled together to keep their indexes paired.
     */
    List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

    private LinearLayout emptyView, nonetworkLayout;
    private TextView reloadbtn;
    private ListView listView;
    SaleForestQuertAdapter adapter1;
    private SimpleAdapter simpleAdapter;
    CustomExpandableListView orderAll1;
    private DateTimeDialogOnlyYMD dateTimeDialogOnlyYM;
    /**
     * Read again from SharedPreferences before each query and sent as customerID.
     */
    private String salePersonID="";
    /**
     * Start and end of the query range as yyyy-MM-dd strings, both inclusive; only onDateSet sets
     * them, and every reload after an edit or delete reuses them.
     */
    private String bgDate;
    private String edDate;
    /**
     * The pattern pads month and day to two digits, which onDateSet relies on when it splits the
     * text on "-".
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchforest);
        // The activity is passed both as the Context and as the MyOnDateSetListener; the three
        // flags go to DateTimeDialogOnlyYMD unchanged.
        dateTimeDialogOnlyYM = new DateTimeDialogOnlyYMD(this, this, false, true, true);

        // Looked up before init because initOrder adds the list view into this layout.
        order_info_layout  = (LinearLayout) findViewById(R.id.order_info_layout);

        init();
    }


    @Override
    public void onDateSet(Date date, int flagday) {
        // The split yields three parts: year, two-digit month and two-digit day.
        String[] datestr = mFormatter.format(date).split("-");
        if (flagday == 2) {
            // The range covers day 01 to the last day of the picked month.
            // For example, a date in month 04 gives "yyyy-04-01" and "yyyy-04-30".
            Calendar month = Calendar.getInstance();
            month.setTime(date);
            bgDate = datestr[0]+"-"+datestr[1]+"-01";
            // getActualMaximum follows the real length of the month, so February gives 28 or 29
            // depending on the year.
            edDate = datestr[0]+"-"+datestr[1]+"-"+month.getActualMaximum(Calendar.DAY_OF_MONTH);
            adapterInitData();
        }

    }
    /**
     * Empties the list and notifies the adapter first, so old orders are not shown while the
     * request runs; the result arrives in onResponse under the osp_order_query_order id.
     */
    private void adapterInitData(){
        groupData.clear();
        childData.clear();
        adapter1.notifyDataSetChanged();
        salePersonID = SprefsUtil.getData(getApplicationContext(), "salePersonID", "").toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("customerID", salePersonID);
        params.put("bgDate", bgDate);
        params.put("edDate", edDate);
        // billStatus "0", isPlan "1" and an empty isPresent are fixed filters sent with every
        // query.
        params.put("billStatus", "0");
        params.put("isPlan", "1");
        params.put("isPresent", "");
        // The string resource id is reused as the request id that the callback switches on, and
        // the text of that resource is passed as the URL.
        getJson(R.string.osp_order_query_order,getString(R.string.osp_order_query_order), params);
    }

    /**
     * One handler for the back, find and reload views, chosen by view id.
     */
    private View.OnClickListener clickEvent = new View.OnClickListener() {
        Intent intent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    BussinessSearchForestActivity.this.finish();
                    break;
                case R.id.tv_find:
                    // Reopens the date dialog; a new range takes effect only when onDateSet fires.
                    showYM();

                    break;
                case R.id.reloadbtn:
                    // Reruns the query with the last stored range.
                    adapterInitData();
                    break;
                default:
                    break;
            }
        }
    };


    protected ArrayList<Map<String, String>> allProductInfoList = new ArrayList<Map<String, String>>();

    /**
     * Builds the expandable list and its adapter over groupData and childData, hides it until data
     * arrives, and adds it to order_info_layout. It must run after emptyView is found, because it
     * changes that view's visibility.
     */
    private void initOrder() {
        orderAll1 = new CustomExpandableListView(this, null);
        // The group keys map in order onto the six group views. The child keys map onto five
        // views, with "qty" bound to both noupdate_qty and Qty, so one quantity fills both.
        adapter1 = new SaleForestQuertAdapter(this, groupData,
                R.layout.activity_searchforcast_item, new String[]{"billNumber", "billDate", "billStatus", "billValue", "billDetail","isPlan"},
                new int[]{R.id.billNumber, R.id.billDate, R.id.billStatus, R.id.billValue, R.id.billDetail,R.id.tv_isPlanTag}, childData,
                R.layout.activity_searchf_items,
                new String[]{"materialName", "packSpec", "associateQty", "qty","qty"},
                new int[]{ R.id.materialName,R.id.packSpec,R.id.associateQty, R.id.noupdate_qty,R.id.Qty});
        orderAll1.setAdapter(adapter1);
        // Removes the default expand arrow; showOrderLayout expands all groups instead.
        orderAll1.setGroupIndicator(null);
        orderAll1.setDividerHeight(0);

        emptyView.setVisibility(View.GONE);
        orderAll1.setVisibility(View.GONE);

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        order_info_layout.addView(orderAll1, params);
    }


    /**
     * Asks for confirmation and sends the delete for line index2 of order index1 only on the
     * positive button; cancel just closes the dialog.
     */
    public void showDelelteDialog(final int index1, final int index2) {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setMessage("确定要删除吗?");
        builder2.setPositiveButton(getResources().getString(R.string.dialog_sure_button_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSaleOrder(index1, index2);

            }
        });
        builder2.setNegativeButton(getResources().getString(R.string.dialog_cancel_button_text), null);
        builder2.create().show();
    }

    /**
     * index1 and index2 must point into the current groupData and childData, which supply billID
     * and the line's entryid as billEntryID; the delete response reloads the list on success.
     */
    public void deleteSaleOrder(int index1, int index2) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("billID", groupData.get(index1).get("billID"));
        params.put("billEntryID", childData.get(index1).get(index2).get("entryid"));
        System.out.println("订单:"+groupData.get(index1).get("billID")+"/"+childData.get(index1).get(index2).get("entryid"));
        String interUrl = getString(R.string.address_base) + "/api/business/order/deleteSaleOrder";
        getJson(R.string.osp_order_deleteSaleOrder,getString(R.string.osp_order_deleteSaleOrder), params);
    }

    /**
     * Builds a quantity dialog prefilled with the line's qty and two toggles, tv_dun and tv_bao,
     * of which exactly one carries tag "1"; the toggle tagged "1" when confirming decides the
     * editWay sent.
     */
    public void showUpdateDialog(final int index1, final int index2) {
        LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(
                R.layout.activity_orderupdate_dialog,
                (ViewGroup) findViewById(R.id.dialog));
        EditText editText = (EditText) layout.findViewById(R.id.etname);
        editText.setText(childData.get(index1).get(index2).get("qty"));
        // Puts the cursor after the last character of the prefilled quantity.
        editText.setSelection(childData.get(index1).get(index2).get("qty").toString().length());
        final TextView tv_dun = (TextView) layout.findViewById(R.id.dun);
        // Tag "1" means selected (red background) and "0" means not selected (black); the dialog
        // opens with dun selected.
        tv_dun.setTag("1");
        final TextView tv_bao = (TextView) layout.findViewById(R.id.bao);
        tv_bao.setTag("0");
        // Tapping either toggle flips both, so they always stay opposite: dun "1" and bao "0"
        // becomes dun "0" and bao "1", and back again.
        tv_dun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_dun.getTag().equals("1")) {
                    tv_dun.setBackgroundResource(R.drawable.text_black_tag_bg);
                    tv_dun.setTag("0");
                    tv_bao.setBackgroundResource(R.drawable.text_red_tag_bg);
                    tv_bao.setTag("1");
                }else{
                    tv_dun.setBackgroundResource(R.drawable.text_red_tag_bg);
                    tv_dun.setTag("1");
                    tv_bao.setBackgroundResource(R.drawable.text_black_tag_bg);
                    tv_bao.setTag("0");
                }

            }
        });
        tv_bao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_bao.getTag().equals("1")) {
                    tv_bao.setBackgroundResource(R.drawable.text_black_tag_bg);
                    tv_bao.setTag("0");
                    tv_dun.setBackgroundResource(R.drawable.text_red_tag_bg);
                    tv_dun.setTag("1");
                }else{
                    tv_bao.setBackgroundResource(R.drawable.text_red_tag_bg);
                    tv_bao.setTag("1");
                    tv_dun.setBackgroundResource(R.drawable.text_black_tag_bg);
                    tv_dun.setTag("0");
                }

            }
        });
        new AlertDialog.Builder(this)
                .setTitle(
                        getResources().getString(
                                R.string.modify_purchase_number))
                .setView(layout)
                .setPositiveButton(
                        getResources().getString(
                                R.string.dialog_sure_button_text),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int item) {
                                EditText et = (EditText) layout
                                        .findViewById(R.id.etname);
                                // Read again from the inflated layout so the tag reflects the
                                // toggle state at the moment of confirming.
                                final TextView tv_dun = (TextView) layout.findViewById(R.id.dun);
                                // Empty input sends nothing and simply closes the dialog.
                                if (et.toString() != null
                                        && !"".equals(et.getText().toString())
                                        && et.toString().length() != 0) {
                                    String numberstr = "" + et.getText().toString();
                                    // Double.valueOf inside updateSaleOrder throws
                                    // NumberFormatException for input such as "abc"; it lands in
                                    // this catch, so a toast is shown and no request is sent.
                                    try {
                                        if (tv_dun.getTag().equals("1")) {
                                            updateSaleOrder(index1, index2,numberstr,"dun");
                                        } else {
                                            updateSaleOrder(index1, index2,numberstr,"bao");
                                        }
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(getApplicationContext(), "请输入正确的数量", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        })
                .setNegativeButton(
                        getResources().getString(
                                R.string.dialog_cancel_button_text), null)
                .show();
        // A one-shot timer cancels itself and toggles the soft keyboard 300 ms later; the task
        // runs on the Timer's own thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) layout
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(layout, 0);
                inputManager
                        .toggleSoftInput(0,
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * Sends the new quantity for one order line with editWay "dun" or "bao"; for any other editway
     * no qty is put in the parameters.
     */
    public void updateSaleOrder(int index1,int index2,String number,String editway) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("billID", groupData.get(index1).get("billID"));
        params.put("billEntryID", childData.get(index1).get(index2).get("entryid"));
        params.put("editWay",editway);
        if (editway.equals("dun")) {
            // The dun quantity may be fractional and is normalised through Double.toString, so "3"
            // is sent as "3.0" and "2.5" as "2.5".
            params.put("qty", Double.valueOf(number).toString());
        }else if(editway.equals("bao")){
            // For "bao", the value must be whole: "4" is sent as "4", while "4.5" only shows a
            // toast and sends no request.
            if(Double.valueOf(number)==(int) (1.000 * Double.valueOf(number))){

                params.put("qty", ""+ (int) (1.000 * Double.valueOf(number)));


            }else{Toast.makeText(getApplicationContext(), "包数必须为整数",Toast.LENGTH_SHORT).show();return;}

        }
        // The response is handled in the osp_order_editSaleOrder case of onResponse.
        getJson(R.string.osp_order_editSaleOrder,getString(R.string.osp_order_editSaleOrder), params);
    }

    /**
     * show orders list
     */
    @SuppressLint("InflateParams")
    private void showOrderLayout() {
        // Expands every group so all order lines show without tapping; this must run after
        // groupData is filled, since it uses its size.
        for (int i = 0; i < groupData.size(); i++) {
            orderAll1.expandGroup(i);
        }
        emptyView.setVisibility(View.GONE);
        orderAll1.setVisibility(View.VISIBLE);
        adapter1.notifyDataSetChanged();
    }

    /**
     * Sends the request only when the network is available. Otherwise it shows a toast and the
     * callback never runs, so no progress dialog appears and the list stays as it was. Exceptions
     * thrown while sending are printed and dropped.
     */
    private void getJson(int id, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
            try {
                ParamReqLogic.Instance(getApplicationContext()).getJson(id, url,
                        params, new GetJsonStringCallback());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext()
                    .getResources().getString(R.string.network_enable));
        }
    }

    /**
     * One callback for the query, edit and delete requests; id is the string resource id passed to
     * getJson and selects how onResponse parses the reply.
     */
    public class GetJsonStringCallback extends StringCallback {

        public void onBefore(Request request, int id) {
            // Shown before each request and hidden again in onAfter.
            CustomProcessDialog.showCustomProgrssDialog(BussinessSearchForestActivity.this);
        }

        public void onAfter(int id) {
            CustomProcessDialog.hideCustomProgressDialog();
        }

        /**
         * Any failed request shows the no-network layout, whose reloadbtn reruns the query.
         */
        public void onError(Call call, Exception e, int id) {
            emptyView.setVisibility(View.GONE);
            nonetworkLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void inProgress(float progress, long total, int id) {

        }

        @Override
        public void onResponse(String response, int id) {
            switch (id) {
                case R.string.osp_order_deleteSaleOrder:
                    try {
                        // An empty reply shows a toast and triggers no reload.
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                                    .getString(R.string.login_null_exception));
                        } else {
                            try {
                                JSONObject allData = new JSONObject(response);
                                String result = allData.optString("code");
                                Boolean result2 = allData.optBoolean("success");
                                // Only code "200" with success true reloads the list. "200" with
                                // success false shows the server's message. Any other code is
                                // passed over without feedback.
                                if(result.equals("200")){
                                    if(result2){
                                        groupData.clear();
                                        childData.clear();
                                        adapterInitData();
                                        Toast.makeText(getApplicationContext(), "删除成功!", Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();}
                                }
                            }catch (JSONException e) {
                                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                                        .getString(R.string.login_json_exception));
                            }
                            catch (Exception e) {
                                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                                        .getString(R.string.login_json_exception));
                            }
                        }
                    } finally {
                    }
                    break;
                case R.string.osp_order_editSaleOrder:
                    try {
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                                    .getString(R.string.login_null_exception));
                        } else {
                            try {
                                JSONObject allData = new JSONObject(response);
                                String result = allData.optString("code");
                                Boolean result2 = allData.optBoolean("success");
                                // This branch hides the no-network layout as soon as the reply
                                // parses, before the code is checked.
                                nonetworkLayout.setVisibility(View.GONE);
                                if(result.equals("200")){
                                    if(result2){
                                        groupData.clear();
                                        childData.clear();
                                        adapterInitData();
                                        Toast.makeText(getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(getApplicationContext(), allData.optString("message"), Toast.LENGTH_SHORT).show();
                                    }


                                }}
                             catch (JSONException e) {
                                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                                        .getString(R.string.login_json_exception));
                            }
                            catch (Exception e) {
                                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                                        .getString(R.string.login_json_exception));
                            }
                        }
                    } finally {

                    }
                    break;
                case R.string.osp_order_query_order:
                    try {
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                                    .getString(R.string.login_null_exception));
                        } else {
                            try {
                                JSONObject allData = new JSONObject(response);
                              System.out.println("查询订单:"+response.toString());
                                // The no-network layout is hidden as soon as the reply parses.
                                nonetworkLayout.setVisibility(View.GONE);
                                String result = allData.optString("code");
                                if (result.equals("200")) {
                                    JSONObject orderDatas = allData.optJSONObject("data");
                                    // Without a data object, the empty view is attached and the
                                    // method returns; the lists stay empty because adapterInitData
                                    // cleared them.
                                    if (orderDatas == null) {
                                        orderAll1.setEmptyView(emptyView);
                                        return;
                                    }

                                    try {
                                        // getJSONArray and getString throw when a key is missing;
                                        // the inner catch only prints the error, so groups parsed
                                        // before that point stay in the lists while the list view
                                        // remains hidden.
                                        JSONArray orderArray = orderDatas.getJSONArray("result");
                                        String allQty = orderDatas.getString("allQty");
                                        String allAssociateQty = orderDatas.getString("allAssociateQty");
                                        String allAmount = orderDatas.getString("allAmount");

                                        for (int i = 0; i < orderArray.length(); i++) {
                                            JSONObject orderData = orderArray.getJSONObject(i);
                                            JSONArray orderInfoArray = orderData.getJSONArray("info");
                                            Map<String, String> gMap = new HashMap<String, String>();
                                            gMap.put("billNumber", orderData.optString("billNumber"));
                                            gMap.put("billDate", orderData.optString("billDate"));
                                            gMap.put("billStatus", orderData.optString("status"));
                                            gMap.put("billValue", orderData.optString("amount"));
                                            // JSON null comes back from optString as the text
                                            // "null", which is replaced by a fixed placeholder.
                                            gMap.put("billDetail", orderData.optString("description").equals("null")?"无":orderData.optString("description"));
                                            gMap.put("billID", orderData.optString("billID"));
                                            // isPlan is set to "1" for every order, whatever the
                                            // reply contains.
                                            gMap.put("isPlan", "1");
                                            groupData.add(gMap);
                                            List<Map<String, String>> infoList = new ArrayList<Map<String, String>>();
                                            for (int j = 0; j < orderInfoArray.length(); j++) {
                                                JSONObject infoData = orderInfoArray.getJSONObject(j);
                                                Map<String, String> cMap = new HashMap<String, String>();
                                                cMap.put("materialName", infoData.optString("materialName"));
                                                cMap.put("packSpec", infoData.optString("packSpec"));
                                                cMap.put("associateQty", infoData.optString("associateQty"));
                                                cMap.put("qty", infoData.optString("qty"));
                                                // entryid is later sent as billEntryID by
                                                // deleteSaleOrder and updateSaleOrder.
                                                cMap.put("entryid", infoData.optString("entryid"));
                                                cMap.put("status", "0");
                                                infoList.add(cMap);
                                            }
                                            // Added right after its group, so child list i stays
                                            // paired with group i.
                                            childData.add(infoList);
                                        }
                                        // Runs once, after all orders are parsed, to expand the
                                        // groups and refresh the adapter.
                                        showOrderLayout();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                                        .getString(R.string.login_json_exception));
                            }
                            catch (Exception e) {
                                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
                                        .getString(R.string.login_json_exception));
                            }
                        }
                    } finally {

                    }
                    break;
                default:
                    break;
            }

        }
    }
    /**
     * Finds the header and state views, hides the empty and no-network layouts, builds the list,
     * and opens the date dialog straight away, so the first query follows the first date choice.
     */
    public void init() {
        backBtn = (ImageView) findViewById(R.id.iv_back);
        backBtn.setOnClickListener(clickEvent);
        addText = (TextView) findViewById(R.id.tv_find);
        addText.setOnClickListener(clickEvent);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        nonetworkLayout = (LinearLayout) findViewById(R.id.nonetworkLayout);
        emptyView.setVisibility(View.GONE);
        nonetworkLayout.setVisibility(View.GONE);
        reloadbtn = (TextView) findViewById(R.id.reloadbtn);
        reloadbtn.setOnClickListener(clickEvent);
        // Must follow the emptyView lookup above, because initOrder hides that view.
        initOrder();
        showYM();

    }

 /**
  * Used both at start-up and from tv_find; it only toggles the dialog created in onCreate.
  */
 private void showYM() {
     dateTimeDialogOnlyYM.hideOrShow();
    }
}
