/*
 * Shows the confirmation screen after an order is placed and sends the user onward. onCreate calls
 * init, which copies the bill and customer strings from the launching Intent into fields and fills
 * the views. init also uses the stored userType and showQueryAmount values to decide whether the
 * bill amount row is shown. Both buttons read those same fields. Each closes the order screen and
 * this one, then switches the home tab. The pay button also stores the customer and amount, and
 * may broadcast them.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hf.business.R;
import com.hf.business.interfaces.ListenerManager;
import com.hf.business.utils.SprefsUtil;

public class BusinessOrderSuccessInfoActivity extends Activity {
    private TextView tv_go_on_shopping_btn,tv_go_pay;
    private TextView tv_acount_balance,tv_customer_name;
    private TextView tv_order_num,tv_order_sum;
    private LinearLayout ll_bill_amount,ll_acount_balance;

    private String customerName;
    private String customerID;
    private String customerNumber;
    /**
     * These are raw strings taken from the Intent. billAmount is both shown on screen and saved as
     * paymoney, and it is never parsed as a number here.
     */
    private String billNumber,billAmount,acountBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_order_success_info);

        init();
    }

    private void init() {
        Intent intent=getIntent();
        billNumber=intent.getStringExtra("billNumber");
        billAmount=intent.getStringExtra("billAmount");
        customerID=intent.getStringExtra("customerID");
        customerName=intent.getStringExtra("customerName");
        customerNumber=intent.getStringExtra("customerNumber");
        acountBalance=intent.getStringExtra("acountBalance");

        ll_bill_amount=(LinearLayout)findViewById(R.id.ll_bill_amount);
        ll_acount_balance=(LinearLayout)findViewById(R.id.ll_acount_balance);
        tv_go_pay=(TextView) findViewById(R.id.tv_go_pay);
        tv_order_num=(TextView)findViewById(R.id.tv_order_num);
        tv_order_sum=(TextView)findViewById(R.id.tv_order_sum);
        tv_go_on_shopping_btn=(TextView) findViewById(R.id.tv_go_on_shopping_btn);
        tv_acount_balance=(TextView) findViewById(R.id.tv_acount_balance);
        tv_customer_name=(TextView)findViewById(R.id.tv_customer_name);
        tv_order_num.setText(billNumber);
        tv_customer_name.setText(customerName);

        // getData returns an Object, so toString is applied. Because the defaults are empty
        // strings, an unset key matches neither the driver string nor "1".
        String userType = SprefsUtil.getData(getApplicationContext(),"userType", "").toString();
        String showQueryAmount = SprefsUtil.getData(getApplicationContext(), "showQueryAmount", "").toString();

        // Drivers see the amount only when showQueryAmount is exactly "1". Other users see it when
        // billAmount is neither the text "null" nor empty. Example: a driver with showQueryAmount
        // "0" has the row hidden even if billAmount is "120.00".
        if (userType.equals(getResources().getString(R.string.osp_userType_driver))) {
            if (showQueryAmount.equals("1")) {
                tv_order_sum.setText(billAmount);
            } else {
                ll_bill_amount.setVisibility(View.GONE);
            }
        } else {
            if (!billAmount.equals("null") && !billAmount.equals("")) {
                tv_order_sum.setText(billAmount);
            } else {
                ll_bill_amount.setVisibility(View.GONE);
            }
        }
        // The balance row is hidden only when the extra is missing. An empty string still shows
        // the row, with blank text.
        if(acountBalance==null){
            ll_acount_balance.setVisibility(View.GONE);
        }else{
            tv_acount_balance.setText(acountBalance);
        }
        tv_go_pay.setOnClickListener(clickEvent);
        tv_go_on_shopping_btn.setOnClickListener(clickEvent);
    }
    //点击事件
    private View.OnClickListener clickEvent=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                //继续购物
                case R.id.tv_go_on_shopping_btn:
                    // Closes the screen held in OfflineOrderActivity's static instance before this
                    // one, so neither stays in the back stack.
                    OfflineOrderActivity.instance.finish();
                    finish();
                    //司机
                    if(SprefsUtil.getData(getApplicationContext(), "userType", "").equals("[\"driver\"]")){
                        intent = new Intent();
                        intent.setClass(getApplicationContext(), BusinessActivity.class);
                        startActivity(intent);
                    }else{
                        ListenerManager.updateUIListener.updateHomeActivity(BusinessHomeActivity.bottomMenuTexts[2]);
                    }
                    break;
                //去结算
                case R.id.tv_go_pay:
                    OfflineOrderActivity.instance.finish();
                    finish();
                    if(SprefsUtil.getData(getApplicationContext(), "userType", "").equals("[\"driver\"]")){
                        // For drivers the cart screen is also closed and home goes to entry 0,
                        // their pay tab. Other users go to entry 1.
                        OfflineCartActivity.instance.finish();
                        ListenerManager.updateUIListener.updateHomeActivity(BusinessHomeActivity.bottomMenuTexts[0]);
                    }else{
                        ListenerManager.updateUIListener.updateHomeActivity(BusinessHomeActivity.bottomMenuTexts[1]);
                    }
                    // This broadcast carries the bill and customer to receivers of this action in this app.
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages get it too.
                    Intent intent1 = new Intent();
                    intent1.setAction("com.hf.business.bill.amount.flag");
                    intent1.setPackage(getPackageName());
                    intent1.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent1.putExtra("receiveBillAmount",billAmount);
                    intent1.putExtra("receiveCustomerName",customerName);
                    intent1.putExtra("receiveCustomerNumber",customerNumber);
                    intent1.putExtra("receiveCustomerID",customerID);

                    // These three values are saved before the gate below, so they are stored even
                    // when no broadcast is sent.
                    SprefsUtil.saveData(getApplicationContext(), "customerName", customerName);
                    SprefsUtil.saveData(getApplicationContext(), "paymoney", billAmount);
                    SprefsUtil.saveData(getApplicationContext(), "customerID", customerID);

                    System.out.println("sss:com.hf.business.bill.amount.flag");

                    // The stored values are read again at click time instead of reusing the ones
                    // init read.
                    String userType = SprefsUtil.getData(getApplicationContext(), "userType", "").toString();
                    String showQueryAmount = SprefsUtil.getData(getApplicationContext(), "showQueryAmount", "").toString();

                    // The broadcast is sent only under the same rule init uses to show the amount.
                    // Example: a user who is not a driver, with billAmount "null", has the row
                    // hidden and gets no broadcast.
                    if (userType.equals(getResources().getString(R.string.osp_userType_driver))) {
                        if (showQueryAmount.equals("1")) {
                            sendBroadcast(intent1);
                        }
                    } else {
                        if(!billAmount.equals("null") && !billAmount.equals("")){
                            sendBroadcast(intent1);
                        }
                    }

                    break;
            }
        }
    };
    /**
     * Returns true for the back key without calling super, so back does not close this screen and
     * the two buttons are the way onward.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
