/*
 * An Activity whose onCreate only runs the superclass setup and sets no content view.
 * initCustomerInfo builds a CustomExpandableListView from this activity and a null second
 * argument.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.hf.business.widgets.CustomExpandableListView;

public class BusinessRegisterEASCustomerActivity extends Activity {

	CustomExpandableListView customerInfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private void initCustomerInfo() {
		customerInfo = new CustomExpandableListView(BusinessRegisterEASCustomerActivity.this, null);
	}
}
