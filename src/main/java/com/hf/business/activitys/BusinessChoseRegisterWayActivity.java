/*
 * Menu screen offering three registration routes: each tap opens its own activity and leaves this
 * one underneath, and back finishes it. The static instance lets later screens, such as
 * BusinessDeliveryDriverInfoActivity, finish this menu from elsewhere.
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

public class BusinessChoseRegisterWayActivity extends Activity{
    private ImageView iv_back;
    /**
     * Set in onCreate and read by other screens to finish this one; it is null when no live
     * instance is recorded.
     */
    public static BusinessChoseRegisterWayActivity instance = null;
    ActivityManager actManager = ActivityManager.getActivityManager();
    private TextView register_by_id, register_by_eas_code, delivery_driver_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actManager.pushActivity(this);
        setContentView(R.layout.activity_business_chose_register_way);
        instance = this;
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so an older instance being destroyed does not wipe
        // a newer instance's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
    private void initView(){
        register_by_id = (TextView) findViewById(R.id.register_by_id);
        register_by_eas_code = (TextView) findViewById(R.id.register_by_eas_code);
        delivery_driver_password = (TextView) findViewById(R.id.delivery_driver_password);
        register_by_id.setOnClickListener(clickEvent);
        register_by_eas_code.setOnClickListener(clickEvent);
        delivery_driver_password.setOnClickListener(clickEvent);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(clickEvent);
    }
    /**
     * Each route starts its screen from the application context and leaves this menu in the stack
     * beneath it; iv_back closes only this menu.
     */
    private View.OnClickListener clickEvent = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent  = null;
            switch (v.getId()) {
                case R.id.register_by_id:
                     intent = new Intent(getApplication(), BusinessIDCardRegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.register_by_eas_code:
                     intent = new Intent(getApplication(), BusinessEASRegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.delivery_driver_password:
                    intent = new Intent(getApplication(), BusinessDeliveryDriverRegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_back:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
}
