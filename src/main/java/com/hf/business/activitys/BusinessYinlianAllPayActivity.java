/*
 * Shows the payment amount the server returns for an order. On every resume it reads order_amount
 * and the customer id, number and name extras from the launching intent and posts them as
 * URL-encoded query parameters. It then shows payMoney from the response. An unsuccessful response
 * shows the server's message and closes the screen. A custom progress dialog covers the request
 * and is hidden in each response callback.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.common.ActivityManager;
import com.hf.business.widgets.LProgrssDialog;
import com.hf.business.zhongxin.RestClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BusinessYinlianAllPayActivity extends Activity {
	private TextView tv_company;
	private TextView attention5,upay_id,upay_money,business_pay_id;
	private ImageView ewmimg;
	private SharedPreferences sharedPreferences;
	private ImageView iv_back;
	Intent i;
	private ProgressDialog dialog;
	private LProgrssDialog m_customProgrssDialog;

	ActivityManager actManager = ActivityManager.getActivityManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_ubrush_pay_order);
		actManager.pushActivity(this);
		sharedPreferences = getSharedPreferences("data_file", Context.MODE_PRIVATE);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The view lookup and the request run on every resume, so returning to this screen sends
		// the request again.
		initView();

		i  = getIntent();
		String amount = i.getStringExtra("order_amount");
		gateWatPHONE(amount);

	}
	private void initView() {
		upay_money = (TextView) findViewById(R.id.upay_money);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent);
	}

	/**
	 * String.valueOf turns null into "null" before encoding; the unencoded fallback is used only
	 * if UTF-8 were unsupported.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	public void gateWatPHONE(String amount) {
		System.out.println("u刷参数:" + getChosenCustomerInfoAsKey());
		showCustomProgrssDialog();
		String url = getString(R.string.address_base)
				+ "/api/business/order/gateWatPHONE?" + "receiver="
				+ encodeParam(getChosenCustomerInfoAsKey()) + "&amount=" + encodeParam(amount);
		
		RestClient.asyPostForBusiness(getApplicationContext(), url, null,
				
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// 解析数据
						System.out.println("银联全渠道:" + response.toString());
						try {
							boolean result = response.optBoolean("success");
							if (result) {
								// getJSONObject throws if data is missing; the generic catch
								// swallows it, leaving the amount text unchanged.
								JSONObject data = response.getJSONObject("data");
								upay_money.setText(data.optString("payMoney"));
								
							} else {
								Toast.makeText(
										getApplicationContext(),
										response.optString("message"),
										Toast.LENGTH_SHORT).show();
								// Closes the screen after showing the server's message.
								finish();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Placed outside the try so the dialog is hidden even when parsing throws.
						hideCustomProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						System.out.println("u刷支付_onFailure");
						hideCustomProgressDialog();
						Toast.makeText(getApplicationContext(),
								throwable.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						System.out.println("u刷支付_onFailure");
						hideCustomProgressDialog();
						Toast.makeText(getApplicationContext(),
								throwable.getMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

    /**
     * 组合客户信息,id-number-name
     */
    private String getChosenCustomerInfoAsKey() {
        // Each missing extra appears as "null"; for example id 12, number A7 and name Shop give
        // "12-A7-Shop".
        return this.getIntent().getStringExtra("customerID") + "-" + this.getIntent().getStringExtra("customerNumber") + "-" + this.getIntent().getStringExtra("customerName");
    }
	
    public void showDialog() {
        // Builds a new non-cancelable dialog on each call.
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
        	dialog.show();
        }
    }

	
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
        	dialog.cancel();
        }
    }	
	
	/**
	 * 显示提示框
	 */
	final void showCustomProgrssDialog() {

		// Created lazily; hideCustomProgressDialog sets the field back to null, so each show after
		// a hide builds a fresh dialog.
		if (m_customProgrssDialog == null) {

			m_customProgrssDialog = LProgrssDialog.createProgrssDialog(this);
		}
		if (m_customProgrssDialog != null) {

			m_customProgrssDialog.show();

			m_customProgrssDialog.setCancelable(false);
		}
	}

	/**
	 * 隐藏提示框
	 */
	final void hideCustomProgressDialog() {
		System.out.println("隐藏加载条");
		if (m_customProgrssDialog != null) {

			m_customProgrssDialog.dismiss();
			// Clearing the reference lets the next show create a new dialog instead of reusing the
			// dismissed one.
			m_customProgrssDialog = null;

		}
	}	
	
	// 按钮点击事件
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.iv_back:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	
}
