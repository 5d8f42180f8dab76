/*
 * Shows the registration records passed in by the ID card screen and sends the registration
 * password by SMS. Whether the first record has a customer number picks the customer or staff
 * layout and title. It also picks whose number and mobile are sent as the sender. The send buttons
 * pass the first record's number and mobile, with the receivers as a deduplicated comma-joined
 * list of phones from all records. The reply's "success" flag becomes a toast. The back-to-login
 * button finishes this screen and, through their static instance fields, the earlier registration
 * screens.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessIDcardInfoActivity extends Activity {
	private String TAG = "BusinessIDcardInfoActivity";
    Context mContext = this;
    
    ActivityManager actManager = ActivityManager.getActivityManager();
	
	private TextView back_login_btn;
	private TextView send_bind_phone_btn;
	private TextView send_person_phone_btn;
	private ImageView iv_back;
	private TextView id_card_info_check_title;
	private LinearLayout id_card_info_layout;
	
	/**
	 * True when the first record's customer number is non-empty; it selects the layout and title,
	 * and which number and mobile each send uses.
	 */
	private boolean IS_CUSTOMER;
	
	/**
	 * Replaced in init by the list from the intent extra.
	 */
	private ArrayList<BusinessRegisterUserInfo> registerUserInfoList = new ArrayList<BusinessRegisterUserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_id_card_info_check);
        actManager.pushActivity(this);
		
		init();
	}
	
    @Override
    public void onPause() {
        super.onPause();
        // Cancels requests tagged with this context on pause; onError stays silent for cancelled
        // calls.
        OkHttpUtils.getInstance().cancelTag(mContext);
    }
    
    /**
     * Same flow as on the ID card screen: offline shows the network toast and sends nothing, and
     * the tag is the id onResponse switches on.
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
	
	/**
	 * Sends the sender's number, the sender's mobile and the receiver list; the URL passed is the
	 * string resource osp_erpRegist_sendPassword, whose id is also the tag matched in onResponse.
	 */
	private void sendMessage(String erpUserNo, String userMobile, String receiverMobile) {
		System.out.println(erpUserNo + "/" + userMobile + "/" + receiverMobile);
		StringBuffer passwordSerial = new StringBuffer(getString(R.string.address_base)+"/api/business/erpRegist/sendPassword");
		Map<String, String> okHttpsparam = new HashMap<String, String>();
		okHttpsparam.put("erpUserNo", erpUserNo);
		okHttpsparam.put("userMobile", userMobile);
		okHttpsparam.put("receiverMobile", receiverMobile);
		getJson(R.string.osp_erpRegist_sendPassword, getString(R.string.osp_erpRegist_sendPassword), okHttpsparam);
	}
	
	private void init() {
		// The ID card screen starts this one only when the result has a first element, so get(0)
		// has a record to read on that path.
		registerUserInfoList = (ArrayList<BusinessRegisterUserInfo>)getIntent().getSerializableExtra("registerUserInfoList");
		IS_CUSTOMER = (registerUserInfoList.get(0).getCustomernumber() != null && !registerUserInfoList.get(0).getCustomernumber().equals(""));
		
		// The title and container are looked up before initIDCardInfoLayout because that method
		// writes to both.
		id_card_info_check_title = (TextView) findViewById(R.id.id_card_info_check_title);
		
		id_card_info_layout = (LinearLayout) findViewById(R.id.id_card_info_layout);
		initIDCardInfoLayout(registerUserInfoList, IS_CUSTOMER);
		
		send_bind_phone_btn = (TextView) findViewById(R.id.send_bind_phone_btn);
		send_person_phone_btn = (TextView) findViewById(R.id.send_person_phone_btn);
		back_login_btn = (TextView) findViewById(R.id.back_login_btn);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		send_bind_phone_btn.setOnClickListener(clickEvent);
		send_person_phone_btn.setOnClickListener(clickEvent);
		back_login_btn.setOnClickListener(clickEvent);
		
		iv_back.setOnClickListener(clickEvent);
	}
	
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The first record supplies the sender's number and mobile for both send buttons.
			BusinessRegisterUserInfo firstInfoItem = registerUserInfoList.get(0);
			switch (v.getId()) {
				case R.id.back_login_btn:
					// Finishes the chooser and ID card screens if their static instance fields are
					// still set, then this one, returning to whatever is below them.
					if(BusinessChoseRegisterWayActivity.instance != null)
						BusinessChoseRegisterWayActivity.instance.finish();
					if(BusinessIDCardRegisterActivity.instance != null)
						BusinessIDCardRegisterActivity.instance.finish();
					BusinessIDcardInfoActivity.this.finish();
					break;
				case R.id.send_bind_phone_btn:
					// Staff records send to the deduplicated staff phones; customer records send
					// to the deduplicated customer phones.
					if(!IS_CUSTOMER) {
						sendMessage(firstInfoItem.getPersonNumber(), firstInfoItem.getPersonCell(), getPersonCellList(registerUserInfoList));
					} else {
						sendMessage(firstInfoItem.getCustomernumber(), firstInfoItem.getCustomerCell(), getCustomerCellList(registerUserInfoList));
					}
					break;
				case R.id.send_person_phone_btn:
					// Both branches use staff phones as receivers; only the sender number and
					// mobile differ between customer and staff.
					if(!IS_CUSTOMER) {
						sendMessage(firstInfoItem.getPersonNumber(), firstInfoItem.getPersonCell(), getPersonCellList(registerUserInfoList));
					} else {
						sendMessage(firstInfoItem.getCustomernumber(), firstInfoItem.getCustomerCell(), getPersonCellList(registerUserInfoList));
					}
					break;
				case R.id.iv_back:
					BusinessIDcardInfoActivity.this.finish();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Adds one row per record: customer rows show five fields and staff rows four. The title is
	 * set on every pass to the same text, so an empty list adds no rows and leaves the title
	 * unchanged. The parameter has the same name as the field and hides it here.
	 */
	private void initIDCardInfoLayout(ArrayList<BusinessRegisterUserInfo> registerUserInfoList, boolean IS_CUSTOMER) {
		for (int i = 0; i < registerUserInfoList.size(); i++) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view;
			if(IS_CUSTOMER) {
				id_card_info_check_title.setText(getString(R.string.customer_identity_check_title));
				view = inflater.inflate(R.layout.activity_business_customer_identity_info_check_item, null);
				id_card_info_layout.addView(view);
				TextView companyName = (TextView) view.findViewById(R.id.companyName);
				TextView customerName = (TextView) view.findViewById(R.id.customerName);
				TextView customerCell = (TextView) view.findViewById(R.id.customerCell);
				TextView personName = (TextView) view.findViewById(R.id.personName);
				TextView personCell = (TextView) view.findViewById(R.id.personCell);
				companyName.setText(registerUserInfoList.get(i).getCompanyName());
				customerName.setText(registerUserInfoList.get(i).getCustomerName());
				customerCell.setText(registerUserInfoList.get(i).getCustomerCell());
				personName.setText(registerUserInfoList.get(i).getPersonName());
				personCell.setText(registerUserInfoList.get(i).getPersonCell());
			} else {
				id_card_info_check_title.setText(getString(R.string.staff_identity_check_title));
				view = inflater.inflate(R.layout.activity_business_sale_person_identity_info_check_item, null);
				id_card_info_layout.addView(view);
				TextView personName = (TextView) view.findViewById(R.id.personName);
				TextView companyName = (TextView) view.findViewById(R.id.companyName);
				TextView personCell = (TextView) view.findViewById(R.id.personCell);
				TextView posname = (TextView) view.findViewById(R.id.posname);
				personName.setText(registerUserInfoList.get(i).getPersonName());
				companyName.setText(registerUserInfoList.get(i).getCompanyName());
				personCell.setText(registerUserInfoList.get(i).getPersonCell());
				posname.setText(registerUserInfoList.get(i).getPosname());
			}
		}
	}
	
	//去重后以逗号拼接的客户手机号
	private String getCustomerCellList(ArrayList<BusinessRegisterUserInfo> registerUserInfoList) {
		// A value is appended only if it is not yet in templist, then the trailing comma is cut.
		// For example, phones A, B, A give "A,B", and an empty list gives "".
		String sub = "";
		ArrayList<String> templist = new ArrayList<String>();
		for(int i = 0; i < registerUserInfoList.size(); i++) {
			if(templist.indexOf(registerUserInfoList.get(i).getCustomerCell()) == -1) {
				sub += registerUserInfoList.get(i).getCustomerCell() + ",";
			}
			templist.add(registerUserInfoList.get(i).getCustomerCell());
		}
		if(sub.length() > 0)
			sub = (String) sub.subSequence(0, sub.length() - 1);
		System.out.println("sub:"+sub);
		return sub;
	}
	
	//去重后以逗号拼接的业务员手机号
	private String getPersonCellList(ArrayList<BusinessRegisterUserInfo> registerUserInfoList) {
		// Same dedupe as for customer phones, but over staff phones. For example, two records with
		// "" produce "," before trimming and "" after.
		String sub = "";
		ArrayList<String> templist = new ArrayList<String>();
		for(int i = 0; i < registerUserInfoList.size(); i++) {
			if(templist.indexOf(registerUserInfoList.get(i).getPersonCell()) == -1) {
				sub += registerUserInfoList.get(i).getPersonCell() + ",";
			}
			templist.add(registerUserInfoList.get(i).getPersonCell());
		}
		if(sub.length() > 0)
			sub = (String) sub.subSequence(0, sub.length() - 1);
		System.out.println("sub p:"+sub);
		return sub;
	}
	
	//用户信息发送短信
	public class GetJsonStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            // The progress dialog is shown here and hidden in onAfter, around each send.
            CustomProcessDialog.showCustomProgrssDialog(mContext);
        }

        @Override
        public void onAfter(int id) {
            CustomProcessDialog.hideCustomProgressDialog();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w(TAG, "{onError}e=" + e.toString());
            // A cancelled call, such as one cancelled in onPause, shows no failure toast.
            if (!call.isCanceled()) {
                Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponse(String response, int id) {
            Log.e(TAG, "onResponse：response=" + response);
            switch (id) {
                case R.string.osp_erpRegist_sendPassword:
                    try {
                        // An empty body shows the null-data message and no send result.
                        if (response == null || "".equals(response)) {
                            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
                        } else {
                        	JSONObject allData = (new JSONObject(response));
							// optBoolean gives false when "success" is missing or not a boolean,
							// so such replies show the failure toast.
							Boolean success = allData.optBoolean("success");
                            if (success) {
                            	Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                            } else {
                            	Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
                    } catch (Exception e) {
                        // Any other exception shows the same JSON error message as a parse
                        // failure.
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
