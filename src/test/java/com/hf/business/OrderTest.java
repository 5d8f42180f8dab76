/*
 * Drives the order-confirmation screen end to end under Robolectric: each test fills the server's
 * cart for a user, opens the cart and checks out, waits for the screen's separate server answers,
 * then sets date, delivery type, gift or company and submits. Results are checked both on the
 * success screen and in the server's stored orders, carts and sessions. pickDate turns the week
 * wheel and returns the matching date string, chooseCompany walks through the company list and
 * back, and companiesShown holds each test until the screen is usable. The seeded server data is
 * what the asserts name.
 */
package com.hf.business;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.activitys.BusinessOrgRelationActivity;
import com.hf.business.activitys.BusinessOrderSuccessInfoActivity;
import com.hf.business.activitys.OfflineCartActivity;
import com.hf.business.activitys.OfflineOrderActivity;
import com.hf.business.widgets.weekWheelView.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 确认订单 → 下单成功: pickup customer, phone, delivery type, pickup date, gift, remark, balance, companies; submit. */
public class OrderTest extends CartJobs {

    /** Picks the day `days` after today on the week-wheel popup. */
    private static String pickDate(OfflineOrderActivity order, int days) {
        // Opening the date row shows a popup, and the latest popup window is taken as that picker,
        // so no other popup may open between this click and the lookup.
        click(order, R.id.rl_getgoodsdate);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(R.id.wheel_week_day)).setCurrentItem(days);
        // Confirming applies the wheel's item; item n is taken as today plus n days, which callers
        // check against the date field, e.g. days 2 on the 10th gives the 12th.
        popup.findViewById(R.id.tv_ensure).performClick();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month ends, so two days after the 30th of a 30-day month gives
        // the 2nd of the next month.
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** 发货公司 → the company list (BusinessOrgRelationActivity) → row `row`; back on the order screen. */
    private static void chooseCompany(OfflineOrderActivity order, int row) {
        click(order, R.id.ll_orgRelation);
        // The test-built list does not cover the order screen, so the order screen is paused here
        // by hand and resumed at the end, letting its pause and resume handling run as on a
        // device.
        getInstrumentation().callActivityOnPause(order);
        BusinessOrgRelationActivity companies = next(order);
        GridView list = ((PullToRefreshGridView) companies.findViewById(R.id.orgRelationList)).getRefreshableView();
        // The seeded relations give two companies: row 0 is 示例甲企业 (ST01) and row 1 is 东方饲料二号库
        // (ST02), as the callers' asserts show.
        assertEquals(2, list.getAdapter().getCount());
        // Clicking the row's inner item view picks the company, and the list must then close
        // itself.
        list.getAdapter().getView(row, null, list).findViewById(R.id.ll_orgRelation_Item).performClick();
        assertTrue(companies.isFinishing());
        getInstrumentation().callActivityOnResume(order);
    }

    /** Waits for the companies, the balance and the delivery type the server remembers (each its own answer). */
    private static void companiesShown(OfflineOrderActivity order) {
        // The three fields come from separate answers in no fixed order, so all three must be
        // non-empty before a test reads them or submits; 提交 needs the shipping company.
        idleUntil(() -> !text(order, R.id.tx_storageOrgName).isEmpty() && !text(order, R.id.money).isEmpty()
                && !text(order, R.id.tv_sendtype).isEmpty());
    }

