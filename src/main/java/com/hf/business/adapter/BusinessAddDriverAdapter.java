/*
 * Lists drivers, each row's edit, delete and password buttons calling the matching
 * BusinessAddDriverActivity dialog with that row's position. It also builds repair-pay requests:
 * getBankDetail fills paramsRp and sends it through ParamReqLogic with a string resource id as the
 * request id. GetJsonStringCallback later switches on that same id. A successful response marks
 * every row whose "ebankNo" matches the sent bankFlowId as paid and redraws the list. paramsRp and
 * paramsNf are shared between a request and its response, so the callback reads whatever
 * parameters were stored last.
 */
package com.hf.business.adapter;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.activitys.BusinessAddDriverActivity;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessAddDriverAdapter extends SimpleAdapter {
    BusinessAddDriverActivity mContext;
    /**
     * The constructor replaces this empty list with the caller's list, so changes made by
     * freshDataStatus show in the adapter.
     */
    ArrayList<Map<String, String>> mdata= new ArrayList<>();
    Map<String, String> paramsRp = new HashMap<String,String>();
    Map<String, String> paramsNf = new HashMap<String,String>();
    private Boolean isEAS = false;
    private String TAG = "driveradapter";
    StringBuffer sb_url = new StringBuffer();

    /**
     * These hold only the buttons of the most recently bound row; each getView overwrites them.
     */
    private TextView tv_edit;//编辑
    private TextView tv_delete;//删除
    private TextView tv_pd;//密码
    private BusinessAddDriverActivity mBusinessAddDriverActivity = null;

    public BusinessAddDriverAdapter(BusinessAddDriverActivity context,
                                    ArrayList<Map<String, String>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mBusinessAddDriverActivity = context;
        mContext = context;
        mdata = data;
    }

    /**
     * New listeners are attached on every bind because convertView may be a recycled row. The
     * final arg0 ties each click to the position now shown and not to the row first inflated.
     */
    private void initView(View convertView, final int arg0){
        tv_edit = convertView.findViewById(R.id.tv_edit);
        tv_delete = convertView.findViewById(R.id.tv_delete);
        tv_pd = convertView.findViewById(R.id.tv_pd);

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.showEditDialog(arg0);

            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.showDelelteDialog(arg0);
            }
        });
        tv_pd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.showPasswordDialog(arg0);
            }
        });
    }
    /**
     * 适配器重构
     */
    @Override
    public View getView(final int arg0, View convertView, ViewGroup parent) {
        View view = super.getView(arg0, convertView, parent);
        initView(view, arg0);
        return view;
    }

    /**
     * Without a network connection the request is skipped and a toast is shown, so no callback
     * runs. Exceptions thrown while building the request are only printed.
     */
    private void getJson(int id, String url, Map<String, String> params) {
        if (HttpUtil.isNetworkAvailable(mContext)) {
            try {
                ParamReqLogic.Instance(mContext).getJson(id, url, params,
                        new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }

    private void getBankDetail(String source, String str_billNumber, String str_bizDate, String str_payWay) {
        // Clearing first keeps keys from an earlier request from being sent again.
        paramsRp.clear();
        paramsRp.put("bankFlowId", str_billNumber);
        paramsRp.put("trxDate", str_bizDate);
        paramsRp.put("payWay", str_payWay);
        // Only the exact value "bankDetail" is passed on; any other source is sent as "". The
        // repair-pay response checks this same key to decide whether to refresh rows.
        if (source.equals("bankDetail")) {
            paramsRp.put("source", "bankDetail");
        } else {
            paramsRp.put("source", "");
        }

        // The resource id is used twice: its string value is the URL, and the id itself comes back
        // in onResponse to choose the case.
        getJson(R.string.osp_order_repairPay, mContext.getString(R.string.osp_order_repairPay), paramsRp);
    }
    private void freshDataStatus(String merOrderId) {
        // The loop checks all rows, so several rows with the same "ebankNo" are all set to "是",
        // with a redraw after each match. A null merOrderId throws NullPointerException.
        for (int k = 0; k < mdata.size(); k++) {
            if (merOrderId.equals(mdata.get(k).get("ebankNo"))) {
                mdata.get(k).put("payStatus", "是");
                notifyDataSetChanged();
            }
        }
    }

    public class GetJsonStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {//显示进度对话框
            CustomProcessDialog.showCustomProgrssDialog(mContext);
        }

        @Override
        public void onAfter(int id) {//隐藏进度对话框,去掉该Activity下面的所有请求
            CustomProcessDialog.hideCustomProgressDialog();
            OkHttpUtils.getInstance().cancelTag(mContext);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w(TAG, "{onError}" + "e=" + e.toString());
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：" + "response=" + response);
            // Each case's inner catches turn JSON and other exceptions into a toast. The outer
            // catch rethrows, so only non-Exception throwables leave the callback.
            switch (id) {
                case R.string.osp_notifyStore:
                    try {
                        try {
                            if (response == null || "".equals(response)) {
                                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                            } else {
                                JSONObject allData = new JSONObject(response);
                                // optBoolean returns false when "success" is missing, so such a
                                // reply shows the failure toast.
                                if (allData.optBoolean("success")) {
                                    Toast.makeText(mContext, allData.optString("message"),Toast.LENGTH_SHORT).show();
                                    // The row to update comes from paramsNf's "bankFlowId", not
                                    // from the response body.
                                    freshDataStatus(paramsNf.get("bankFlowId"));
                                } else {
                                    Toast.makeText(mContext, "更新EAS失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                        } catch (Exception e) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                        }
                    } catch (Throwable throwable) {
                        throw throwable;
                    }
                    break;
                case R.string.osp_order_repairPay:
                    try {
                        try {
                            if (response == null || "".equals(response)) {
                                ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                            } else {
                                JSONObject allData = new JSONObject(response);
                                if (allData.optBoolean("success")) {
                                    // This needs paramsRp to still hold "source" from
                                    // getBankDetail; if it is gone, get returns null and the call
                                    // throws. Only non-bankDetail requests change row status, but
                                    // the server message is shown in every outcome.
                                    if (!paramsRp.get("source").equals("bankDetail")) {
                                        freshDataStatus(paramsRp.get("bankFlowId"));
                                        Toast.makeText(mContext, allData.optString("message"),
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(mContext, allData.optString("message"),
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, allData.optString("message"),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                        } catch (Exception e) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                        }
                    } catch (Throwable throwable) {
                        throw throwable;
                    }
                    break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    public static class ViewHolder {
        /**
         * Same lookup cache as BusinessAdapter.ViewHolder: child views are stored by id in a
         * SparseArray kept as the view's tag.
         */
        public static <T extends View> T getView(View convertView, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                convertView.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = convertView.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }
}
