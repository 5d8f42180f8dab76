/*
 * Lists monthly sales targets for the user whose person id is kept in shared preferences. initData
 * and onResume each post that id to the sales-target endpoint through postCrmJson, showing a
 * progress dialog first. GetJsonStringCallback parses the reply's months array into the list1
 * field and passes it, with the page stored by getListAsync, to onLoadSucceed, while onAfter
 * closes the dialog. Tapping a row does nothing.
 */
package com.hf.business.CRMFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hf.business.CRMFragments.adapter.CRMAimMonthAdapter;
import com.hf.business.R;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseListFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.model.CrmAimModel;

/**CRM月度目标界面（月度目标制定）。
 */
public class CRMMonthFragment extends BaseListFragment<CrmAimModel, ListView, CRMAimMonthAdapter> {

	/**
	 * Page number from getListAsync, passed back unchanged to onLoadSucceed; requests never send
	 * it.
	 */
	private int pageCurrent;
	private boolean isShow = false;
	/**
	 * Targets from the latest reply; onResume swaps in a new list, and the callback clears and
	 * refills it.
	 */
	List<CrmAimModel> list1 = new ArrayList<CrmAimModel>();

	public static CRMMonthFragment createInstance() {
		return new CRMMonthFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The layout must be set before initView and the base list setup look up its views.
		setContentView(R.layout.activity_aimmonthlistview);
		initView();
		initData();
		initEvent();
		//自动加载
        onRefresh();
        return view;
	}


	//UI显示区(操作view)<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	@Override
	public void initView() {//必须调用
		super.initView();
	}
	@Override
	public void setList(List<CrmAimModel> list) {
		// 界面中显示为ListView
		setList(new AdapterCallBack<CRMAimMonthAdapter>() {

			@Override
			public void refreshAdapter() {
				adapter.refresh(list);
			}

			@Override
			public CRMAimMonthAdapter createAdapter() {
				return new CRMAimMonthAdapter(context);
			}
		});
	}

	//界面交互处理层

	@Override
	public void initData() {//必须在onCreateView方法内调用<<<<<<<<<<<<<<
		super.initData();
		// Only the person id is sent, an empty string when none is stored.
		Map<String, String> params = new HashMap<String, String>();
		String personid = SprefsUtil.getData(getContext(), "personid", "").toString();
		params.put("personid", personid);
		Log.w("PushDemoActivity", "验证OSPCRM平台用户Notice:" + params);
		// Closed in onAfter, or in postCrmJson when the device is offline.
		context.showProgressDialog(R.string.loading);
		// The resource id is both the request id matched in onResponse and, through getString, the
		// URL.
		postCrmJson(R.string.crm_saleTarget, getString(R.string.crm_saleTarget), params);
	}
//	调用新接口
	private void postCrmJson(int id, String url, Map<String, String> params){
		if(HttpUtil.isNetworkAvailable(getContext())){
			try{
				ParamReqLogic.Instance(getContext()).postCRMJson(id, url, params, new GetJsonStringCallback());
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			// Offline no callback will run, so the dialog is closed here.
			context.dismissProgressDialog();
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}

	@Override
	public void getListAsync(int page) {

		pageCurrent = page;
	}

	@Override
	public void onResume() {
		super.onResume();
		//每次重新连接清空集合
		list1 = new ArrayList<CrmAimModel>();
		Map<String, String> params = new HashMap<String, String>();
		String personid = SprefsUtil.getData(getContext(), "personid", "").toString();
		params.put("personid", personid);
		Log.w("PushDemoActivity", "验证OSPCRM平台用户Notice:" + params);
		context.showProgressDialog(R.string.loading);
		postCrmJson(R.string.crm_saleTarget, getString(R.string.crm_saleTarget), params);
	}

	@Override
	public void initEvent() {//必须调用
		super.initEvent();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	// 自定义功能内部类
	// 1.正在获取列表数据的回调处理类
	public class GetJsonStringCallback extends StringCallback {

		@Override
		public void onBefore(Request request, int id) {
			if (isShow) {
			}

		}

		@Override
		public void onAfter(int id) {
			// Runs after success and error alike, closing the loading dialog on both paths.
			context.dismissProgressDialog();
			if (isShow) {
				CustomProcessDialog.hideCustomProgressDialog();
			}
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// Failures are only logged; no message is shown.
			Log.w("PushDemoActivity", "{onError}e=" + e.toString());
		}


		@Override
		public void onResponse(String response, int id) {

			switch (id) {

				// Only replies tagged with the sales-target resource id are parsed.
				case R.string.crm_saleTarget:
					try {
						if (null != response && !"".equals(response)) {
							// Cleared first, so a second reply replaces the first instead of
							// adding its rows twice.
							list1.clear();
							JSONObject allData = new JSONObject(response);
							Log.w("PushDemoActivity", "验证OSPCRM平台用户222222allData:" + allData);
							JSONArray array = new JSONArray();
							// getJSONArray throws when months is absent, which ends in the
							// JSON-error toast.
							array = allData.getJSONArray("months");
							Log.w("PushDemoActivity", "验证OSPCRMarray:" + array);
							for (int i = 0; i <array.length() ; i++) {
								CrmAimModel aim = new CrmAimModel();
								JSONObject date = array.getJSONObject(i);
								Log.w("PushDemoActivity", "验证OSPCRM平台用户data_1:" + date);
								// optString yields an empty string for a missing field instead of
								// throwing, so rows with gaps are still listed; String.valueOf
								// keeps that string as is.
								aim.setCustomerId(String.valueOf(date.optString("customerId")));
								aim.setCustomerName(String.valueOf(date.optString("customerName")));
								aim.setCustomerNum(String.valueOf(date.optString("customerNum")));
								aim.setMaterialModel(String.valueOf(date.optString("materialModel")));
								aim.setMaterialName(String.valueOf(date.optString("materialName")));
								aim.setSalesAim(String.valueOf(date.optString("salesAim")));
								aim.setUserName(String.valueOf(date.optString("userName")));

								list1.add(aim);

							}

							// Hands the filled list and stored page to the base list fragment for
							// display.
							onLoadSucceed(pageCurrent, list1);
						} else {
							// A null or empty body only shows a toast; list1 keeps its earlier
							// contents.
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					}
					catch(JSONException e){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}catch(Exception e){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}
					break;

				default:
					break;
			}

		}

		@Override
		public void inProgress(float progress, long total, int id) {
			// Progress is only logged.
			Log.e("PushDemoActivity", "inProgress:" + progress);
		}


	}

}
