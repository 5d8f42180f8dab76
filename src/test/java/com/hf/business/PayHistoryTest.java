/*
 * Tests the payment-history screen opened from 我的: each test opens it for a user, presses 查询 and
 * reads the grid's rows by their billNumber field. find resets toasts first, so the count toast of
 * the new page, written as shown/total such as 4/4, is what ends the wait; rows and row read the
 * adapter's items and views directly. Filters are set through dialog items by position, the
 * salesperson's customer through a popup list, and the next page is loaded by a synthetic upward
 * drag. Row buttons 查询明细 and 通知补单 are checked by their toasts and the server's payment records.
 */
package com.hf.business;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.activitys.BusinessPayHisActivity;
import com.hf.business.activitys.MyBusinessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 付款记录 (我的 → 付款记录): a customer's payments of a date range, pages of 10, drivers' filters, 查询明细 and 通知补单. */
public class PayHistoryTest extends Jobs {

    private static BusinessPayHisActivity open(String user) {
        MyBusinessActivity my = mine(user);
        click(my, R.id.layout_pay_his);
        BusinessPayHisActivity screen = next(my);
        // settle lets the screen's opening work finish before the test reads it.
        settle();
        return screen;
    }

    private static GridView grid(BusinessPayHisActivity screen) {
        return ((PullToRefreshGridView) screen.findViewById(R.id.warelist)).getRefreshableView();
    }

    /** Presses 查询 and waits for the first page (its count toast, or the empty view). */
    private static void find(BusinessPayHisActivity screen) {
        // Without the reset, an older toast would end the wait at once.
        ShadowToast.reset();
        click(screen, R.id.tv_find);
        // An empty result shows the empty view instead of a count toast, so either one ends the
        // wait.
        idleUntil(() -> lastToast() != null || screen.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        settle();
    }

    /** The flow numbers of the list's rows. */
    private static List<String> rows(BusinessPayHisActivity screen) {
        List<String> out = new ArrayList<>();
        // Each item is a map whose billNumber field is the flow number.
        for (int i = 0; i < grid(screen).getCount(); i++) out.add(((Map<?, ?>) grid(screen).getItemAtPosition(i)).get("billNumber").toString());
        return out;
    }

    /** The row of this flow number, as the list draws it. */
    private static View row(BusinessPayHisActivity screen, String billNumber) {
        GridView grid = grid(screen);
        // The flow number must be in the list; otherwise indexOf gives -1 and the adapter is asked
        // for that position.
        return grid.getAdapter().getView(rows(screen).indexOf(billNumber), null, grid);
    }

    private static void choose(BusinessPayHisActivity screen, int viewId, int item) {
        click(screen, viewId);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** A finger drags the list up past its end. */
    private static void pullUp(GridView grid) {
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px above the grid's bottom edge, at its horizontal middle.
        float x = grid.getWidth() / 2f, y = grid.getHeight() - 10;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 100 moves, 10 ms and 100 px apart, carry the finger 10000 px up, and the lift at t +
        // 1010 ends the gesture.
        for (int i = 1; i <= 100; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 100, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, x, y - 10000, 0));
    }

    @Test
    public void customerSeesTodaysPayments() {
        BusinessPayHisActivity screen = open("kehu01");
        assertEquals("张三养殖场", ((TextView) screen.findViewById(R.id.et_customer)).getText().toString());
        find(screen);
        assertEquals(List.of("EB0001", "EB0201", "EB0202", "EB0203"), rows(screen));
        // 4/4 means four rows shown of four found.
        assertEquals("4/4", lastToast());
        assertEquals("是", ((TextView) row(screen, "EB0001").findViewById(R.id.tv_4)).getText().toString());
        assertEquals("U刷支付", ((TextView) row(screen, "EB0001").findViewById(R.id.tv_2)).getText().toString());
    }

    @Test
    public void salesPersonPullsUpForTheNextPageOfTheFilter() {
        // A copy of EB0111 under a new number with payStatus 0 brings this filter's total to 11,
        // one more than a page.
        JSONObject unpaid = (JSONObject) server.find("payments", "ebankNo", "EB0111").clone();
        server.list("payments").add(unpaid.fluentPut("ebankNo", "EB0112").fluentPut("payStatus", "0"));
        BusinessPayHisActivity screen = open("yewu01");
        click(screen, R.id.et_customer);
        ListView list = popup().findViewById(R.id.listView1);
        idleUntil(() -> list.getAdapter() != null);
        // Row 1 of the customer popup is the customer whose payments are queried.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        choose(screen, R.id.query_jystatus_rel, 1);
        find(screen);
        // The first page holds 10 of the 11; the pull loads the last one and the toast becomes
        // 11/11.
        assertEquals(10, grid(screen).getCount());
        assertEquals("10/11", lastToast());
        pullUp(grid(screen));
        idleUntil(() -> grid(screen).getCount() == 11);
        assertEquals("11/11", lastToast());
    }

    @Test
    public void driverFiltersByStatusAndPayType() {
        BusinessPayHisActivity screen = open("13700000031");
        find(screen);
        assertEquals(List.of("EB0201", "EB0202", "EB0203"), rows(screen));
        // Item 2 of the status dialog is 未完成支付, which drops EB0201.
        choose(screen, R.id.query_jystatus_rel, 2);
        assertEquals("未完成支付", ((TextView) screen.findViewById(R.id.query_jystatus_val)).getText().toString());
        find(screen);
        assertEquals(List.of("EB0202", "EB0203"), rows(screen));
        // Item 7 of the pay-type dialog leaves only EB0203.
        choose(screen, R.id.query_paytype_rel, 7);
        find(screen);
        assertEquals(List.of("EB0203"), rows(screen));
    }

    @Test
    public void detailAndRepairOfUnpaidPayments() {
        BusinessPayHisActivity screen = open("13700000031");
        find(screen);
        row(screen, "EB0202").findViewById(R.id.tv_detail).performClick();
        // 查询明细 answers with a toast that starts with the flow number.
        idleUntil(() -> lastToast() != null && lastToast().startsWith("流水号：EB0202"));
        row(screen, "EB0202").findViewById(R.id.tv_notice).performClick();
        // The bank has not confirmed EB0202, so 通知补单 is refused and the row still reads 否 after
        // settling.
        idleUntil(() -> "银行未确认支付，无法补单".equals(lastToast()));
        settle();
        assertEquals("否", ((TextView) row(screen, "EB0202").findViewById(R.id.tv_4)).getText().toString());

        // 易POS: the ChinaUMS query answers not paid, so the store is not notified
        row(screen, "EB0203").findViewById(R.id.tv_notice).performClick();
        idleUntil(() -> "查询银行结果此订单未支付成功".equals(lastToast()));
        settle();
        // Neither a notified mark nor a status change is stored for EB0203.
        assertNull(server.find("payments", "ebankNo", "EB0203").get("notified"));
        assertEquals("0", server.find("payments", "ebankNo", "EB0203").getString("payStatus"));
    }
}
