/*
 * Hosts the CRM customer area as a two-tab screen ("my customers" and "my visits"), with floating
 * buttons that open the add-customer and add-visit screens and a popup search form. The popup is
 * built in initPopuWindowSearch, and its customer-type spinner is filled asynchronously: initData
 * sends a GET request, and GetJsonStringCallback appends names and ids to two parallel lists
 * backing the spinner. All search filters live in the shared params map. initData seeds today's
 * start and end times, the date pickers and spinner overwrite them, and searchCustomer checks the
 * range before passing the map, wrapped in a list, to the search screen. The same map is also
 * handed to the first tab's list fragment in getFragment.
 */
package com.hf.business.CRMFragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.hf.business.R;
import com.hf.business.activitys.crm.CRMAddNewCustomerActivity;
import com.hf.business.activitys.crm.CRMAddNewVisitActivity;
import com.hf.business.activitys.crm.CRMSearchCustomerActivity;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseListFragment;
import zuo.biao.library.base.BaseTabFragment;
import zuo.biao.library.ui.PlacePickerWindow;
import zuo.biao.library.util.StringUtil;

public class CRMCustomerTabFragment extends BaseTabFragment implements View.OnClickListener {

    /**
     * Bundle key under which createInstance stores the city and onCreateView reads it back.
     */
    public static final String ARGUMENT_CITY = "ARGUMENT_CITY";
    private static final String TAG = "CRMCustomerTabFragment";
    private TextView tvDemoTabLeft;
    private TextView tvDemoTabRight;

    /**
     * 用于请求PlacePickerActivity返回
     */
    private static final int REQUEST_TO_PLACE_PICKER = 10;

    /**
     * Starts as null; it stays null when no argument is supplied, which makes initData show the
     * fallback city name.
     */
    private String city;
    /**
     * Gates hiding the progress dialog in the request callback.
     */
    private boolean isShow = false;

    private int searchtag = -1;
    private int preSearchtag;
    private FloatingActionButton buttonA;
    private FloatingActionButton buttonB;
    private FloatingActionsMenu multiple_actions_left;
    //搜索方法实例化
    private PopupWindow crmSearch;
    private View popView;
    private DatePicker beginDateText;
    private DatePicker endDateText;
    private Spinner customerText;
    private TextView iv_exit;
    private TextView iv_ok;
    private Calendar beginCal;
    private Calendar endCal;
    private String beginDate;
    private String endDate;
    View contentView;
    /**
     * Search filters sent to the search screen and the first tab: "startTime", "endTime" and, once
     * a spinner item is chosen, "customerType".
     */
    private Map<String, String> params = new HashMap<>();
    private ArrayList allCusList = new ArrayList();
    private ImageView addImg;
    private EditText searchCustomeNameEditText;
    private ArrayAdapter<String> mAdapter;
    /**
     * Parallel to idArr: index i of both lists describes the same customer type, and the spinner
     * adapter shows this list.
     */
    private ArrayList<String> nameArr;
    private ArrayList<String> idArr;
    /**
     * Dates encoded as year*10000 + month*100 + day so a plain int comparison orders them; the
     * largest month-and-day part (12*100 + 31 = 1231) stays below the 10000 step of one year.
     */
    private int beginInt;
    private int endInt;

    /**
     * 获取通用的Fragment实例
     *
     * @param city
     * @return
     */

    public static CRMCustomerTabFragment createInstance(String city) {
        // The city travels in the arguments bundle, so it is read back in onCreateView rather than
        // kept on the new instance.
        CRMCustomerTabFragment fragment = new CRMCustomerTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_CITY, city);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base tab fragment inflates demo_tab_fragment; the view and argument fields used
        // below come from that base class.
        super.onCreateView(inflater, container, savedInstanceState, R.layout.demo_tab_fragment);

        //获取数据
        argument = getArguments();
        if (argument != null) {
            // Passing city as the default keeps its current value when the key is absent.
            city = argument.getString(ARGUMENT_CITY, city);
        }

        // initView must run first: it creates nameArr, idArr and mAdapter, which the request
        // started in initData writes into, and the text views that initEvent wires up.
        initView();
        initData();
        initEvent();

