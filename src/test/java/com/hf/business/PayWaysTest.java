/*
 * Drives each way of paying from the pay tab, plus the pay screens that are started directly with
 * a prepared intent, and checks both what each screen shows and the pay request the backend
 * recorded. payFor prepares a pay tab with a customer and an amount. Each test then clicks one
 * row, follows the activity it started through next, and waits with idleUntil for asynchronous
 * replies before reading lastPayment. Screens started without the tab take their extras from
 * payIntent, and those tests call login themselves first. Helpers such as payTab, click, next,
 * idleUntil, lastPayment and server come from the PayJobs base class.
 */
package com.hf.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.hf.business.activitys.BusinessABCWalletPayActivity;
import com.hf.business.activitys.BusinessNXYSelectActiity;
import com.hf.business.activitys.BusinessPayActivity;
import com.hf.business.activitys.BusinessYinlianAllPayActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each pay way of the 付款 tab, and the pay screens no row shows (started by the intent the pay tab would give).
 * Payments are billing: every money service is a stand-in that never reports paid; the pay requests are recorded.
 */
public class PayWaysTest extends PayJobs {

    /** The 付款 tab of a salesperson with 李四养殖场 and the amount chosen. */
    private static BusinessPayActivity payFor(String amount) {
        BusinessPayActivity pay = payTab("yewu01");
        pickCustomer(pay, "李四养殖场");
        // Amounts are passed as typed strings, and the screens below show them with two decimals:
        // "500" becomes "500.00" and "150.5" becomes "150.50".
        typeAmount(pay, amount);
        return pay;
    }

    /** The intent the pay tab gives a pay screen (rl_5, rl_8): amount, customer, the shown name, the typed mobile. */
    private static Intent payIntent(String amount) {
        // The customer ID and number belong to the same customer that payFor picks by name, so
        // screens started with this intent can be checked against the same expected request
        // values.
        return new Intent().putExtra("amount", amount).putExtra("customerID", "CU02").putExtra("customerNumber", "KH0002")
                .putExtra("customerName", "李四养殖场").putExtra("mobile", "13900000022");
    }

