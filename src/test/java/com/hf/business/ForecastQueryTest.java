/*
 * Drives the forecast query screen against the stub server. Each test opens it from the 我的 tab as
 * yewu01, confirms the month picker, and waits for the seeded plan order YC0001 with its two item
 * rows. The tests then read row texts, change an item's tons through a dialog, delete an item, or
 * move the order's billDate and query again by month. Assertions check both what the screen lists
 * and what the server stores, read back through plan(). rows() filters one mixed list by a view
 * id, so order rows and item rows come from the same children.
 */
package com.hf.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.hf.business.activitys.BussinessSearchForestActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** 预测查询：a month's plan orders, editing and deleting their items; each month's range ends on its last day. */
public class ForecastQueryTest extends Jobs {

    @Test
    public void listsThePlanOrdersOfTheChosenMonth() {
        BussinessSearchForestActivity query = open();
        // The date is read from the server's order rather than written out, so the expected text
        // follows the seed.
        assertEquals("[单号：, YC0001, 保存, 日期：, " + plan().getString("billDate") + ", 金额：, 70600.00, 备注：, 预测]", texts(rows(query, R.id.billNumber).get(0)).toString());
        assertEquals("[乳猪配合饲料, 规格：, 40, 包数：, 250, 数量(吨)：, 10.0, 修改, 删除]", texts(rows(query, R.id.tv_edit).get(0)).toString());
        // An item with spec 0 and 0 bags still lists its tons, 6.0.
        assertEquals("[蛋鸡配合饲料, 规格：, 0, 包数：, 0, 数量(吨)：, 6.0, 修改, 删除]", texts(rows(query, R.id.tv_edit).get(1)).toString());
    }

    @Test
    public void editsTheTonsOfAnItem() {
        BussinessSearchForestActivity query = open();
        // "." is no number of tons, and bags must be whole: neither is sent
        rows(query, R.id.tv_edit).get(0).findViewById(R.id.tv_edit).performClick();
        // Each click on 修改 shows a new dialog, and getLatestAlertDialog returns the one just
        // shown.
        AlertDialog dot = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dot.findViewById(R.id.etname)).setText(".");
        dot.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the validation toast post before it is read.
        settle();
        assertEquals("请输入正确的数量", lastToast());
        rows(query, R.id.tv_edit).get(0).findViewById(R.id.tv_edit).performClick();
        AlertDialog bags = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking R.id.bao switches the input to bags, where 4.5 is refused for not being whole.
        bags.findViewById(R.id.bao).performClick();
        ((EditText) bags.findViewById(R.id.etname)).setText("4.5");
        bags.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // answered confirms that no request is still out before the toast and the stored quantity
        // are checked.
        answered();
        assertEquals("包数必须为整数", lastToast());
        assertEquals(bags, ShadowDialog.getLatestDialog()); // no request, so no loading dialog after it
        // The server still holds the seeded 10.0, so neither refused input reached it.
        assertEquals(10.0, plan().getJSONArray("entries").getJSONObject(0).getDoubleValue("qty"), 0);

        rows(query, R.id.tv_edit).get(0).findViewById(R.id.tv_edit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etname)).setText("12");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success toast comes from a network callback, so the main looper is run until it
        // shows.
        idleUntil(() -> "修改成功!".equals(lastToast()));
        assertEquals(12.0, plan().getJSONArray("entries").getJSONObject(0).getDoubleValue("qty"), 0);
        // After the save, the test waits until the list again holds two item rows and the first
        // one shows 12.0.
        idleUntil(() -> rows(query, R.id.tv_edit).size() == 2 && texts(rows(query, R.id.tv_edit).get(0)).contains("12.0"));
    }

    @Test
    public void deletesAnItem() {
        BussinessSearchForestActivity query = open();
        // Row 1 is the 蛋鸡配合饲料 item, and its delete asks for confirmation through a dialog's
        // positive button.
        rows(query, R.id.tv_edit).get(1).findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除成功!".equals(lastToast()));
        // Only one of the two seeded entries is left on the server.
        assertEquals(1, plan().getJSONArray("entries").size());
        idleUntil(() -> rows(query, R.id.tv_edit).size() == 1);
    }

    @Test
    public void everyMonthsRangeEndsOnItsLastDay() {
        BussinessSearchForestActivity query = open();
        List<YearMonth> months = new ArrayList<>();
        // The twelve months of 2024 plus February 2023 cover 31-day and 30-day months, a 29-day
        // February and a 28-day one.
        for (int m = 1; m <= 12; m++) months.add(YearMonth.of(2024, m));
        months.add(YearMonth.of(2023, 2));
        for (YearMonth month : months) {
            // The order is dated on the month's last day, so it is listed only if the queried
            // range includes that day.
            plan().put("billDate", month.atEndOfMonth().toString());
            click(query, R.id.tv_find);
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            ((NumberPicker) picker.findViewById(R.id.np_ymd_year)).setValue(month.getYear());
            ((NumberPicker) picker.findViewById(R.id.np_ymd_month)).setValue(month.getMonthValue());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // For example, for 2024-02 the single order row must show 2024-02-29.
            idleUntil(() -> rows(query, R.id.billNumber).size() == 1
                    && texts(rows(query, R.id.billNumber).get(0)).contains(month.atEndOfMonth().toString()));
        }
    }

    /** Opens 预测查询 and confirms the month its picker shows (this month). */
    private static BussinessSearchForestActivity open() {
        // The screen shows a month picker on arrival, and its positive button queries the month it
        // shows.
        BussinessSearchForestActivity query = openFromMy("yewu01", R.id.layout_salesForestSearch);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> rows(query, R.id.tv_edit).size() == 2);
        settle();
        return query;
    }

    private JSONObject plan() {
        // The order is looked up on the server on every call, so it reflects edits made since the
        // last call.
        return server.find("orders", "billNumber", "YC0001");
    }

    /** The shown rows of the order list that hold the view id (R.id.billNumber: orders; R.id.tv_edit: their items). */
    private static List<View> rows(BussinessSearchForestActivity query, int id) {
        // The list is the first child of order_info_layout, and its children mix order rows with
        // item rows.
        ViewGroup list = (ViewGroup) ((ViewGroup) query.findViewById(R.id.order_info_layout)).getChildAt(0);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child is kept when the id occurs anywhere inside it: order rows hold billNumber
            // and item rows hold tv_edit.
            if (list.getChildAt(i).findViewById(id) != null) out.add(list.getChildAt(i));
        }
        return out;
    }
}