        return view;
    }

    /**
     * Builds the search popup once: two date pickers, a customer-type spinner, OK and exit
     * buttons, and a dismiss hook that restores window opacity.
     */
    private void initPopuWindowSearch() {

        popView = getActivity().getLayoutInflater().inflate(R.layout.layout_pop_search_crmcustomer, null);
        // The true argument makes the popup focusable so its pickers and spinner can take input.
        crmSearch = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        beginDateText = (DatePicker) popView.findViewById(R.id.beginDateText);
        endDateText = (DatePicker) popView.findViewById(R.id.endDateText);
        beginCal = Calendar.getInstance();
        endCal = Calendar.getInstance();
        // Both pickers start at today. Their listeners fire only on a change, so an untouched
        // picker leaves the values seeded in initData in place.
        beginDateText.init(beginCal.get(Calendar.YEAR), beginCal.get(Calendar.MONTH), beginCal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {


            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                beginCal.set(year, monthOfYear, dayOfMonth);
                // monthOfYear is zero-based
                beginDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 00:00:00";
                // Same yyyymmdd key as initData, compared against endInt in searchCustomer.
                beginInt = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
                // Overwrites the seeded start time, so the search always uses the last date
                // picked.
                params.put("startTime", beginDate);
            }
        });
        endDateText.init(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {


            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                endCal.set(year, monthOfYear, dayOfMonth);
                // monthOfYear is zero-based
                endDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 23:59:59";
                // Checked against beginInt before a search is launched.
                endInt = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
                params.put("endTime", endDate);
            }
        });
        iv_exit = (TextView) popView.findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(this);
        iv_ok = (TextView) popView.findViewById(R.id.iv_ok);
        iv_ok.setOnClickListener(this);
        customerText = (Spinner) popView.findViewById(R.id.customerText);
        nameArr = new ArrayList<String>();
        idArr = new ArrayList<String>();
        // The adapter is backed by nameArr itself, so appending to that list and calling
        // notifyDataSetChanged updates the spinner.
        mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, nameArr);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        customerText.setAdapter(mAdapter);
        customerText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner position is used as an index into idArr. This holds only because
                // both lists are filled together in the same loop.
                params.put("customerType", idArr.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        crmSearch.setFocusable(true);
        crmSearch.setTouchable(true);
        // A touch outside closes the popup, and the dismiss listener below then restores the
        // window.
        crmSearch.setOutsideTouchable(true);
        crmSearch.setAnimationStyle(R.style.mypopaddress_anim_style);
        crmSearch.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                hidePopwindowShadow();
            }
        });

    }

    /**
     * Resets the host activity window's alpha to fully opaque.
     */
    public void hidePopwindowShadow() {

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        getActivity().getWindow().setAttributes(lp);

    }

    @Override
    public void initView() {
        super.initView();
        // The popup is built before initData so that the spinner's lists exist before the type
        // request can answer.
        initPopuWindowSearch();
        multiple_actions_left = (FloatingActionsMenu) findViewById(R.id.multiple_actions_left);
        tvDemoTabLeft = findView(R.id.tvDemoTabLeft);
        tvDemoTabRight = findView(R.id.tvDemoTabRight);
        // The left tab label is hidden, but initData still sets its text and initEvent still wires
        // its click.
        tvDemoTabLeft.setVisibility(View.GONE);
        buttonA = (FloatingActionButton) findViewById(R.id.actionA);
        buttonA.setTitle("新增客户");
        buttonA.setOnClickListener(this);
        buttonB = (FloatingActionButton) findViewById(R.id.actionB);
        buttonB.setTitle("新建拜访");
        buttonB.setOnClickListener(this);
        addImg = (ImageView) findViewById(R.id.addImg);
        addImg.setOnClickListener(clickEvent);
        // The add icon is hidden; the floating buttons offer the same two actions.
        addImg.setVisibility(View.GONE);
    }


    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addImg:
                    onCreateAlertDialog();
                    break;
            }
        }
    };

    /**
     * Returns false, so editor actions are left to the default handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
            }
            return false;
        }
    };

    /**
     * Shows a two-item list dialog: index 0 opens the add-customer screen and any other index
     * opens the add-visit screen, both under REQUEST_TO_PLACE_PICKER.
     */
    public void onCreateAlertDialog() {

        String[] gender = new String[]{"新增客户", "新建拜访",};

        android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(context);

        builder1.setTitle("请选择新增类型");

        builder1.setItems(gender, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {

                    //跳转到新建用户页面
                    toActivity(CRMAddNewCustomerActivity.createIntent(context, ""), REQUEST_TO_PLACE_PICKER, false);

                } else {

                    //跳转到新建拜访页面
                    toActivity(CRMAddNewVisitActivity.createIntent(context, ""), REQUEST_TO_PLACE_PICKER, false);

                }

            }
        });
        builder1.show();


    }


    /**
     * 选择地点
     */
    public void selectPlace() {

        // The place picker result comes back through onActivityResult, which reads the
        // "RESULT_PLACE_LIST" extra.
        toActivity(PlacePickerWindow.createIntent(context, context.getPackageName(), 2), REQUEST_TO_PLACE_PICKER, false);

    }

    public void selectMan() {
        // Keeps the previous tag before resetting it to -1.
        preSearchtag = searchtag;
        searchtag = -1;
    }

    @Override
    public void initData() {
        super.initData();

        // Uses the trimmed city, or the fallback name when the city is null or blank.
        tvDemoTabLeft.setText(StringUtil.isNotEmpty(city, true) ? StringUtil.getTrimedString(city) : "杭州");

        // The string resource id doubles as the request code, and its string value is the request
        // URL; onResponse matches on the same id.
        getCrmJson(R.string.crm_kind, getString(R.string.crm_kind), null);

        //搜索默认值
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the one-based months written by the
        // picker listeners.
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        beginDate = year + "-" + month + "-" + day + " 00:00:00";
        endDate = year + "-" + month + "-" + day + " 23:59:59";
        // The same yyyymmdd key as the listeners, e.g. month 3 and day 5 contribute 300 + 5 = 305.
        int today = year * 10000 + month * 100 + day;
        beginInt = today;
        endInt = today;
        // Seeding the map lets a search made without touching the pickers cover all of today, from
        // 00:00:00 to 23:59:59.
        params.put("startTime", beginDate);
        params.put("endTime", endDate);


    }

    // 以post方式向服务器发送请求
    private void postCrmJson(int requestCode, String url, Map<String, String> params) {
        // Sends nothing when the network is unavailable and only shows a toast; any exception
        // while sending is printed and swallowed.
        if (HttpUtil.isNetworkAvailable(getContext())) {
            try {
                ParamReqLogic.Instance(getContext()).postCRMJson(requestCode, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    // 以get方式向服务器发送请求
    private void getCrmJson(int requestCode, String url, Map<String, String> params) {
        // Same network check and exception handling as postCrmJson, but issues a GET.
        if (HttpUtil.isNetworkAvailable(getContext())) {
            try {
                ParamReqLogic.Instance(getContext()).getCRMJson(requestCode, url, params, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }


    /* 异步请求本地回调class */
    public class GetJsonStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int requestCode) {
            if (isShow) {
            }
        }

        @Override
        public void onAfter(int requestCode) {
            // The progress dialog is hidden only while isShow is true.
            if (isShow) {
                CustomProcessDialog.hideCustomProgressDialog();
            }
        }

        @Override
        public void onError(Call call, Exception e, int requestCode) {
            // Failures are only logged, so the spinner stays empty.
            Log.w(TAG, "{onError}e=" + e.toString());
        }

        @Override
        public void onResponse(String response, int requestCode) {
            // Only the customer-type request is handled; other request codes are ignored.
            switch (requestCode) {
                case R.string.crm_kind:
                    try {
                        // A null or empty body produces a toast and leaves the lists unchanged.
                        if (response != null && !"".equals(response)) {
                            JSONObject o = new JSONObject(response);
                            //返回用户信息
                            Log.w(TAG,"验证OSPCRM平台用户visitDetail:" + o);
                            JSONArray array = new JSONArray();
                            // Expects a "content" array of objects. If it is missing, a
                            // JSONException is thrown and the JSON error toast is shown.
                            array = o.getJSONArray("content");

                            // Entries are appended without clearing, so a second answer would add
                            // its items after the first ones.
                            for(int i= 0;i<array.length();i++){

                                JSONObject b = array.getJSONObject(i);

                                // optString yields an empty string for a missing field, which
                                // keeps the two lists the same length.
                                nameArr.add(b.optString("name"));
                                idArr.add(b.optString("id"));
                            }
                            // Refreshes the spinner, which shows nameArr directly.
                            mAdapter.notifyDataSetChanged();


                        } else {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        }

                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;
            }

        }

        @Override
        public void inProgress(float progress, long total, int requestCode) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    @Override
    protected String[] getTabNames() {

        // Two tab titles, matching positions 0 and 1 in getFragment.
        return new String[]{"我的客户", "我的拜访"};
    }

    /**
     * 获取每个位置上的Fragment,不要越界
     *
     * @param position
     * @return
     */
    @Override
    protected Fragment getFragment(int position) {
        // Position 0 gets the search map wrapped in a one-element list, position 1 gets the visit
        // list, and any other position gets a customer list with null parameters.
        BaseListFragment fragment = null;
        switch (position) {
            case 0:

                ArrayList arrParamsList = new ArrayList();
                arrParamsList.add(params);
                fragment = CRMMyCustomerListFragment.createInstance(arrParamsList);
                break;
            case 1:
                fragment = CRMVisitListFragment.createInstance();
                break;
            default:
                fragment = CRMMyCustomerListFragment.createInstance(null);
                break;
        }

        return fragment;
    }

    @Override
    public void initEvent() {
        super.initEvent();

        // Both tab labels route to onClick below, which picks the action by view id.
        tvDemoTabLeft.setOnClickListener(this);
        tvDemoTabRight.setOnClickListener(this);

    }

    public void searchCustomer() {

        // Equal dates pass, since both pickers may sit on the same day; only a start after the end
        // is rejected.
        if(beginInt>endInt){
            ToastUtil.showShortToast("开始时间不能大于结束时间");
        }else {

            // The popup is closed before the search screen opens, which also fires the dismiss
            // hook that restores opacity.
            crmSearch.dismiss();

            ArrayList arrParams = new ArrayList();

            Log.w(TAG, "验证OSPCRM平台用户Notice:" + params);

            // The map is passed to the search screen as the single element of a list.
            arrParams.add(params);

            toActivity(CRMSearchCustomerActivity.createIntent(context, arrParams), REQUEST_TO_PLACE_PICKER, false);

        }


    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then covers this fragment's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionA:
                //跳转到新建用户页面
                toActivity(CRMAddNewCustomerActivity.createIntent(context, ""), REQUEST_TO_PLACE_PICKER, false);
                break;
            case R.id.actionB:
                //跳转到新建拜访页面
                toActivity(CRMAddNewVisitActivity.createIntent(context, ""), REQUEST_TO_PLACE_PICKER, false);
                break;
            case R.id.tvDemoTabLeft:
                selectPlace();
                break;
            case R.id.tvDemoTabRight:
                // Opens the search popup directly below the top bar view rl_crm_top.
                crmSearch.showAsDropDown(view.findViewById(R.id.rl_crm_top), 0, 0);
                break;
            case R.id.iv_ok:
                searchCustomer();

                break;
            case R.id.iv_exit:
                // Exit only closes the popup; the params chosen so far remain for the next search.
                crmSearch.dismiss();
                break;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Every launch here uses this same request code, so OK results from the add and search
            // screens also land here. The city text changes only when the extra holds at least two
            // places.
            case REQUEST_TO_PLACE_PICKER:

                if (data != null) {
                    ArrayList<String> placeList = data.getStringArrayListExtra("RESULT_PLACE_LIST");
                    if (placeList != null && placeList.size() > 1) {
                        // Shows the second entry of the returned place list.
                        tvDemoTabLeft.setText(StringUtil.getTrimedString(placeList.get(1)));
                    }
                }

                break;
        }
    }

}
