/*
 * Lets the user choose a branch from a server-supplied list and a card-type label, then asks the
 * server for a payment page and opens it in a web activity. Clicks go through one shared listener:
 * the area row opens a popup and starts the branch query, the card-type row opens a single-choice
 * dialog, and the pay button sends the payment request. Both requests go through getJson with a
 * string resource id, and GetJsonStringCallback uses that id to send each response to its handler.
 * The popup, the list view, cityList and areaID are shared between the popup builder, the branch
 * handler and the payment request.
 */
package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.quarivex.WebActivityQP;

import com.hf.business.R;
import com.hf.business.common.ActivityManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.LProgrssDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessNXYSelectActiity extends Activity {
	private static final String TAG = "BusinessNXYSelectActiity";
	public static AsyncHttpClient apkclient = new AsyncHttpClient();
	
	private ListView listView1;
	ProgressDialog mProgressDialog;
	private ImageView iv_back;
	private PopupWindow popuWindow1;
	private LProgrssDialog m_customProgrssDialog;
	/**
	 * Holds this activity as a Context; used for the network check and for showing the progress
	 * dialog from the response callback.
	 */
	Context mContext=this;
	private LinearLayout selectarea;//选择地区
	private LinearLayout selectpaytype;//选择支付方式
	private TextView et_area;
	private TextView et_paytype;
	private RelativeLayout topbar;
	private TextView toPay;
	private boolean clickable = true;

	/**
	 * areaID is sent as branchId in the payment request; it is set to a default in onCreate and
	 * replaced when a branch row is tapped.
	 */
	private String areaID="",payTypeID="";
	/**
	 * The activity is registered with this manager in onCreate.
	 */
	ActivityManager actManager = ActivityManager.getActivityManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nxy_select);
		actManager.pushActivity(this);
		topbar =(RelativeLayout) findViewById(R.id.search_top_layout);
		iv_back=(ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent);
		
		selectarea =(LinearLayout) this.findViewById(R.id.selectarea);
		selectarea.setOnClickListener(clickEvent);
		selectpaytype=(LinearLayout) this.findViewById(R.id.selectpaytype);
		selectpaytype.setOnClickListener(clickEvent);
		
		et_area =(TextView) this.findViewById(R.id.et_area);
		et_paytype =(TextView) this.findViewById(R.id.et_payType);
		toPay=(TextView) this.findViewById(R.id.toPay);
		toPay.setOnClickListener(clickEvent);
		// Defaults for both choices, so the pay button works before either chooser has been
		// opened.
		et_area.setText("辽宁");
		areaID = "2200";
		et_paytype.setText("借记卡");
		payTypeID = "10";
	}		

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * One listener serves all clickable views and picks the action from the clicked view's id.
	 */
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.selectarea:
				initPopuWindow1();
				break;
			case R.id.selectpaytype:
				queryTypeRadioList();
				break;
			case R.id.toPay:
				gateWatNXYB2C();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 选择地区弹出框
	 */
	private ArrayList<HashMap<String,String>> cityList= new ArrayList<HashMap<String,String>>();
	/**
	 * Builds a new full-screen popup on each call and starts the branch query before showing it;
	 * when the response arrives, its handler replaces the adapter and item listener set here with
	 * ones built from the fresh list.
	 */
	private void initPopuWindow1() {
		View contentView1 = LayoutInflater.from(this).inflate(R.layout.layout_pop_change_nxyselect, null);
		popuWindow1 = new PopupWindow(contentView1,LayoutParams.MATCH_PARENT ,LayoutParams.MATCH_PARENT);
        popuWindow1.setAnimationStyle(R.style.mypopaddress_anim_style);
        popuWindow1.setOutsideTouchable(false);//窗口外触摸事件不响应
        // A focusable popup receives key events, so the back key can dismiss it.
        popuWindow1.setFocusable(true);	
        
        TextView iv_exit=(TextView) contentView1.findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popuWindow1.dismiss();
			}

		});
        TextView iv_ok=(TextView) contentView1.findViewById(R.id.iv_ok);
        iv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only closes the popup; a branch is applied by tapping its row, not by this
				// button.
				popuWindow1.dismiss();
				
			}
		});
        listView1=(ListView) contentView1.findViewById(R.id.listView1);

        queryBranch();
		
		
        SimpleAdapter sa = new SimpleAdapter(this, cityList,
		
                R.layout.layout_company_item,
		
                new String[] {"areaID","areaName"},

		    new int[]{R.id.id,R.id.title});
	
		listView1.setAdapter(sa);
		
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				final long id) {
				final TextView view1=(TextView) view.findViewById(R.id.id);
				
				final TextView view2=(TextView) view.findViewById(R.id.title);
				
		}  
      });
		

        // The negative y offset of the top bar's height moves the popup up from below the bar to
        // the bar's own top edge, so it covers the bar.
        popuWindow1.showAsDropDown(topbar,0,-topbar.getHeight());
        popuWindow1.update();
        
        // After 100 ms the home activity's shadow is shown, but only if the popup is still open;
        // the dismiss listener below hides it again, so every way of closing the popup clears the
        // shadow.
        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {

                if (popuWindow1.isShowing()) {
                    BusinessHomeActivity.instance.showPopwindowShadow();
                }

            }

        }, 100);
        
        popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override

            public void onDismiss() {

                BusinessHomeActivity.instance.hidePopwindowShadow();

            }

        });
			
	}
	/**
	 * 请求接口
	 * @param id
	 * @param address
	 * @param params
	 */
	private void getJson(int id,String address, Map<String, String> params ) {

		// When offline, the request is not sent, and the progress dialog that the caller has
		// already shown is hidden here.
		if (HttpUtil.isNetworkAvailable( mContext )) {

			try {

				// The id is passed through so that onResponse can tell the two requests apart.
				ParamReqLogic.Instance(mContext).getJson(id, address, params, new GetJsonStringCallback());

			} catch (Exception e) {

				e.printStackTrace();

			}

		} else {

			CustomProcessDialog.hideCustomProgressDialog();
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));

		}
	}

	/**
	 * 查询农信银机构
	 */
	private void queryBranch(){
		CustomProcessDialog.showCustomProgrssDialog(this);
		String url = getString(R.string.address_base) + "/api/business/order/queryBranch";
		Map<String, String> param = new HashMap<String, String>();
		// The same resource id is used both as the request id and to look up the request address;
		// this query sends no parameters.
		getJson(R.string.osp_queryBranch, getResources().getString(R.string.osp_queryBranch), param);
	}
	/**
	 * 查询农信银机构call
	 * @param responseStr
	 */
	@SuppressLint("LongLogTag")
	private void queryBranchCallBack(String responseStr) {
		try {
			JSONObject response = new JSONObject(responseStr);
			System.out.println("农信银社联号:"+response.toString());
			
			// optBoolean gives false when "success" is missing, so a response without that field
			// takes the failure branch.
			boolean result = response.optBoolean("success");
				// Clearing before the success check means a failed query leaves the list empty,
				// not showing the previous branches.
				cityList.clear();
				if(result){
							JSONArray data = response.getJSONArray("data");
					   		// Each element's nxtCode and nxtName are stored under the keys the
					   		// adapter binds to the id and title views; for example,
					   		// {"nxtCode":"A","nxtName":"B"} becomes a row with A in the id view
					   		// and B in the title view.
					   		for (int i= 0; i<data.length(); i++){
					    		JSONObject user = (JSONObject) data.get(i);
					
					    		
							HashMap<String,String> map=new HashMap<String,String>();
							map.put("areaID", user.optString("nxtCode"));
							map.put("areaName", user.optString("nxtName"));
							cityList.add(map);
					    		}
				}
				else {
					Toast.makeText(getApplicationContext(), "没有相关用户", Toast.LENGTH_SHORT).show();
					
				}
				
		        // A new adapter is built over the refilled list and replaces the one set when the
		        // popup was created.
		        SimpleAdapter sa = new SimpleAdapter(this, cityList,
						
		                R.layout.layout_company_item,
						
		                new String[] {"areaID","areaName"},

					    new int[]{R.id.id,R.id.title});
			
				listView1.setAdapter(sa);
				
				listView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						final long id) {
						final TextView tid=(TextView) view.findViewById(R.id.id);
						
						final TextView title=(TextView) view.findViewById(R.id.title);
						
						
						// The branch id is read back from the tapped row's id view, not from
						// cityList; dismissing the popup also fires its dismiss listener, which
						// hides the shadow.
						areaID=tid.getText().toString();
						et_area.setText(title.getText().toString());
						popuWindow1.dismiss();
						
				}  
		      });
				
				
		} catch (JSONException e) {
			// A missing "data" array makes getJSONArray throw a JSONException, which ends up here;
			// other failures show the same message.
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		} catch (Exception e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		}
	
	}
    /**
     * Preselects the entry whose text matches the current label, or the first entry if none
     * matches; for example, a label of "信用卡" gives index 1.
     */
    private void queryTypeRadioList(){
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择支付类型");
		int index = 0;
		final String[] queryType = {"借记卡", "信用卡",};
		for(int i=0;i<queryType.length;i++){
			if(queryType[i].equals(et_paytype.getText().toString())){
				index=i;
			}
		}
		
		builder.setSingleChoiceItems(queryType, index, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index) {
				// Sets the label to the tapped entry and closes the dialog.
				et_paytype.setText(queryType[index]);
				dialog.dismiss();
			}
		});

		builder.show();
    }
	
	//支付方法
	private void gateWatNXYB2C() {
		// Sends the payment request. branchId comes from areaID, cardType and payMobile are fixed
		// values, and the customer fields and amount are read from the extras of the Intent that
		// started this activity.
		CustomProcessDialog.showCustomProgrssDialog(this);
		String url = getString(R.string.address_base) + "/api/business/order/gateWatNXYB2C";
		Map<String, String> params = new HashMap<String, String>();
		params.put("branchId", areaID);
		params.put("cardType", "10");
		params.put("customerID", getIntent().getStringExtra("customerID"));
		params.put("customerNo", getIntent().getStringExtra("customerNumber"));
		params.put("receiver", getIntent().getStringExtra("customerName"));
		params.put("amount",getIntent().getStringExtra("amount"));//金额
		params.put("payMobile", "13800000000");
		
		getJson(R.string.osp_gateWatNXYB2C, getResources().getString(R.string.osp_gateWatNXYB2C), params);
	
	}
	/**
	 * 支付call
	 * @param responseStr
	 */
	private void getwatNXYB2CCallBack(String responseStr) {
		try {
			JSONObject response = new JSONObject(responseStr);
			System.out.println("农信银网页:"+response.toString());
			// The response's "data" field is passed to the web activity under the "nxyhtml" extra.
			Intent intent=new Intent();
			intent.setClass(this, WebActivityQP.class);
			intent.putExtra("nxyhtml", response.optString("data"));
			startActivity(intent);
			
		} catch (JSONException e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		} catch (Exception e) {
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
		}
					
	}
	
	/**
	 * Shared by both requests: it shows the progress dialog before each request, hides it
	 * afterwards, and passes each successful body to the handler that matches the request id.
	 */
	@SuppressLint("LongLogTag")
	public class GetJsonStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request, int id) {

			CustomProcessDialog.showCustomProgrssDialog(mContext);

		}

		@Override
		public void onAfter(int id) {

			CustomProcessDialog.hideCustomProgressDialog();

		}

		@Override
		public void onError(Call call, Exception e, int id) {

			// Failures of either request are only logged and shown as one generic toast; there is
			// no per-request handling.
			Log.w(TAG, "{onError}e="+e.toString());
			ToastUtil.showShortToast("请求失败，请稍后重试");

		}

		@Override
		public void onResponse(String response, int id) {

			Log.e(TAG, "onResponse："+"response="+response );

			// The id is the string resource id that was passed to getJson.
			switch (id) {

			case R.string.osp_queryBranch:
				queryBranchCallBack(response);
				break;
			case R.string.osp_gateWatNXYB2C:
				getwatNXYB2CCallBack(response);
				break;

			default:

				break;

			}
		}

		@Override
		public void inProgress(float progress, long total, int id) {

			// Progress is only logged.
			Log.e(TAG, "inProgress:" + progress);

		}

	}

}
