/*
 * Exercises the order query screen reached from 我的: a customer's orders and totals, the status,
 * gift and type filters, editing and deleting a saved order's item, paying from a row, and picking
 * the customer as a sales person. open and find bring the screen to a settled state, find waiting
 * until either the totals bar or the empty view shows. shown and shownView consider only views on
 * screen, since every list row reuses the same ids. Edits and deletes are checked against the stub
 * server's order B3 through entry.
 */
package com.hf.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.activitys.BusinessOrderQuery;
import com.hf.business.activitys.BusinessOrderQueryActivity;
import com.hf.business.activitys.MyBusinessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 订单查询 (我的 → 订单查询): orders and issued bills of a customer, filters, totals, edit, delete, pay. */
public class OrderQueryTest extends Jobs {

    private static BusinessOrderQueryActivity open(String user) {
        MyBusinessActivity my = mine(user);
        click(my, R.id.layout_my_order);
        BusinessOrderQueryActivity screen = next(my);
        // Settling lets the opening requests fill the screen before a test reads it.
        settle();
        return screen;
    }

    /** Presses 查询 and waits for the answer (the totals or the empty view). */
    private static void find(BusinessOrderQueryActivity screen) {
        // After a query the screen shows either the totals bar or the empty view, so waiting on
        // either covers both outcomes.
        click(screen, R.id.tv_find);
        idleUntil(() -> screen.findViewById(R.id.ll_zongliang).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        settle();
    }

    private static String text(BusinessOrderQueryActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of the shown views with this id (one per list row). */
    private static List<String> shown(BusinessOrderQueryActivity screen, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(screen.getWindow().getDecorView(), id)) {
            // Only views on screen count, so rows that are hidden are left out of the result.
            if (v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    private static View shownView(BusinessOrderQueryActivity screen, int id) {
        for (View v : views(screen.getWindow().getDecorView(), id)) if (v.isShown()) return v;
        // Fails the test when no view with the id is shown, instead of returning null.
        throw new AssertionError("nothing shown");
    }

    private static void choose(int viewId, BusinessOrderQueryActivity screen, int item) {
        click(screen, viewId);
        // Clicking the field opens a choice dialog; item is the zero-based index of the entry
        // clicked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void customerListsTheOrdersOfTheLastWeekWithTotals() {
        BusinessOrderQueryActivity screen = open("kehu01");
        assertEquals("张三养殖场", text(screen, R.id.et_customer));
        // A customer cannot pick another customer, so the picker icon is hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_customer).getVisibility());
        idleUntil(() -> !text(screen, R.id.pay_storageOrgName).isEmpty());  // the customer's org relation, asked on opening
        assertEquals("发货公司:【示例甲企业】", text(screen, R.id.pay_storageOrgName));
        find(screen);
        // Only bills XS0001 and XS0003 are listed; their totals are 10.0 in quantity, 265 in the
        // associate quantity and 30500.00 in amount.
        assertEquals(List.of("XS0001", "XS0003"), shown(screen, R.id.billNumber));
        assertEquals("10.0", text(screen, R.id.tv_allQty));
        assertEquals("265", text(screen, R.id.tv_allAssociateQty));
        assertEquals("30500.00", text(screen, R.id.tv_allAmount));
    }

    @Test
    public void statusAndGiftFiltersNarrowTheOrders() {
        BusinessOrderQueryActivity screen = open("kehu01");
        // Status item 2 leaves XS0001 alone; gift item 2 then leaves a single product row, with
        // quantity 1.0.
        choose(R.id.query_status_rel, screen, 2);
        find(screen);
        assertEquals(List.of("XS0001"), shown(screen, R.id.billNumber));
        choose(R.id.query_give_rel, screen, 2);
        find(screen);
        assertEquals(List.of("母猪浓缩饲料"), shown(screen, R.id.materialName));
        assertEquals("1.0", text(screen, R.id.tv_allQty));
    }

    @Test
    public void issuedBillsListTheShippedOrder() {
        BusinessOrderQueryActivity screen = open("kehu01");
        choose(R.id.query_status_rel, screen, 1);  // 已开票, chosen while the type is still 销售订单
        // Type item 1 switches to issued bills, whose label is the order_query_type_2 string.
        choose(R.id.query_type_rel, screen, 1);
        assertEquals(screen.getString(R.string.order_query_type_2), text(screen, R.id.query_type_val));
        find(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());  // no invoiced bill
        choose(R.id.query_status_rel, screen, 2);  // 已出库
        find(screen);
        // Both item rows of the shipped bill show 已出库, and 6.0 and 16500.00 are that bill's
        // totals.
        assertEquals(List.of("XS0001"), shown(screen, R.id.billNumber));
        assertEquals(List.of("已出库", "已出库"), shown(screen, R.id.statusTos));
        assertEquals("6.0", text(screen, R.id.tv_allQty));
        assertEquals("16500.00", text(screen, R.id.tv_allAmount));
    }

    @Test
    public void savedOrderItemIsEditedInTonsAndInPacks() {
        BusinessOrderQueryActivity screen = open("kehu01");
        find(screen);
        // Editing in tons sends the number as is, so entry E5's qty becomes 6.
        edit(screen, "6", false);
        idleUntil(() -> "修改成功!".equals(lastToast()));
        assertEquals(6.0, entry("E5").getDoubleValue("qty"), 0);

        find(screen);
        // In packs the count must be whole: 12.5 is refused on the device and nothing is sent.
        edit(screen, "12.5", true);
        settle();
        assertEquals("包数必须为整数", lastToast());
        edit(screen, "200", true);
        // 200 packs are stored on the server as qty 8.0.
        idleUntil(() -> entry("E5").getDoubleValue("qty") == 8.0);
    }

    private static void edit(BusinessOrderQueryActivity screen, String qty, boolean packs) {
        // Edits the first shown item; bao switches the dialog to packs before the quantity is
        // typed, and the positive button sends it.
        shownView(screen, R.id.tv_edit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (packs) dialog.findViewById(R.id.bao).performClick();
        ((TextView) dialog.findViewById(R.id.etname)).setText(qty);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private JSONObject entry(String id) {
        // Searches saved order B3's entries by entryid and returns null when none matches; once B3
        // is deleted the lookup has no order to read entries from.
        for (Object e : server.find("orders", "billID", "B3").getJSONArray("entries")) {
            if (((JSONObject) e).getString("entryid").equals(id)) return (JSONObject) e;
        }
        return null;
    }

    @Test
    public void deletingTheLastItemDeletesTheSavedOrder() {
        BusinessOrderQueryActivity screen = open("kehu01");
        find(screen);
        // The first shown delete removes the only item of saved order B3, which removes the order
        // itself; the list then shows XS0001 alone.
        shownView(screen, R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.find("orders", "billID", "B3") == null);
        idleUntil(() -> shown(screen, R.id.billNumber).equals(List.of("XS0001")));
    }

    @Test
    public void payButtonOpensThePayTabWithTheAmount() {
        BusinessOrderQueryActivity screen = open("kehu01");
        find(screen);
        // The second view found with the pay id belongs to the row whose amount 14000.00 is
        // carried into the 付款 tab's money field.
        views(screen.getWindow().getDecorView(), R.id.zhijiefukuan).get(1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("付款", BusinessHomeActivity.instance.getTabHost().getCurrentTabTag());
        Activity pay = BusinessHomeActivity.instance.getLocalActivityManager().getCurrentActivity();
        assertEquals("14000.00", ((TextView) pay.findViewById(R.id.et_money)).getText().toString());
    }

    @Test
    public void salesPersonPicksTheCustomer() {
        BusinessOrderQueryActivity screen = open("yewu01");
        click(screen, R.id.pick_up_person);
        ListView list = popup().findViewById(R.id.listView1);
        idleUntil(() -> list.getAdapter() != null);
        // The sales person's customer popup lists three customers; index 1 picks the second, whose
        // only listed bill is XS0002.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("李四养殖场", text(screen, R.id.et_customer));
        idleUntil(() -> !text(screen, R.id.pay_storageOrgName).isEmpty());
        find(screen);
        assertEquals(List.of("XS0002"), shown(screen, R.id.billNumber));
    }

    @Test
    public void rangeWithoutOrdersShowsTheEmptyList() {
        BusinessOrderQueryActivity screen = open("kehu01");
        // A range with no orders gives the empty view and no bill numbers.
        type(screen, R.id.tv_order_query_starttime, "2020-01-01");
        type(screen, R.id.tv_order_query_endtime, "2020-01-31");
        find(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
        assertTrue(shown(screen, R.id.billNumber).isEmpty());
    }

    @Test
    public void olderScreenPicksACustomer() {
        login("yewu01");
        // The older query screen is started directly, with an empty intent, after logging in.
        BusinessOrderQuery screen = start(BusinessOrderQuery.class, new Intent());
        click(screen, R.id.pick_up_person);
        ListView list = popup().findViewById(R.id.listView1);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Index 2 puts the third customer's name into the customer field.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("王五家庭农场", ((TextView) screen.findViewById(R.id.et_customer)).getText().toString());
    }
}
