/*
 * Checks the 我的 tab for each fixture user type: the profile and company texts, which rows are
 * visible, where each row leads, the company switch popup and the options screen. ROWS fixes the
 * order of the visibility string built by shown, so each expected string such as 111100001 lines
 * up digit by digit with that array. Tests compare the app's preferences with the stub server's
 * sessions to confirm the company chosen on the device is also the one held for the session.
 */
package com.hf.business;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hf.business.activitys.BusinessActivity;
import com.hf.business.activitys.BusinessAddDriverActivity;
import com.hf.business.activitys.BusinessFavoriteActivity;
import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.activitys.BusinessLoginActivity;
import com.hf.business.activitys.BusinessOptionActivity;
import com.hf.business.activitys.BusinessOrderQueryActivity;
import com.hf.business.activitys.BusinessPayHisActivity;
import com.hf.business.activitys.BusinessSaleVolumeActivity;
import com.hf.business.activitys.BusinessUpdatePwdActivity;
import com.hf.business.activitys.BussinessSalesFoestActivity;
import com.hf.business.activitys.BussinessSearchForestActivity;
import com.hf.business.activitys.MyBusinessActivity;
import com.hf.business.activitys.OfflineCartActivity;
import com.hf.business.activitys.crm.CRMTabarActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的: the second log in, user and company, the rows each user type gets, the company switch, and 选项. */
public class MyTest extends Jobs {

    /**
     * The n-th digit of shown's result stands for the n-th id here, nine in all; reordering this
     * array changes every expected string.
     */
    private static final int[] ROWS = {R.id.layout_waitpay, R.id.layout_my_order, R.id.layout_pay_his, R.id.layout_favorite,
            R.id.layout_SaleVolume, R.id.layout_salesForest, R.id.layout_salesForestSearch, R.id.layout_crm, R.id.layout_adddriver};

    @Test
    public void salesPersonSeesAllRowsAndEachOpensItsScreen() {
        MyBusinessActivity my = mine("yewu01");
        assertEquals("李明", text(my, R.id.username));
        assertEquals("P0001", text(my, R.id.username1));
        assertEquals("东方饲料有限公司", text(my, R.id.tv_msg_2));
        // The session named by the saved clientSessionForBP holds the default company C01 on the
        // server.
        assertEquals("C01", server.sessions().getJSONObject(pref("clientSessionForBP")).getString("companyID"));
        assertEquals("111111111", shown(my));

        Object[][] opens = {{R.id.go_optioin, BusinessOptionActivity.class}, {R.id.layout_waitpay, BusinessActivity.class},
                {R.id.layout_gocart, OfflineCartActivity.class}, {R.id.layout_my_order, BusinessOrderQueryActivity.class},
                {R.id.layout_pay_his, BusinessPayHisActivity.class}, {R.id.layout_favorite, BusinessFavoriteActivity.class},
                {R.id.layout_SaleVolume, BusinessSaleVolumeActivity.class}, {R.id.layout_salesForest, BussinessSalesFoestActivity.class},
                {R.id.layout_salesForestSearch, BussinessSearchForestActivity.class}, {R.id.layout_adddriver, BusinessAddDriverActivity.class},
                {R.id.layout_crm, CRMTabarActivity.class}};
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // iteration checks only the screen its own click started.
        for (Object[] row : opens) {
            click(my, (Integer) row[0]);
            idleUntil(() -> shadowOf(my).peekNextStartedActivity() != null);
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        }
        // This row switches the home tab to 付款 instead of starting a screen.
        click(my, R.id.layout_waitreceipt);
        assertEquals("付款", BusinessHomeActivity.instance.getTabHost().getCurrentTabTag());
    }

    @Test
    public void eachUserTypeGetsItsRows() {
        // kehu01 sees the first four rows and the last; peihuo01 the first two and the last;
        // 13700000031 rows one, three and four.
        assertEquals("111100001", shown(mine("kehu01")));
        assertEquals("110000001", shown(mine("peihuo01")));
        assertEquals("101100000", shown(mine("13700000031")));
    }

    @Test
    public void companyPopupSwitchesTheCompany() {
        MyBusinessActivity my = mine("yewu01");
        click(my, R.id.layout_orderall);
        // The popup lists two companies; picking index 1 switches to the second.
        ListView list = popup().findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Waits on the saved companyID, then checks that the shown name, the sales person id and
        // the server session all followed the switch.
        idleUntil(() -> "C02".equals(pref("companyID")));
        settle();
        assertEquals("南山饲料有限公司", text(my, R.id.tv_msg_2));
        assertEquals("S02", pref("salePersonID"));
        assertEquals("C02", server.sessions().getJSONObject(pref("clientSessionForBP")).getString("companyID"));
        click(my, R.id.layout_crm);  // the CRM's lookup keeps the chosen company
        // Lets the CRM screen's request be answered before checking that the company did not
        // revert.
        answered();
        assertEquals("C02", pref("companyID"));
        assertEquals("C02", server.sessions().getJSONObject(pref("clientSessionForBP")).getString("companyID"));
    }

    @Test
    public void optionsCheckTheVersionAndLogOut() {
        MyBusinessActivity my = mine("kehu01");
        click(my, R.id.go_optioin);
        BusinessOptionActivity options = next(my);
        click(options, R.id.layout_update_pwd);
        assertEquals(BusinessUpdatePwdActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());

        // The version check answers with a dialog whose message starts with the current-version
        // label.
        click(options, R.id.layout_update_version);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("当前版本号:"));

        // Logging out finishes the home screen, empties the saved session and starts the login
        // screen.
        click(options, R.id.exit_btn);
        assertTrue(BusinessHomeActivity.instance.isFinishing());
        assertEquals("", pref("clientSessionForBP"));
        assertEquals(BusinessLoginActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(MyBusinessActivity my, int id) {
        return ((TextView) my.findViewById(id)).getText().toString();
    }

    /** 1 for each row of ROWS that is shown. */
    private static String shown(MyBusinessActivity my) {
        StringBuilder out = new StringBuilder();
        // A row that is INVISIBLE or GONE counts as 0 alike.
        for (int id : ROWS) out.append(my.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        return out.toString();
    }
}
