/*
 * Shows the customer-info category names fetched from the server in a list, and opens the detail
 * form for the tapped one. onCreate reads the customerId extra, builds the list in initView, then
 * initData requests the categories. GetJsonStringCallback fills two parallel lists: leftArr gets
 * each class name and detailKindArr gets that class's detail array, so one row position indexes
 * both. On tap, the detail array at that position is turned into id/name maps and passed, with
 * customerId, to CRMEditFeedDetaiActivity.
 */
package com.hf.business.activitys.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.hf.business.R;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * crm添加用户信息的主页面
 */
public class CRMEditFeedActivity extends Activity{

	private ImageView iv_back; 							//返回
	
	private ListView leftList;							//左侧listView
	
	/**
	 * Read from the launching intent and only forwarded to the detail screen.
	 */
	private String customerId;
	
	/**
	 * Row labels; kept index-aligned with detailKindArr because onResponse appends to both in
	 * pairs.
	 */
	private ArrayList<String> leftArr;
	
	private ArrayAdapter<String> leftAdapter;
	
	/**
	 * One detail array per entry in leftArr, at the same index.
	 */
	private ArrayList<JSONArray> detailKindArr;
	
	/**
	 * Gates the dialog hide in onAfter; it starts false and nothing in this class changes it.
	 */
	private boolean isShow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crmedit_feed);
		customerId = getIntent().getStringExtra("customerId");
		// initView must run before initData, because the response callback appends to leftArr and
		// detailKindArr and notifies leftAdapter, all of which initView creates.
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
			
			default:
				break;
			
			}
		}
	};
	
	
	public void initView(){
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent); 
		
		leftList = (ListView) findViewById(R.id.leftList);
		
		leftArr = new ArrayList<String>();
		detailKindArr = new ArrayList<JSONArray>();
		
		// The adapter wraps leftArr itself, so adding to leftArr and calling notifyDataSetChanged
		// is enough to show new rows.
		leftAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_expandable_list_item_1,
		        leftArr);
		leftList.setAdapter(leftAdapter);
		
		
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ArrayList arr = new ArrayList<>();
				
				JSONArray detail = new JSONArray();
				// The clicked position is a valid index here because names and detail arrays are
				// appended together.
				detail = detailKindArr.get(position);
				
				for(int i = 0; i < detail.length(); i++){
					
					JSONObject json = new JSONObject();
					
					try {
						// A detail entry without "id" or "name" throws and the catch skips it, so
						// only complete entries are sent; for example, three details with the
						// second lacking a name yield two maps.
						json = detail.getJSONObject(i);
						
						Map<String, String> map = new HashMap<String, String>();
						
						map.put("id", json.getString("id"));
						// The colon is appended for display, so a name of "Age" becomes the label
						// "Age:".
						map.put("name", json.getString("name")+":");
						
						arr.add(map);
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}


				Intent intent = new Intent(CRMEditFeedActivity.this,CRMEditFeedDetaiActivity.class);
				// The detail screen reads this list back with getStringArrayListExtra under the
				// same "data" key.
				intent.putStringArrayListExtra("data", arr);
				intent.putExtra("customerId", customerId);
				startActivity(intent);
				
			}
		});
		
	}
	
	public void initData(){
		
		// R.string.crm_kind supplies both the request id and the URL, and no query parameters are
		// sent; onResponse switches on this id to parse the reply.
		getCrmJson(R.string.crm_kind, getString(R.string.crm_kind), null);
		
	}
	
	
	/**
	 * 获取信息分类
	 * @param id
	 * @param url
	 * @param params
	 */
	private void getCrmJson(int id,String url, Map<String,String> params) {
		// Without a network only a toast is shown and no request is made, so the list stays empty.
		if (HttpUtil.isNetworkAvailable(getApplicationContext())) {
			try {
				ParamReqLogic.Instance(getApplicationContext()).getCRMJson(id, url, params,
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
		}

		@Override
		public void onResponse(String response, int id) {
			// Only crm_kind replies are parsed; any other id is ignored.
			switch (id) {
			case R.string.crm_kind:
				try {
					// A null or empty body shows the null-response toast and leaves the list
					// unchanged.
					if (response != null && !"".equals(response)) {
						
						JSONObject allData = new JSONObject(response);
						
						JSONArray content = new JSONArray();
						
						//从中取出数据
						content = allData.getJSONArray("content");
						
						for (int i = 0; i < content.length(); i++) {
							JSONObject classJson = new JSONObject();
							
							classJson = content.getJSONObject(i);
							
							JSONArray arr = new JSONArray();
							
							arr = classJson.getJSONArray("crmCuskindClasses");

							// A content item with no classes adds nothing and skips the refresh.
							if(arr.length() != 0){
								for(int j = 0; j < arr.length(); j++){
									JSONObject json = new JSONObject();
									
									json = arr.getJSONObject(j);
									
									String name = json.getString("name");
									
									JSONArray details = json.getJSONArray("crmCuskindClassesDetails");
									
									// Both name and details are read before either add, so a
									// missing field throws before anything is appended and the two
									// lists stay aligned.
									leftArr.add(name);
									
									detailKindArr.add(details);
								}
								
								leftAdapter.notifyDataSetChanged();
							}
						}
						
						
					} else {
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
					}
				} catch (JSONException e) {
					// A JSON error stops parsing midway; rows added before it are kept and
					// refreshed here before the error toast.
					leftAdapter.notifyDataSetChanged();
					ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
				} catch (Exception e) {
					// Other exceptions only show the toast, without refreshing the list.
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
