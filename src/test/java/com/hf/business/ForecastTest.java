/*
 * Drives the sales forecast screen against the stub server as yewu01. open() reaches it from 我的
 * and waits for two seeded rows. The tests check the list texts and the org relation, add goods
 * through the search screen, edit and delete rows, and submit. The submit check reads the screen's
 * private dayStr, which today() overwrites by reflection, so both sides of the 20th are tested
 * whatever the real date is. The server's "forecasts" and "orders" lists are read back to confirm
 * each change.
 */
package com.hf.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.activitys.BusinessSalesForestSearchActivity;
import com.hf.business.activitys.BussinessSalesFoestActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 销售预测：next month's forecast list, add goods from the search, edit tons, delete, submit from the 20th. */
public class ForecastTest extends Jobs {

    @Test
    public void listsTheForecastForNextMonth() {
        BussinessSalesFoestActivity forecast = open();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // Calendar.MONTH counts from 0, so 1 is added, and the month is not zero-padded: a MONTH
        // value of 0 is shown as "-1".
        assertEquals("提交上报日期:" + next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1), text(forecast, R.id.salesForestDate));
        assertEquals("[育肥料 ( 东方 ) , 40kg/包 | 育肥猪配合饲料, 预测数量：, 8.0 吨 , 修改, 删除]", row(forecast, 0));
        assertEquals("[肉鸡料 ( 丰收 ) , 40kg/包 | 肉鸡配合饲料, 预测数量：, 3.0 吨 , 修改, 删除]", row(forecast, 1));
        // The company names arrive later than the rows, so the test waits until the text begins
        // with 发货公司.
        idleUntil(() -> text(forecast, R.id.org_storageOrgName).startsWith("发货公司"));
        assertEquals("[发货公司【示例甲企业】, 付款公司【东方饲料财务部】]", texts(forecast.findViewById(R.id.ll_orgRelation)).toString());
    }

    @Test
    public void addsTheCheckedGoodsOfASearch() {
        BussinessSalesFoestActivity forecast = open();
        click(forecast, R.id.addnewGoods);
        // next() waits for the intent the forecast screen starts and builds the search screen from
        // it.
        BusinessSalesForestSearchActivity search = next(forecast);
        GridView goods = ((PullToRefreshGridView) search.findViewById(R.id.salesForestSearchView)).getRefreshableView();
        idleUntil(() -> goods.getCount() == 20);  // the first page of the 22 products
        click(search, R.id.choosenewGoods);
        // Confirming with nothing checked is refused with a toast.
        assertEquals("请选择至少一种物料", lastToast());
        comeBackTo(search);  // the search screen paused and resumed once: it asks for the first page again
        // This waits for the repeated first-page request, so its answer lands before the search
        // text is typed.
        answered();

        type(search, R.id.search_edit, "鸡");
        settle(); // the search runs a second after the typing stops
        // Each settle runs 500 ms of the looper, so two of them pass the one-second delay;
        // answered then waits for the search reply, and the last settle lets the grid fill.
        settle();
        answered();
        settle();
        assertEquals(4, goods.getCount());  // 肉鸡料, 蛋鸡料, 雏鸡料, 蛋鸡浓缩, each once
        // Checking the first two cells adds M04 and M05, which the server then holds at 4.0 and
        // 1.0 tons.
        goods.getChildAt(0).findViewById(R.id.checkBtn).performClick();
        goods.getChildAt(1).findViewById(R.id.checkBtn).performClick();
        click(search, R.id.choosenewGoods);
        idleUntil(() -> "添加成功".equals(lastToast()));
        assertEquals(4.0, forecastRow("M04").getDoubleValue("materialAmount"), 0);
        assertEquals(1.0, forecastRow("M05").getDoubleValue("materialAmount"), 0);

        search.finish();
        // The forecast screen is resumed by hand, and the test then waits for a third row to
        // appear.
        comeBackTo(forecast);
        idleUntil(() -> rowView(forecast, 2) != null);
        assertEquals("[蛋鸡料 ( 东方 ) , 散装 | 蛋鸡配合饲料, 预测数量：, 1.0 吨 , 修改, 删除]", row(forecast, 2));
    }

    @Test
    public void editsTheTonsOfARow() {
        BussinessSalesFoestActivity forecast = open();
        rowView(forecast, 0).findViewById(R.id.tv_edit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("12.5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "修改成功".equals(lastToast()));
        assertEquals(12.5, forecastRow("M02").getDoubleValue("materialAmount"), 0);
        // The row text changes only after the save is answered, so the test waits for 12.5 before
        // comparing the whole row.
        idleUntil(() -> rowView(forecast, 0) != null && row(forecast, 0).contains("12.5 吨 "));
        assertEquals("[育肥料 ( 东方 ) , 40kg/包 | 育肥猪配合饲料, 预测数量：, 12.5 吨 , 修改, 删除]", row(forecast, 0));
    }

    @Test
    public void deletesARow() {
        BussinessSalesFoestActivity forecast = open();
        // No confirmation dialog is clicked here; the test only waits for the delete toast.
        rowView(forecast, 1).findViewById(R.id.tv_delete).performClick();
        idleUntil(() -> "删除成功".equals(lastToast()));
        ListView list = forecast.findViewById(R.id.salesForestListView);
        idleUntil(() -> list.getCount() == 1);
        assertEquals(1, server.list("forecasts").size());
        // Only M02 remains, so the deleted row 1 held the other seeded material.
        assertEquals("M02", forecastRow("M02").getString("materialID"));
    }

    @Test
    public void submitsTheForecastAsAPlanFromThe20th() throws Exception {
        BussinessSalesFoestActivity forecast = open();
        // Day 25 is on or after the 20th, so submitting is allowed.
        today(forecast, "25");
        click(forecast, R.id.salesForestDate);  // this month instead of the next
        // Item 0 of the list dialog picks this month, and the order's billDate later shows it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(forecast, R.id.finishUpGoods);
        idleUntil(() -> "提交销售预测成功".equals(lastToast()));
        // The submitted forecast becomes order YC0002 with isPlan "1", next to the seeded YC0001.
        JSONObject plan = server.find("orders", "billNumber", "YC0002");
        assertEquals("1", plan.getString("isPlan"));
        assertEquals(2, plan.getJSONArray("entries").size());
        assertEquals(8.0, plan.getJSONArray("entries").getJSONObject(0).getDoubleValue("qty"), 0);
        Calendar now = Calendar.getInstance();
        // The expected date joins the current year, the unpadded month and the day set by today():
        // a MONTH of 2 gives "-3-25".
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-25", plan.getString("billDate"));
        // After a successful submit, the server's forecasts list is empty.
        assertEquals(0, server.list("forecasts").size());
    }

    @Test
    public void submittingBeforeThe20thIsRefused() throws Exception {
        BussinessSalesFoestActivity forecast = open();
        // Day 19 is one day before the allowed range.
        today(forecast, "19");
        // The order count is taken first, so the test can show that a refused submit adds nothing.
        int orders = server.list("orders").size();
        click(forecast, R.id.finishUpGoods);
        // No request is waited for; settle only lets the refusal toast post.
        settle();
        assertEquals("请在20号（包括20号）以后上报下月预测", lastToast());
        assertEquals(orders, server.list("orders").size());
    }

    /** Opens 销售预测 and waits for its two seeded rows. */
    private static BussinessSalesFoestActivity open() {
        BussinessSalesFoestActivity forecast = openFromMy("yewu01", R.id.layout_salesForest);
        ListView list = forecast.findViewById(R.id.salesForestListView);
        idleUntil(() -> list.getCount() == 2);
        settle();
        return forecast;
    }

    /** The day of the month the screen read when it opened (it checks it on submit). */
    private static void today(Activity forecast, String day) throws Exception {
        // dayStr is set after the screen has opened, so the submit check reads the test's day, not
        // the one the screen read.
        Field dayStr = BussinessSalesFoestActivity.class.getDeclaredField("dayStr");
        dayStr.setAccessible(true);
        dayStr.set(forecast, day);
    }

    /** The user comes back to a screen from the one it started. */
    private static void comeBackTo(Activity screen) {
        // Pausing and then resuming through instrumentation runs the screen's onPause and onResume
        // work, as returning from another screen does.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
    }

    private JSONObject forecastRow(String materialID) {
        return server.find("forecasts", "materialID", materialID);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View rowView(Activity forecast, int position) {
        // getChildAt counts the ListView's current child views, so a position is taken among the
        // rows laid out.
        return ((ListView) forecast.findViewById(R.id.salesForestListView)).getChildAt(position);
    }

    private static String row(Activity forecast, int position) {
        return texts(rowView(forecast, position)).toString();
    }
}
