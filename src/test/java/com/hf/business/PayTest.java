/*
 * Tests the 付款 tab of the home screen through the PayJobs helpers: payTab logs in and opens the
 * tab, and each test then picks customers, companies or amounts and checks the texts, preferences
 * and server session they change. It covers the fee lines per pay way, the rows shown per company,
 * paying for another customer, the shipping-company choice and the prefill left by an order's 去付款,
 * along with the tab's receiver lifetime and its refusals. Screens opened by tests don't cover the
 * tab, so backTo replays the pause and resume Android would give on return.
 */
package com.hf.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.activitys.BusinessOrgRelationActivity;
import com.hf.business.activitys.BusinessPayActivity;
import com.hf.business.activitys.OfflineCartActivity;
import com.hf.business.common.Constants;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.widgets.dialog.ListViewDialog;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 付款 (tab 1): customer, balance, amount, fees per pay way, company switch, 代付, org relation, the order's prefill, refusals. */
public class PayTest extends PayJobs {


    /** The server's session the app sends its requests with. */
    private JSONObject session() {
        // The preference clientSessionForBP holds the key under which the server keeps this app's
        // session.
        return server.sessions().getJSONObject(pref("clientSessionForBP"));
    }

    @Test
    public void closingTheHomeScreenLetsThePayTabsBillReceiverGo() {
        BusinessHomeActivity home = login("kehu01");
        home.getTabHost().getTabWidget().getChildAt(1).performClick();
        Intent bill = new Intent(Constants.BILL_INFO_FLAG);
        // Opening tab 1 registers a receiver for the bill intent; destroying the home screen must
        // unregister it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(bill));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(bill));
    }

    @Test
    public void salesPersonPicksCustomerAndSeesBalanceAndFeesPerPayWay() {
        BusinessPayActivity pay = payTab("yewu01");
        assertEquals("东方饲料有限公司", text(pay, R.id.tv_company));
        // With no customer yet, rows 5, 8 and the web-bank row stay hidden; the web-bank row
        // appears once the org relation loads, which pickCustomer waits for.
        assertTrue(shown(pay, R.id.rl_3) && shown(pay, R.id.rl_6) && shown(pay, R.id.rl_7));
        assertFalse(shown(pay, R.id.rl_5) || shown(pay, R.id.rl_8) || shown(pay, R.id.rl_webBank));

        pickCustomer(pay, "李四养殖场");
        assertEquals("李四养殖场", text(pay, R.id.et_customer));
        // Picking the customer saves its ID to preferences.
        assertEquals("CU02", pref("customerID"));
        idleUntil(() -> text(pay, R.id.tv_balance).equals("800.00"));
        assertEquals("发货公司【示例甲企业】", text(pay, R.id.pay_storageOrgName));
        assertEquals("付款公司【东方饲料财务部】", text(pay, R.id.pay_financeOrgName));

        typeAmount(pay, "1000.5");
        // Each line is the amount minus the fee, e.g. 1000.5 - 3.00 = 997.50 by debit card and
        // 1000.5 - 6.00 = 994.50 by credit card.
        assertEquals("借记卡  到账金额:997.50手续费:3.00\n信用卡  到账金额:994.50手续费:6.00", text(pay, R.id.cal_2));
        // Row 6's fee line arrives separately, so it is awaited on its own.
        idleUntil(() -> !text(pay, R.id.cal_6).isEmpty());
        assertEquals("借记卡  到账金额:998.50手续费:2.00\n信用卡  到账金额:995.50手续费:5.00", text(pay, R.id.cal_6));

        type(pay, R.id.et_money, "12.345");
        // The amount keeps two decimals by dropping the rest: 12.345 becomes 12.34, not 12.35.
        assertEquals("12.34", text(pay, R.id.et_money));
    }

    @Test
    public void customerSwitchesCompanyAndSeesItsPayWays() {
        BusinessPayActivity pay = payTab("kehu01");
        assertEquals("张三养殖场", text(pay, R.id.et_customer));
        // A customer cannot change the payer: performClick returns false because no click listener
        // is set.
        assertFalse(pay.findViewById(R.id.iv_customer).performClick());
        idleUntil(() -> text(pay, R.id.tv_balance).equals("12500.50"));
        answered();  // the customer's org relation, asked on opening, hides the pay-way rows and asks for them again
        assertTrue(shown(pay, R.id.rl_3));

        click(pay, R.id.layout_orderall);
        pickRow(popupList(), "南山饲料");
        idleUntil(() -> text(pay, R.id.tv_company).equals("南山饲料有限公司") && shown(pay, R.id.rl_7));
        // Switching company updates the server session's companyID and the customer ID kept for
        // that company.
        assertEquals("C02", session().getString("companyID"));
        assertEquals("CU05", pref("customerID"));
        assertTrue(shown(pay, R.id.rl_2));
        // For 南山饲料 the tab shows rows 2 and 7 but not rows 3 and 6, and it hides the amount field.
        assertFalse(shown(pay, R.id.rl_3) || shown(pay, R.id.rl_6));
        assertFalse(shown(pay, R.id.amount_layout));
    }