    @Test
    public void customerSubmitsTheOrder() {
        // Two cart rows, so the order screen must list two and the stored order must carry two
        // entries.
        inCart("kehu01", "C01", "M01", 2);
        inCart("kehu01", "C01", "M05", 3);
        OfflineCartActivity cart = openCart("kehu01");
        OfflineOrderActivity order = checkout(cart);
        companiesShown(order);
        assertEquals("张三养殖场", text(order, R.id.getpeoplename));
        assertEquals("13900000021", text(order, R.id.phone));
        assertEquals("自提", text(order, R.id.tv_sendtype));
        assertEquals("12500.5", text(order, R.id.money));
        assertEquals("发货公司【示例甲企业】", text(order, R.id.tx_storageOrgName));
        assertEquals("付款公司【东方饲料财务部】", text(order, R.id.tx_financeOrgName));
        // A customer gets no gift row; in the salesperson test it shows only for 示例甲企业.
        assertEquals(View.GONE, order.findViewById(R.id.rl_isGive).getVisibility());
        GridView rows = ((PullToRefreshGridView) order.findViewById(R.id.warelist)).getRefreshableView();
        assertEquals(2, rows.getAdapter().getCount());

        String date = pickDate(order, 2);
        assertEquals(date, text(order, R.id.tv_getgoodsdate));
        type(order, R.id.orderdetail, "上午送到");
        click(order, R.id.commitBtn);
        BusinessOrderSuccessInfoActivity done = next(order);
        assertEquals("XS0004", text(done, R.id.tv_order_num));
        // 19700.00 is the whole bill of both rows, while the balance repeats the pre-order 12500.5
        // unchanged.
        assertEquals("19700.00", text(done, R.id.tv_order_sum));
        assertEquals("张三养殖场", text(done, R.id.tv_customer_name));
        assertEquals("12500.5", text(done, R.id.tv_acount_balance));

        // The bill number shown, XS0004, is the key used to find what the server stored.
        JSONObject stored = server.find("orders", "billNumber", "XS0004");
        assertEquals("CU01", stored.getString("customerID"));
        assertEquals("上午送到", stored.getString("remark"));
        // 自提 is stored as deliveryType "1"; the next test sees 送货 stored as "0".
        assertEquals("1", stored.getString("deliveryType"));
        // orderResource records who ordered: "2" for a customer here, "3" for a salesperson and
        // "5" for a driver in the tests below.
        assertEquals("2", stored.getString("orderResource"));
        assertEquals("ST01", stored.getString("storageOrgUnitID"));
        assertEquals(2, stored.getJSONArray("entries").size());
        // The first entry carries the picked date, so the wheel choice reaches the server.
        assertEquals(date, stored.getJSONArray("entries").getJSONObject(0).getString("deliveryDate"));
        // Submitting empties the server's cart.
        assertTrue(server.list("carts").isEmpty());

        // 继续购物: back to the 订货 tab
        click(done, R.id.tv_go_on_shopping_btn);
        // 继续购物 closes both the success and the order screens and switches the home tab host to 订货.
        assertTrue(order.isFinishing() && done.isFinishing());
        assertEquals("订货", BusinessHomeActivity.instance.getTabHost().getCurrentTabTag());
    }

    @Test
    public void deliveryTypeIsRememberedByTheServer() {
        inCart("kehu01", "C01", "M01", 2);
        OfflineCartActivity cart = openCart("kehu01");
        OfflineOrderActivity order = checkout(cart);
        companiesShown(order);
        assertEquals("自提", text(order, R.id.tv_sendtype));
        click(order, R.id.rl_sendtype);
        // Item 1 of the delivery-type dialog is 送货.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("送货", text(order, R.id.tv_sendtype));
        // The choice is saved on the user as soon as it is made, before any order, as "0" for 送货.
        idleUntil(() -> "0".equals(server.user("kehu01").getString("lastDeliveryType")));

        // Finishing the order and resuming the cart by hand mimics going back; the wait lets the
        // cart reload before the second checkout.
        order.finish();
        getInstrumentation().callActivityOnResume(cart);
        idleUntil(() -> text(cart, R.id.gosettlement).equals("去结算(0)"));
        OfflineOrderActivity again = checkout(cart);
        // The new order screen starts with the remembered 送货 rather than the default 自提, once that
        // answer arrives.
        idleUntil(() -> text(again, R.id.tv_sendtype).equals("送货"));
    }