    @Test
    public void ubrushShowsQrCodeOfPayRequest() {
        BusinessPayActivity pay = payFor("500");
        click(pay, R.id.rl_2);
        // The first screen shows the amount exactly as typed ("500"), while the order screen
        // reached after submitting shows it formatted as "500.00".
        Activity ubrush = next(pay);
        assertEquals("500", text(ubrush, R.id.tv_order_amount));
        click(ubrush, R.id.tv_ubrush_pay_submit_btn);
        Activity order = next(ubrush);
        // The order screen fills its pay ID only once the pay request's reply arrives, so waiting
        // for a non-empty upay_id ensures lastPayment is this test's request.
        idleUntil(() -> !text(order, R.id.upay_id).isEmpty());
        JSONObject request = lastPayment();
        assertEquals("U刷支付", request.getString("payType"));
        assertEquals("CU02", request.getString("customerID"));
        assertEquals("500.00", text(order, R.id.upay_money));
        // payID and ebankNo are generated by the server, so they are compared with the recorded
        // request instead of being hardcoded.
        assertEquals(request.getString("payID"), text(order, R.id.upay_id));
        assertEquals(request.getString("ebankNo"), text(order, R.id.business_pay_id));
        assertEquals("东方饲料有限公司", text(order, R.id.company));
        // The cast to BitmapDrawable fails if the image view holds any other kind of drawable, so
        // this also checks that a generated bitmap was set.
        assertEquals(240, ((BitmapDrawable) ((ImageView) order.findViewById(R.id.ewmimg)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void eposOrderGoesToCustomersPhoneBySms() {
        BusinessPayActivity pay = payFor("300");
        click(pay, R.id.rl_3);
        Activity epos = next(pay);
        // Before the customer's phone is loaded and the button is pressed, the mobile field holds
        // a different number.
        assertEquals("13800000011", text(epos, R.id.et_mobile));
        // the customer's button fills in their phone once the phones of customer and salesperson are in (the loading
        // dialog is shared with the pay tab's requests, so its closing does not tell)
        idleUntil(() -> {
            // Clicking again on each idle pass retries until the phones have loaded, because a
            // click made before that leaves the field unchanged.
            click(epos, R.id.set_customer_phone_num);
            return "13900000022".equals(text(epos, R.id.et_mobile));
        });
        click(epos, R.id.tv_ubrush_pay_submit_btn);
        // The screen finishes itself after a successful submit, so waiting for isFinishing ensures
        // the toast and the SMS exist before they are read.
        idleUntil(epos::isFinishing);
        assertEquals("epos订单号生成成功,请在手机短信上查收", lastToast());
        assertEquals("账单支付", lastPayment().getString("payType"));
        // Reads the first SMS in the server's list and checks that it went to the mobile filled in
        // above.
        JSONObject sms = server.list("sms").getJSONObject(0);
        assertEquals("13900000022", sms.getString("to"));
        // The 300 typed on the tab appears in the message as 300.00.
        assertTrue(sms.getString("text").contains("李四养殖场有一笔待支付账单，金额300.00元"));
    }

    @Test
    public void cardReaderPaymentIsCreatedButTheChinaUmsSdkPaysNothing() {
        BusinessPayActivity pay = payFor("800");
        click(pay, R.id.rl_7);
        Activity reader = next(pay);
        assertEquals("李四养殖场", text(reader, R.id.tv_customername));
        click(reader, R.id.tv_ubrush_pay_submit_btn);
        // The screen stays open after the SDK fails, so the wait is for the SDK error toast rather
        // than for a change of screen.
        idleUntil(() -> reader.getString(R.string.osp_msg_eposappSdkError).equals(lastToast()));
        JSONObject request = lastPayment();
        assertEquals("易POS支付", request.getString("payType"));
        assertEquals("13800000011", request.getString("payMobile"));
        // The request has no notified key, which means it was created but nothing ever marked it
        // as paid.
        assertFalse(request.containsKey("notified"));
        assertFalse(reader.isFinishing());
    }

    @Test
    public void mobileNotElevenDigitsIsRefusedByTheCardReaderScreen() {
        BusinessPayActivity pay = payFor("800");
        click(pay, R.id.rl_7);
        Activity reader = next(pay);
        // Taking the count before the two refused submits lets the final assertion prove that
        // neither of them created a request.
        int before = payments();
        // Ten digits are too short; the next attempt has eleven characters but one is a letter, so
        // both the length and the digits are checked.
        type(reader, R.id.et_mobile, "1380000001");
        click(reader, R.id.tv_ubrush_pay_submit_btn);
        assertEquals("手机号不合法", lastToast());
        type(reader, R.id.et_mobile, "1380000001a");
        click(reader, R.id.tv_ubrush_pay_submit_btn);
        assertEquals("手机号不合法", lastToast());
        // Runs any queued asynchronous work before counting, so a request started late would still
        // be counted.
        settle();
        assertEquals(before, payments());
    }

    @Test
    public void unionPayQuickPayGetsTransactionNumberForThePlugin() {
        BusinessPayActivity pay = payFor("150.5");
        // Quick pay opens no screen of its own, so its only visible effect is a new recorded
        // payment, and the wait is for the count to rise above this value.
        int before = payments();
        click(pay, R.id.rl_6);
        idleUntil(() -> payments() > before);
        JSONObject request = lastPayment();
        assertEquals("银联手机支付", request.getString("payType"));
        assertEquals("150.50", request.getString("amount"));
        // tn is generated by the server, so only its length is checked.
        assertTrue(request.getString("tn").length() > 8);
        settle();
        // Even after all queued work has run, the pay tab has started no activity.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void webBankOpensThePayPage() {
        BusinessPayActivity pay = payFor("260");
        click(pay, R.id.rl_webBank);
        Activity bank = next(pay);
        JSONObject request = lastPayment();
        assertEquals("农行付款", request.getString("payType"));
        // The expected URL joins the local server's bank pay path with the ebankNo of the request
        // just recorded; both the intent extra and the WebView's last load must equal it.
        String url = "http://127.0.0.1:8089/bank/pay/" + request.getString("ebankNo");
        assertEquals(url, bank.getIntent().getStringExtra("urlStr"));
        assertEquals(url, shadowOf((WebView) bank.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void abcWalletShowsServiceNumberToCall() {
        // The company's service number is changed on the server before the wallet screen starts,
        // and the screen is expected to show this new value.
        server.find("companies", "companyID", "C01").put("serviceNumber", "4008765432");
        login("yewu01");
        BusinessABCWalletPayActivity wallet = start(BusinessABCWalletPayActivity.class, payIntent("120"));
        idleUntil(() -> text(wallet, R.id.abc_wallet_pay_servicenumber_textview).equals("请拨打： 4008765432"));
        // The intent carried "120", and the recorded amount comes back as "120.00" together with
        // the intent's mobile.
        assertEquals("120.00", lastPayment().getString("amount"));
        assertEquals("13900000022", lastPayment().getString("payMobile"));
        click(wallet, R.id.abc_wallet_pay_servicenumber_textview);
        // Clicking the shown number starts an ACTION_CALL intent whose tel: URI is built from that
        // same number.
        Intent call = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008765432", call.getDataString());
    }

    @Test
    public void nxyBankFormOpensInTheBrowserScreen() {
        login("yewu01");
        BusinessNXYSelectActiity nxy = start(BusinessNXYSelectActiity.class, payIntent("90"));
        click(nxy, R.id.selectarea);
        // The area is chosen from the popup list by its shown name, and the chosen name is copied
        // into et_area.
        pickRow(popupList(), "河南省农村信用社");
        assertEquals("河南省农村信用社", text(nxy, R.id.et_area));
        click(nxy, R.id.toPay);
        Activity browser = next(nxy);
        JSONObject request = lastPayment();
        assertEquals("银联网关支付", request.getString("payType"));
        String html = browser.getIntent().getStringExtra("nxyhtml");
        // The form handed to the browser screen posts to the bank pay path for this request's
        // ebankNo and carries a branchId field for the chosen area.
        assertTrue(html.contains("/bank/pay/" + request.getString("ebankNo")));
        assertTrue(html.contains("name=\"branchId\" value=\"2300\""));
        // The browser screen loads the form as data with a base URL, so the check uses
        // getLastLoadDataWithBaseURL rather than getLastLoadedUrl.
        assertEquals(html, shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void unionPayAllChannelScreenShowsTheAmountToPay() {
        login("yewu01");
        // This screen reads order_amount instead of amount, so it builds its own intent rather
        // than reusing payIntent.
        Intent intent = new Intent().putExtra("order_amount", "75.5").putExtra("customerID", "CU02")
                .putExtra("customerNumber", "KH0002").putExtra("customerName", "李四 养殖场"); // a name with a space
        BusinessYinlianAllPayActivity all = start(BusinessYinlianAllPayActivity.class, intent);
        // The amount is shown only after the pay request's reply arrives, and "75.5" is formatted
        // as "75.50".
        idleUntil(() -> !text(all, R.id.upay_money).isEmpty());
        assertEquals("75.50", text(all, R.id.upay_money));
        assertEquals("银联手机支付", lastPayment().getString("payType"));
        assertEquals("CU02", lastPayment().getString("customerID"));
        click(all, R.id.iv_back);
        assertTrue(all.isFinishing());
    }
}