    @Test
    public void customerPaysForAnother() {
        BusinessPayActivity pay = payTab("kehu01");
        answered();  // no later request's loading dialog comes after the list's dialog
        click(pay, R.id.daifu);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ListViewDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        pickRow((ListView) dialog.findViewById(R.id.lv_dialog_content), "李四养殖场");
        // Picking a row closes the list dialog.
        assertFalse(dialog.isShowing());
        assertEquals("李四养殖场", text(pay, R.id.et_customer));
        // The customer shown changes, but the customerID preference stays the login customer's
        // CU01; the payee travels in the pay intent instead.
        assertEquals("CU01", pref("customerID"));

        typeAmount(pay, "200");
        click(pay, R.id.rl_3);
        Intent epos = shadowOf(pay).getNextStartedActivity();
        // Row 3's pay screen gets the payee's ID and number and the typed amount as extras.
        assertEquals("CU02", epos.getStringExtra("customerID"));
        assertEquals("KH0002", epos.getStringExtra("customerNumber"));
        assertEquals("200", epos.getStringExtra("amount"));
    }

    @Test
    public void salesPersonChoosesShippingCompany() {
        BusinessPayActivity pay = payTab("yewu01");
        pickCustomer(pay, "李四养殖场");
        answered();  // the server has stored the default shipping company before another is chosen
        click(pay, R.id.ll_orgRelation);
        BusinessOrgRelationActivity org = next(pay);
        GridView rows = ((PullToRefreshGridView) org.findViewById(R.id.orgRelationList)).getRefreshableView();
        assertEquals(2, rows.getAdapter().getCount());
        View second = rows.getAdapter().getView(1, null, rows);
        assertTrue(Screens.visibleText(second).contains("东方饲料二号库"));
        second.findViewById(R.id.ll_orgRelation_Item).performClick();
        assertTrue(org.isFinishing());
        // The choice is saved in the session's orgRelation before the tab is brought back.
        idleUntil(() -> "ST02".equals(session().getJSONObject("orgRelation").getString("storageOrgUnitID")));

        backTo();
        // After the replayed resume the tab shows the new company and keeps the customer.
        assertEquals("发货公司【东方饲料二号库】", text(pay, R.id.pay_storageOrgName));
        assertEquals("李四养殖场", text(pay, R.id.et_customer));
    }

    @Test
    public void orderPaidFromItsSuccessScreenPrefillsCustomerAndLocksAmount() {
        // 2 t of 乳猪料 in the cart, as the 订货 tab's cart button leaves it in the server's state
        server.list("carts").add(new JSONObject(true).fluentPut("carID", server.newId("CART")).fluentPut("entryID", server.newId("CE"))
                .fluentPut("loginName", "kehu01").fluentPut("companyID", "C01").fluentPut("materialID", "M01").fluentPut("materialAmount", 2.0));
        BusinessHomeActivity home = login("kehu01");
        idleUntil(() -> !pref("companyName").isEmpty());
        home.getTabHost().getTabWidget().getChildAt(3).performClick();
        OfflineCartActivity cart = (OfflineCartActivity) home.getCurrentActivity();
        idleUntil(() -> ((ViewGroup) cart.findViewById(R.id.alllayout)).getChildCount() > 0);
        ((ViewGroup) cart.findViewById(R.id.alllayout)).getChildAt(1).performClick();
        click(cart, R.id.gosettlement);
        Activity order = next(cart);
        idleUntil(() -> !text(order, R.id.tx_storageOrgName).isEmpty());  // 提交 needs the shipping company, its own answer
        click(order, R.id.rl_getgoodsdate);  // the pickup date: today, as the picker opens
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ensure).performClick();
        click(order, R.id.commitBtn);
        Activity success = next(order);
        click(success, R.id.tv_go_pay);
        settle();
        assertEquals("付款", home.getTabHost().getCurrentTabTag());
        BusinessPayActivity pay = (BusinessPayActivity) home.getCurrentActivity();
        assertEquals("张三养殖场", text(pay, R.id.et_customer));
        // The pay tab takes the bill's 10400.00, twice the single-M01 bill of 5200.00 seen in the
        // driver's order.
        assertEquals("10400.00", text(pay, R.id.et_money));

        backTo();
        assertEquals("10400.00", text(pay, R.id.et_money));
        // The prefilled amount survives a pause and resume and stays locked, while the paymoney
        // preference reads empty.
        assertFalse(pay.findViewById(R.id.et_money).isEnabled());
        assertEquals("", pref("paymoney"));
    }

    @Test
    public void noCustomerOrZeroAmountIsRefused() {
        int before = payments();
        BusinessPayActivity pay = payTab("yewu01");
        typeAmount(pay, "100");
        click(pay, R.id.rl_2);
        // With no customer, the customer check comes first even though an amount is set.
        assertEquals("请选择提货人!", lastToast());

        pickCustomer(pay, "李四养殖场");
        type(pay, R.id.et_money, "0.00");
        click(pay, R.id.rl_3);
        assertEquals("金额不能为0", lastToast());
        type(pay, R.id.et_money, "");
        click(pay, R.id.rl_6);
        // An empty amount gets its own message, distinct from a zero amount.
        assertEquals("请输入付款金额!", lastToast());
        settle();
        // No pay screen was started and the server recorded no pay request for any refused try.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(before, payments());
    }
}
