/*
 * Shows the detail fields of one customer-info category as an editable list and submits the
 * filled-in values. The id/name maps from the "data" extra back CRMFeedDetailAdapter, which is
 * asked for each row's entered value on submit. Tapping the submit text collects non-empty values
 * into one JSON array string under crmCuskindValueDto_str and posts it. A reply whose "visit"
 * field equals "success" opens CRMFeedActivity for the same customer.
 */
package com.hf.business.activitys.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.adapter.CRMFeedDetailAdapter;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.JSON;

/**
 * crm添加用户信息的详细页面
 */
public class CRMEditFeedDetaiActivity extends Activity{

	private ImageView iv_back; 					//返回
	
	private TextView tvDemoTabRight;			//提交
	
	private ListView detaiList;					//详细信息
	
	private CRMFeedDetailAdapter mAdapter;		//详细信息适配器
	
	private FinalBitmap finalBitmap;			//图片加载
	
	/**
	 * Read from the intent; sent as customerid with each value and passed on to CRMFeedActivity.
	 */
	private String customerId;
	
	private ArrayList<Map<String, String>> contectData;
	
	private boolean isShow = false;
	
	/**
	 * Filled from the "data" extra in onCreate, one map with "id" and "name" per detail; the same
	 * list backs the adapter, so index i here is adapter row i.
	 */
	private ArrayList data = new ArrayList();
	
	/**
	 * Request parameters for the post; its single key is overwritten on each submit.
	 */
	private Map<String, String> temParams = new HashMap<String, String>();
	
	/**
	 * One parameter map per non-empty field, rebuilt on every submit.
	 */
	private ArrayList tempArr = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crmedit_feed_detai);
		Intent intent = getIntent();
		customerId = intent.getStringExtra("customerId");
		// Must be set before initView, which hands this list to the adapter.
		data = intent.getStringArrayListExtra("data");
		Log.w("PushDemoActivity", "验证OSPCRM平台用户crm_kindValue:" + data);
		initView();
		initData();
		initEvent();
	}
	
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				
				finish();
				
				break;
			
			case R.id.tvDemoTabRight:

				// Cleared first so a repeated tap does not resend the previous submit's entries.
				tempArr.clear();

				// Every entry in data is read, with the value the adapter keeps for its row, so rows
				// scrolled out of view are sent too.
				for(int i = 0; i < data.size(); i++){
					String value = mAdapter.getValue(i);
					
					// Blank fields are skipped, so only filled values are sent.
					if(value.length() != 0){
						Map<String, String> map = new HashMap<String,String>();
						
						// The map at the same index supplies the detail id sent as detailid.
						map = (Map<String, String>) data.get(i);
						
						Map<String, String> params = new HashMap<String,String>();
						
						params.put("detailid", map.get("id"));

						params.put("value", value);
						
						params.put("customerid", customerId);
						
						// Read from shared preferences, defaulting to "" when absent.
						String personid = SprefsUtil.getData(getApplicationContext(), "personid", "").toString();
						
						params.put("personid", personid);
						
						tempArr.add(params);
					}

				}
				
				// For example, two filled fields give a two-element array of {detailid, value,
				// customerid, personid} objects; none filled gives "[]".
				String jsonStr = JSON.toJSONString(tempArr);
				
				Log.w("PushDemoActivity", "验证OSPCRM平台用户crm_params001:" + String.valueOf(tempArr));
				Log.w("PushDemoActivity", "验证OSPCRM平台用户crm_params002:" + String.valueOf(jsonStr));
				
				temParams.put("crmCuskindValueDto_str", jsonStr);
				
				// "[]" means nothing was filled, so a prompt asks for at least one field and
				// nothing is posted.
				if(jsonStr.equals("[]")){
					ToastUtil.showShortToast("请填写至少一项信息");
				}else{
					Log.w("PushDemoActivity", "验证OSPCRM平台用户crm_params:" + String.valueOf(temParams));
					postCrmJson(R.string.crm_kindValue, getString(R.string.crm_kindValue), temParams);
				}
				
				break;
			
			default:
				break;
			
			}
		}
	};
	
	
	public void initView(){
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent); 
		
		tvDemoTabRight = (TextView) findViewById(R.id.tvDemoTabRight);
		tvDemoTabRight.setOnClickListener(clickEvent); 
		
		detaiList = (ListView) findViewById(R.id.detaiList);
		
		contectData = new ArrayList<Map<String, String>>(); 
		
		// Each row's "name" is bound to R.id.wareName.
		mAdapter = new CRMFeedDetailAdapter(this, data, R.layout.activity_crmfeeddetail_item, 
				new String[]{"name"}, new int[]{R.id.wareName}, finalBitmap);
		
		detaiList.setAdapter(mAdapter);
	}
	
	public void initData(){
		
	}
	
	/**
	 * 保存数据
	 * @param id
	 * @param url
	 * @param params
	 */
	private void postCrmJson(int id,String url, Map<String,String> params) {
		// Without a network only a toast is shown and nothing is posted.
		if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
			try {
				ParamReqLogic.Instance(getApplicationContext()).postCRMJson(id, url, params,
						new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}
	
	public void initEvent(){
		
	}
	
	/**
	 * json数据解析
	 * @ClassName: GetJsonStringCallback
	 */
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
			Log.w("PushDemoActivity", "{onError}e="+ e.toString());
			// Any transport error shows the add-failed toast.
			ToastUtil.showShortToast("添加失败，请重试！");
		}

		@Override
		public void onResponse(String response, int id) {
			switch (id) {
			// Only the crm_kindValue reply is handled; other ids are ignored.
			case R.string.crm_kindValue :
				try {
					if (response != null && !"".equals(response)) {
						JSONObject contectData = new JSONObject(response);
						
						// The reply must carry a "visit" field; if it is missing, a JSONException
						// is thrown and caught, and the JSON-error toast is shown.
						String res = contectData.getString("visit");
						
						// No finish() is called here, so this form stays on the back stack beneath
						// the summary screen.
						if(res.equals("success")){
							ToastUtil.showShortToast("添加成功！");
							Intent intent = new Intent(CRMEditFeedDetaiActivity.this,CRMFeedActivity.class);
							intent.putExtra("customerId", customerId);
							startActivity(intent);
						}else{
							// Any "visit" value other than "success" counts as failure.
							ToastUtil.showShortToast("添加失败，请重试！");
						}
					} else {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
					}
				} catch (JSONException e) {
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
				} catch (Exception e) {
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
				} finally{
					
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e("PushDemoActivity", "inProgress:" + progress);
		}

	}
	
}
