/*
 * Loads sales organizations and their materials for the stored user number from the CRM hierarchy
 * request, shows them as a two-level expandable list and lets the user tick materials to hand back
 * to the caller. onCreate binds an empty adapter to the groups and childs lists, then initData
 * posts the request. GetJsonStringCallback.onResponse appends parsed organizations and materials
 * into those same lists and refreshes the adapter. Child clicks toggle the row checkbox and add or
 * remove that child's map in selectedGoods, which onBackPressed returns as the activity result.
 */
package com.hf.business.activitys.crm;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.LProgrssDialog;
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

public class CRMOrgsGoodsListActivity extends ExpandableListActivity  {
	private LProgrssDialog m_customProgrssDialog;
	
	private ImageView iv_back;
	private TextView tvDemoTabRight;
	private SimpleExpandableListAdapter mAdapter;
    private boolean isShow = false;
	/**
	 * Parallel to childs: index i here is the organization whose materials sit at childs.get(i).
	 */
	private List<Map<String, String>> groups = new ArrayList<Map<String, String>>(); //销售组织
	private List<List<Map<String, Object>>> childs = new ArrayList<List<Map<String, Object>>>(); //物料
	/**
	 * Holds the child maps themselves, not their ids, so every stored field, including the hidden
	 * ones, reaches the caller.
	 */
	private ArrayList selectedGoods = new ArrayList();//得到选中的数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crmorgs_goods_list);
		