    @Test
    public void salesPersonChoosesTheShippingCompanyAndAGift() {
        inCart("yewu01", "C01", "M01", 2);
        OfflineCartActivity cart = openCart("yewu01");
        // A salesperson must pick a customer in the cart before checkout.
        pickCustomer(cart, 0);
        OfflineOrderActivity order = checkout(cart);
        companiesShown(order);
        assertEquals("发货公司【示例甲企业】", text(order, R.id.tx_storageOrgName));
        answered();  // the server has stored the default shipping company before another is chosen

        // the shipping companies: 东方饲料二号库, then 示例甲企业 again, where a salesperson may give a gift
        String session = pref("clientSessionForBP");
        // session is the server-side session key kept in preferences; its orgRelation follows each
        // company choice.
        chooseCompany(order, 1);
        assertEquals("发货公司【东方饲料二号库】", text(order, R.id.tx_storageOrgName));
        assertEquals(View.GONE, order.findViewById(R.id.rl_isGive).getVisibility());
        // Waiting for ST02 to be saved before choosing again keeps the two saves in order, so the
        // later ST01 check cannot be met by a stale value.
        idleUntil(() -> "ST02".equals(server.sessions().getJSONObject(session).getJSONObject("orgRelation").getString("storageOrgUnitID")));
        chooseCompany(order, 0);
        assertEquals("发货公司【示例甲企业】", text(order, R.id.tx_storageOrgName));
        idleUntil(() -> "ST01".equals(server.sessions().getJSONObject(session).getJSONObject("orgRelation").getString("storageOrgUnitID")));
        // The gift row reappears only once 示例甲企业 is chosen again.
        assertEquals(View.VISIBLE, order.findViewById(R.id.rl_isGive).getVisibility());
        click(order, R.id.rl_isGive);
        // Item 1 of the gift dialog is 是.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("是", text(order, R.id.tv_giveText));

        pickDate(order, 1);
        click(order, R.id.commitBtn);
        BusinessOrderSuccessInfoActivity done = next(order);
        // With the gift set the bill sums to 0.00 and the entry is stored with isPresent "1".
        assertEquals("0.00", text(done, R.id.tv_order_sum));
        JSONObject stored = server.find("orders", "billNumber", text(done, R.id.tv_order_num));
        assertEquals("3", stored.getString("orderResource"));
        assertEquals("ST01", stored.getString("storageOrgUnitID"));
        assertEquals("1", stored.getJSONArray("entries").getJSONObject(0).getString("isPresent"));
    }

    @Test
    public void goToPayFillsThePayScreenWithTheBill() {
        inCart("kehu01", "C01", "M02", 3);
        OfflineOrderActivity order = checkout(openCart("kehu01"));
        companiesShown(order);
        // Day 0 on the wheel is today.
        pickDate(order, 0);
        click(order, R.id.commitBtn);
        BusinessOrderSuccessInfoActivity done = next(order);

        // 去付款 switches the home tab to 付款 and fills its amount with this bill's 9900.00 (three of
        // M02) and its customer, once loaded.
        click(done, R.id.tv_go_pay);
        BusinessHomeActivity home = BusinessHomeActivity.instance;
        assertEquals("付款", home.getTabHost().getCurrentTabTag());
        Activity pay = home.getCurrentActivity();
        idleUntil(() -> text(pay, R.id.et_money).equals("9900.00"));
        assertEquals("张三养殖场", text(pay, R.id.et_customer));
    }

    @Test
    public void driverOrdersForTheirCustomerAndGoesToTheirPayTab() {
        inCart("13700000031", "C01", "M01", 1);
        BusinessHomeActivity home = login("13700000031");
        companyChosen();
        Activity my = home.getCurrentActivity();
        // The driver reaches the cart from the 我的 screen's cart button, not from a tab.
        click(my, R.id.layout_gocart);
        OfflineCartActivity cart = next(my);
        rowsShown(cart);
        pickCustomer(cart, 0);
        // The driver's picker lists only one customer.
        assertEquals(1, popupList().getAdapter().getCount());
        assertEquals("张三养殖场", text(cart, R.id.tv_customer));
        OfflineOrderActivity order = checkout(cart);
        companiesShown(order);
        pickDate(order, 0);
        click(order, R.id.commitBtn);
        BusinessOrderSuccessInfoActivity done = next(order);
        // Orders by a driver are stored with orderResource "5".
        assertEquals("5", server.find("orders", "billNumber", text(done, R.id.tv_order_num)).getString("orderResource"));
        assertEquals("5200.00", text(done, R.id.tv_order_sum));

        click(done, R.id.tv_go_pay);
        // Going to pay also closes the cart that was opened from 我的.
        assertTrue(cart.isFinishing());
        assertEquals("付款", home.getTabHost().getCurrentTabTag());
        Activity pay = home.getCurrentActivity();
        // One M01 bills 5200.00, which the 付款 amount repeats.
        idleUntil(() -> text(pay, R.id.et_money).equals("5200.00"));
    }

