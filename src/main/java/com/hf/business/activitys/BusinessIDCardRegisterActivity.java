/*
 * Takes an ID card number from the user and looks up the registration records tied to it. The
 * number is posted through ParamReqLogic with the type "idcard", and no request is made while
 * offline. If the "data.result" array in the reply has a first element, each entry is copied into
 * a BusinessRegisterUserInfo and the list opens BusinessIDcardInfoActivity. The static instance
 * lets that later screen close this one, and onPause cancels pending requests so a cancelled call
 * gives no error toast.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.common.ActivityManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessIDCardRegisterActivity extends Activity {
	private String TAG = "BusinessIDCardRegisterActivity";
    Context mContext = this;
    ActivityManager actManager;
    
    /**
     * Set in onCreate and cleared in onDestroy, so other screens can finish this one while it is
     * alive and see null once it is gone.
     */
    public static BusinessIDCardRegisterActivity instance = null;
    
	private TextView submitVerifyIdentityBtn;
	private ImageView iv_back;
	private EditText input_id_card_et;
	
	/**
	 * Set from each response's "data.result" and read straight back in the same onResponse call.
	 */
	private JSONArray return_result;// 返回的results的jsonarray
	/**
	 * Sent as the "identityType" parameter next to the typed number.
	 */
	private final String ID_CARD_TYPE="idcard";

    /**
     * The manager is fetched in the constructor so it is ready before onCreate pushes this
     * activity onto it.
     */
    public BusinessIDCardRegisterActivity() {
        actManager = ActivityManager.getActivityManager();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_id_card_register);
        actManager.pushActivity(this);
        
        instance = this;
		
		initView();
	}

	private void initView() {
		submitVerifyIdentityBtn = (TextView) findViewById(R.id.submitVerifyIdentityBtn);
		submitVerifyIdentityBtn.setOnClickListener(clickEvent);
		
		input_id_card_et = (EditText) findViewById(R.id.input_id_card_et);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent);
	}

    @Override
    public void onPause() {
        super.onPause();
        // Cancels OkHttpUtils requests tagged with this context when the screen leaves the
        // foreground; onError checks isCanceled so such calls show no failure toast.
        OkHttpUtils.getInstance().cancelTag(mContext);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the field still points here, so a newer instance is not unset by an
        // older one being destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
    
    /**
     * Checks connectivity before sending; when offline it shows the network toast and makes no
     * request, so the callback never runs. The tag is the resource id that onResponse switches on.
     */
    private void getJson(int tag, String url, Map<String, String> param) {
        if (HttpUtil.isNetworkAvailable(mContext)) {
            try {
                ParamReqLogic.Instance(mContext).getJson(tag, url, param, new GetJsonStringCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
        }
    }
	
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_back:
                    BusinessIDCardRegisterActivity.this.finish();
					break;
				case  R.id.submitVerifyIdentityBtn:
                    // Trimming makes whitespace-only input such as "   " count as empty, which
                    // shows the prompt instead of sending.
                    String IDCardText = input_id_card_et.getText().toString().trim();
                    if(IDCardText != null && !IDCardText.equals("")) {
                        registerByIDCard(IDCardText);
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入身份证号码！", Toast.LENGTH_SHORT).show();
                    }
                    break;
				default:
					break;
			}
		}
	};
	
	/**
	 * The URL passed is the string resource osp_erpRegist_showCompanys, and the same id is the tag
	 * matched in onResponse.
	 */
	private void registerByIDCard(String IDCardText) {
		StringBuffer osp_erpRegist_showCompanyList = new StringBuffer(getString(R.string.address_base)+getString(R.string.address_erp_register));
		Map<String, String> okHttpsparam = new HashMap<String, String>();
		okHttpsparam.put("identityCode", IDCardText);
		okHttpsparam.put("identityType", ID_CARD_TYPE);
		getJson(R.string.osp_erpRegist_showCompanys, getString(R.string.osp_erpRegist_showCompanys), okHttpsparam);
	}
	
	
	//获取个人身份证和手机信息
	private ArrayList<BusinessRegisterUserInfo> getRegisterUserInfo(JSONArray jArray) throws JSONException {
		// Copies eleven fields from each array element with optString, so a missing key becomes ""
		// rather than failing, and the input order is kept; an empty array gives an empty list. An
		// element that is not a JSON object fails the cast, and that ClassCastException reaches
		// the outer catch in onResponse.
		ArrayList<BusinessRegisterUserInfo> registerUserInfoList = new ArrayList<BusinessRegisterUserInfo>();
		for(int i = 0; i < jArray.length(); i++) {
			JSONObject eachObj = (JSONObject) jArray.get(i);
			BusinessRegisterUserInfo eachRegisterUserInfo = new BusinessRegisterUserInfo();
			eachRegisterUserInfo.setCustomerName(eachObj.optString("customerName"));
			eachRegisterUserInfo.setCustomerCell(eachObj.optString("customerCell"));
			eachRegisterUserInfo.setSupllierName(eachObj.optString("supllierName"));
			eachRegisterUserInfo.setPersonNumber(eachObj.optString("personNumber"));
			eachRegisterUserInfo.setCustomernumber(eachObj.optString("customernumber"));
			eachRegisterUserInfo.setPosname(eachObj.optString("posname"));
			eachRegisterUserInfo.setSupllierCell(eachObj.optString("supllierCell"));
			eachRegisterUserInfo.setCompanyName(eachObj.optString("companyName"));
			eachRegisterUserInfo.setPersonCell(eachObj.optString("personCell"));
			eachRegisterUserInfo.setPersonName(eachObj.optString("personName"));
			eachRegisterUserInfo.setSupllierNumber(eachObj.optString("supllierNumber"));
			registerUserInfoList.add(eachRegisterUserInfo);
		}
		return registerUserInfoList;
	}
	
	//按身份证查询用户信息
	public class GetJsonStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            // The progress dialog brackets the request: shown here, hidden in onAfter.
            CustomProcessDialog.showCustomProgrssDialog(mContext);
        }

        @Override
        public void onAfter(int id) {
            CustomProcessDialog.hideCustomProgressDialog();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w(TAG, "{onError}e=" + e.toString());
            // Cancelled calls, such as those cancelled in onPause, are only logged.
            if (!call.isCanceled()) {
                ToastUtil.showShortToast("网络请求失败，请稍后重试！");
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：response=" + response);
            switch (id) {
                case R.string.osp_erpRegist_showCompanys:
                    try {
                        // An empty body shows the null-data message instead of being parsed.
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        } else {
                            JSONObject allData = (new JSONObject(response));
							// Expects {"data":{"result":[...]}}; a missing "data" or "result"
							// throws in the next lines, and the catch below shows the JSON error
							// toast.
							JSONObject data = allData.optJSONObject("data");
							return_result = data.optJSONArray("result");
                            // isNull(0) is true when the array is empty or its first element is
                            // JSON null; for example, a result of [] shows the "user not found"
                            // toast and opens nothing.
                            if ((return_result.isNull(0))) {
                            	Toast.makeText(getApplicationContext(), "查不到此用户！", Toast.LENGTH_SHORT).show();
                            	CustomProcessDialog.hideCustomProgressDialog();
                            } else {
								try {
									ArrayList<BusinessRegisterUserInfo> registerUserInfoList = getRegisterUserInfo(return_result);
									Intent intent = new Intent(BusinessIDCardRegisterActivity.this, BusinessIDcardInfoActivity.class);
									// The list goes as a Serializable extra under
									// "registerUserInfoList", the key BusinessIDcardInfoActivity
									// reads back.
									intent.putExtra("registerUserInfoList", registerUserInfoList);
									startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
                            }
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        // Any other exception, such as the null cases above, shows the same JSON
                        // error message.
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }
}