		initView();
		initData();
		initEvent();
	}

	public void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent);
		
		tvDemoTabRight = (TextView) findViewById(R.id.tvDemoTabRight);
		tvDemoTabRight.setOnClickListener(clickEvent);
		
		// The adapter keeps these exact list instances, so onResponse must append to them rather
		// than replace them or the list would never show the data.
		groups = new ArrayList<Map<String, String>>();
		childs = new ArrayList<List<Map<String, Object>>>();
		
		// Only "group", "name1" and "title" are displayed; the other child keys are never shown
		// and travel only inside selectedGoods.
		mAdapter = new SimpleExpandableListAdapter(
		this,
		groups,
        R.layout.activity_crmfeed_group,
        new String[] { "group" },
        new int[] { R.id.group },
        childs,
        R.layout.activity_crmorgs_childitem,
        new String[] { "name1", "title" },
        new int[] { R.id.tvDemoViewName, R.id.sale_num }
		);

		setListAdapter(mAdapter);
		getExpandableListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
			    Log.w("PushDemoActivity", "验证OSPCRM平台用户"+"crm_kindValue:" + childPosition);
				CheckBox chk = (CheckBox) v.findViewById(R.id.chb_select_way_point);
				List<Map<String, Object>> groupChildren = childs.get(groupPosition);
				Log.w("PushDemoActivity", "验证OSPCRM平台用户"+"crm_kindValue:" + groupChildren);
			
				// The row's checkbox state decides whether this click adds or removes the child,
				// so the checkbox and selectedGoods have to change together.
				boolean isChecked=chk.isChecked();
				
				if(isChecked){
					chk.setChecked(false);
					
					// With nothing selected there is nothing to remove, so the removal is skipped.
					if(selectedGoods.size()==0){

					}else{

						// Removal matches by map equality, so it takes out the first selected map
						// with the same contents.
						selectedGoods.remove(groupChildren.get(childPosition));
					}
					
				}else {
					chk.setChecked(true);
					
					selectedGoods.add(groupChildren.get(childPosition));

				}
				Log.w("PushDemoActivity", "验证OSPCRM平台用户"+"crm_kindValue:" + selectedGoods);
				// Returning true marks the click as handled.
				return true;
			}
			
        });
			
	}
	//返回的数据
			@Override
			public void onBackPressed() {
				Intent intent = new Intent();

				// RESULT_OK is set even when nothing was ticked; the caller then receives an empty
				// list under "data_return".
				intent.putStringArrayListExtra("data_return",selectedGoods);

				setResult(RESULT_OK, intent);
				finish();
			}
	
	
	public void initData() {

		Map<String, String> params = new HashMap<String, String>();
		String userNo = SprefsUtil.getData(getApplicationContext(), "userNo", "").toString();
		params.put("personno", userNo);
		Log.w("PushDemoActivity", "验证OSPCRM平台用户"+"plan:" + params);
		// The dialog is closed again on no network, on error or when the response arrives.
		this.showCustomProgrssDialog();
		// The string resource id doubles as the request id that onResponse switches on, and its
		// text is passed as the endpoint name.
		postCrmJson(R.string.crm_hierachy, getString(R.string.crm_hierachy), params);

	}
	private void postCrmJson(int prot, String encname,Map<String, String> params) {
		if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
			try {
				ParamReqLogic.Instance(getApplicationContext()).postCRMJson(prot, encname, params,
						new GetJsonStringCallback());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		} else {
			hideCustomProgressDialog();
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}
	
	public void initEvent() {
		
	}
	
	public class GetJsonStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request, int id) {
			if (isShow) {
				
			}

		}

		@Override
		public void onAfter(int id) {
			if (isShow) {
				CustomProcessDialog.hideCustomProgressDialog();
			}

		}

		@Override
		public void onError(Call call, Exception e, int id) {
			Log.w("PushDemoActivity", "{onError}e="+e.toString());
			hideCustomProgressDialog();
			
		}

		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e("PushDemoActivity", "inProgress:" + progress);
			
		}

		@Override
		public void onResponse(String response, int id) {

			// Only the hierarchy request id is handled; any other id is ignored.
			switch (id) {
			case R.string.crm_hierachy:
				try {
					// An empty body shows a toast, closes the dialog and stops before parsing.
					if (response == null || "".equals(response)) {


						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
								.getString(R.string.login_null_exception));
						hideCustomProgressDialog();
						return;
					}
					hideCustomProgressDialog();
					JSONObject job = new JSONObject(response);
					JSONArray jsa = new JSONArray();
					// Each entry is expected to carry "name", "id" and a "crmMaterials" array; a
					// missing key throws and lands in the JSON error toast.
					jsa = job.getJSONArray("saleorgs");
					Log.w("PushDemoActivity", "验证OSPCRM平台用户"+"crm_kindValue:" + jsa);
					JSONArray ja = null;
					for (int i = 0; i < jsa.length(); i++) {
						JSONObject j = new JSONObject();
						j = jsa.getJSONObject(i);
						
						//销售组织
						
						final Map<String, String> curGroupMap = new HashMap<String, String>();
						// The map is added before it is filled; since it is the same object, the
						// list sees the "group" value put next.
						groups.add(curGroupMap);
						curGroupMap.put("group", j.getString("name"));
						
						//商品
						
						ja = j.getJSONArray("crmMaterials");
						List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();

						for (int i2 = 0; i2 < ja.length(); i2++) {
							JSONObject j2 = new JSONObject();
							j2 = ja.getJSONObject(i2);

							Map<String, Object> curChildMap = new HashMap<String, Object>();
							children.add(curChildMap);
				            curChildMap.put("id", j2.getString("id"));
				            // The parent organization's id is copied into each material so a
				            // selected item still says which organization it came from.
				            curChildMap.put("orgid", j.getString("id"));
				            curChildMap.put("name", j2.getString("name"));
				            curChildMap.put("model", j2.getString("model"));
				            curChildMap.put("code", "物料编码：" + j2.getString("code"));
				            curChildMap.put("shortname", "物料简称：" + j2.getString("shortname"));
				            // Each material starts with an input value of "1".
				            curChildMap.put("list_item_inputvalue", "1");
				           
			                // Example: shortname "A" and name "Bolt" give "A|Bolt"; model "M1",
			                // code "C2" and helpcode "H3" give a title of "M1|C2|H3".
			                curChildMap.put("name1", j2.getString("shortname") + "|" + j2.getString("name"));
				            curChildMap.put("title", j2.getString("model") + "|" + j2.getString("code") + "|" + j2.getString("helpcode"));
						}

						childs.add(children);
						// Called once per organization, so the list refreshes after each group is
						// appended.
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e2) {
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
							.getString(R.string.login_json_exception));
				} catch (Exception e2) {
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources()
							.getString(R.string.login_json_exception));
				}
				break;
			}

		}
	}
	/**
	 * 展示自定义进度条
	 */
	final void showCustomProgrssDialog() {

		// Created lazily because hideCustomProgressDialog nulls the field, so each show after a
		// hide builds a new dialog.
		if (null == m_customProgrssDialog) {
			m_customProgrssDialog = LProgrssDialog.createProgrssDialog(this);
		}
		
		if (null != m_customProgrssDialog) {
			m_customProgrssDialog.show();
			// Not cancelable, so the back key cannot dismiss it while the request is loading.
			m_customProgrssDialog.setCancelable(false);
		}
	}
	
	/**
	 * 隐藏进度条
	 */
	final void hideCustomProgressDialog() {
		if (null != m_customProgrssDialog) {
			m_customProgrssDialog.dismiss();
			m_customProgrssDialog = null;
		}
	}

	
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The back icon finishes without setting a result, while the right-hand tab goes
			// through onBackPressed to return the selection.
			case R.id.iv_back:
				finish();
				break;
			case R.id.tvDemoTabRight :
				onBackPressed();
				break;
			}
		}
	};


}