    @Test
    public void hiddenForecastButtonReportsThePlan() {
        inCart("kehu01", "C01", "M01", 2);
        OfflineOrderActivity order = checkout(openCart("kehu01"));
        companiesShown(order);
        // The forecast button is laid out INVISIBLE, yet a performed click still reaches its
        // handler.
        assertEquals(View.INVISIBLE, order.findViewById(R.id.commitBtnPlan).getVisibility());
        // without a date the first press only fills in today
        click(order, R.id.commitBtnPlan);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), text(order, R.id.tv_getgoodsdate));
        click(order, R.id.commitBtnPlan);
        // The second press, with the date set, submits the cart as a sales forecast.
        idleUntil(() -> "提交销售预测成功".equals(lastToast()));
        JSONObject plan = server.find("orders", "billNumber", "YC0002");  // YC0001 is the seeded plan
        // The forecast is stored among the orders, marked isPlan "1", and it too empties the cart.
        assertEquals("1", plan.getString("isPlan"));
        assertTrue(server.list("carts").isEmpty());
    }

    @Test
    public void theScreenChecksCustomerCompanyAndDateBeforeSubmitting() {
        // Counted first so the end can prove no order was stored.
        int orders = server.list("orders").size();
        inCart("yewu01", "C02", "M02", 1);
        OfflineCartActivity cart = openCart("yewu01");
        // 南山饲料 shows no prices: the pickup customer is chosen on the order screen
        click(cart, R.id.layout_orderall);
        // Row 1 of the company popup is 南山饲料有限公司; the wait also needs a cart row before checkout.
        pick(popupList(), 1);
        idleUntil(() -> text(cart, R.id.tv_orderall).equals("南山饲料有限公司") && row(cart, 0) != null);
        OfflineOrderActivity order = checkout(cart);
        // The checks run in order: pickup customer, then shipping company, then date, each
        // stopping the submit with its own toast.
        click(order, R.id.commitBtn);
        assertEquals("请选择提货人", lastToast());

        click(order, R.id.pick_up_person_layout);
        pick(popupList(), 0);
        assertEquals("刘六饲料店", text(order, R.id.getpeoplename));
        click(order, R.id.commitBtn);
        assertEquals("请选择发货公司后，再提交订单！", lastToast());

        // The company check passes only once the company answer has arrived.
        companiesShown(order);
        assertEquals("发货公司【南山饲料总库】", text(order, R.id.tx_storageOrgName));
        assertEquals("3200.0", text(order, R.id.money));
        click(order, R.id.commitBtn);
        assertEquals("请选择提货日期", lastToast());

        // the rows were ordered meanwhile elsewhere: the server refuses and the screen closes
        server.list("carts").clear();
        pickDate(order, 0);
        click(order, R.id.commitBtn);
        // The server's refusal closes the order screen and shows its message, and the order count
        // stays as it was.
        idleUntil(order::isFinishing);
        assertEquals("购物车中没有此产品，请刷新购物车", lastToast());
        assertEquals(orders, server.list("orders").size());
    }

    @Test
    public void theStoredOrderShowsInTheOrderQuery() {
        inCart("kehu01", "C01", "M04", 2);
        OfflineOrderActivity order = checkout(openCart("kehu01"));
        companiesShown(order);
        pickDate(order, 0);
        click(order, R.id.commitBtn);
        // The success screen is only a step here; 继续购物 returns home.
        click(next(order), R.id.tv_go_on_shopping_btn);

        BusinessHomeActivity home = BusinessHomeActivity.instance;
        // Tab 4 is the home's 我的 tab, which holds the order-query entry.
        home.getTabHost().getTabWidget().getChildAt(4).performClick();
        Activity my = home.getCurrentActivity();
        click(my, R.id.layout_my_order);
        Activity query = next(my);
        // 查询 with the query screen's defaults finds the new order XS0004 and its sum 7000.00 (two
        // of M04).
        click(query, R.id.tv_find);
        idleUntil(() -> Screens.visibleText(query.getWindow().getDecorView()).contains("XS0004"));
        assertTrue(Screens.visibleText(query.getWindow().getDecorView()).contains("7000.00"));
    }
}
