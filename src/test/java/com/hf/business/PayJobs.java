package com.hf.business;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.activitys.BusinessPayActivity;
import com.hf.business.utils.SprefsUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the pay tests share: the 付款 tab, the customer picker, the rows of the popups, the server's pay requests. */
abstract class PayJobs extends Jobs {

    /** Logs in, waits for the company the login chooses, opens the 付款 tab and waits for its pay-way rows. */
    protected static BusinessPayActivity payTab(String user) {
        BusinessHomeActivity home = login(user);
        idleUntil(() -> !SprefsUtil.getData(RuntimeEnvironment.getApplication(), "companyName", "").toString().isEmpty());
        home.getTabHost().getTabWidget().getChildAt(1).performClick();
        BusinessPayActivity pay = (BusinessPayActivity) home.getCurrentActivity();
        idleUntil(() -> shown(pay, R.id.rl_2));
        return pay;
    }

    /** Opens the customer picker, waits for its list and picks the row of that name; waits for the org relation. */
    protected static void pickCustomer(BusinessPayActivity pay, String name) {
        click(pay, R.id.iv_customer);
        pickRow(popupList(), name);
        idleUntil(() -> shown(pay, R.id.rl_webBank));
    }

    /** The list of the popup shown last, once it has rows. */
    protected static ListView popupList() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) content.findViewById(R.id.listView1);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps the row of a list whose texts include the text. */
    protected static void pickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Screens.visibleText(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Android pauses the home screen (and its tab) while a screen started from it covers it, and resumes it when that
     * screen closes; screens built by the tests don't cover each other, so this does it.
     */
    protected static void backTo() {
        Instrumentation android = ShadowInstrumentation.getInstrumentation();
        android.callActivityOnPause(BusinessHomeActivity.instance);
        android.callActivityOnResume(BusinessHomeActivity.instance);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Types the amount and waits for the fee lines of the U刷 row. */
    protected static void typeAmount(BusinessPayActivity pay, String amount) {
        type(pay, R.id.et_money, amount);
        idleUntil(() -> !text(pay, R.id.cal_2).isEmpty());
    }

    /** The server's last recorded pay request (billing: none is ever paid). */
    protected JSONObject lastPayment() {
        JSONObject pay = server.list("payments").getJSONObject(server.list("payments").size() - 1);
        assertEquals("0", pay.getString("payStatus"));
        return pay;
    }

    protected int payments() {
        return server.list("payments").size();
    }
}
