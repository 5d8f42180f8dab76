/*
 * Shows the amount passed in the "amount" extra and today's date. On submit it opens
 * BusinessUbrushPayOrder with that amount and the customer extras it was started with. The
 * activity registers itself with the shared ActivityManager when created, and refreshes its views
 * on every resume.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.common.ActivityManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BusinessUbrushPay extends Activity{
    
	private TextView tv_order_amount;
	private TextView tv_ubrush_pay_submit_btn;
	private ImageView iv_back;
	private TextView tv_curr_date;
	private String  currSystemTime = "";
	/**
	 * Shared manager that onCreate pushes this activity onto.
	 */
	ActivityManager actManager =ActivityManager.getActivityManager();
	Intent intent;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_ubrush_pay);
		actManager.pushActivity(this);
		// The starting intent is kept here for initView. The click handler reads the customer
		// extras through getIntent() instead.
		intent = getIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();	
	}

	/**
	 * 获取系统当前日期
	 * @return yyyyMMdd格式的日期
	 */
	public static String getCurrSystemTime(){
		 // The pattern gives an eight-digit string: four-digit year, two-digit month, two-digit
		 // day, no separators.
		 SimpleDateFormat sdf =   new SimpleDateFormat("yyyyMMdd" );           
		 String date = sdf.format( new Date());
		 return date;  
	 }
	
	private void initView() {
		// Taken on every resume, so the shown date follows the device date when the screen
		// returns.
		this.currSystemTime = BusinessUbrushPay.getCurrSystemTime();
		tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
		tv_order_amount.setText(intent.getStringExtra("amount"));
		
		tv_curr_date = (TextView) findViewById(R.id.tv_curr_date);
		tv_curr_date.setText(currSystemTime);
		
		tv_ubrush_pay_submit_btn = (TextView) findViewById(R.id.tv_ubrush_pay_submit_btn);
		tv_ubrush_pay_submit_btn.setOnClickListener(clickEvent);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(clickEvent);
		
	}
	
	private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_ubrush_pay_submit_btn:
                {
                	Intent intent = new Intent(BusinessUbrushPay.this, BusinessUbrushPayOrder.class);
					// The amount is taken from the displayed text rather than from the incoming
					// extra, under the key the order screen reads.
					intent.putExtra("order_amount", tv_order_amount.getText());
					// The customer id, name and number are passed on unchanged; the order screen
					// joins them into its receiver key.
					intent.putExtra("customerID", getIntent().getStringExtra("customerID"));
					intent.putExtra("customerName", getIntent().getStringExtra("customerName"));
					intent.putExtra("customerNumber", getIntent().getStringExtra("customerNumber"));

					startActivity(intent);
					break;
                }
                	
                case R.id.iv_back:
        			finish();
        			break;
                default:
                    break;
            }
        }
    };

}
