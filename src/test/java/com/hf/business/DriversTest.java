/*
 * Exercises the driver management screen opened from the 我的 tab. It covers listing a user's
 * drivers in a pull-to-refresh grid, adding one, setting a validity date, resetting a password and
 * deleting a driver, and, for a salesperson, choosing the customer through a popup first. Each
 * test logs in and opens the screen with openDrivers. Rows are then taken by index through row(),
 * which waits for the grid's adapter count before reading the child view. Results are checked both
 * on screen, by toasts and row texts, and on the stub server by the drivers records keyed on ID
 * card number.
 */
package com.hf.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.activitys.BusinessAddDriverActivity;
import com.hf.business.activitys.BusinessHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 配送员管理 (我的 → 配送员): list, add, change validity, reset password, delete; the customer picker. */
public class DriversTest extends Jobs {

    /**
     * The entry is waited for until it is visible before it is tapped; next(my) returns the screen
     * started from the 我的 page.
     */
    private BusinessAddDriverActivity openDrivers(String user) {
        BusinessHomeActivity home = login(user);
        home.getTabHost().setCurrentTabByTag("我的");
        Activity my = home.getCurrentActivity();
        idleUntil(() -> my.findViewById(R.id.layout_adddriver).getVisibility() == View.VISIBLE);
        click(my, R.id.layout_adddriver);
        return next(my);
    }

    private static GridView grid(Activity drivers) {
        // Rows are read from the refreshable view inside the pull-to-refresh wrapper, not from the
        // wrapper itself.
        return ((PullToRefreshGridView) drivers.findViewById(R.id.warelist)).getRefreshableView();
    }

    /** Waits until the list shows n drivers and returns the row at index. */
    private static View row(Activity drivers, int n, int index) {
        GridView grid = grid(drivers);
        // getChildAt only returns views that exist, so the wait on the adapter count comes before
        // the child is taken.
        idleUntil(() -> grid.getAdapter().getCount() == n);
        settle();
        return grid.getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Driver records are matched on the ID card number typed into the form.
     */
    private JSONObject driver(String card) {
        return server.find("drivers", "idCardNo", card);
    }

    @Test
    public void customerListsAddsEditsResetsAndDeletesDrivers() {
        BusinessAddDriverActivity drivers = openDrivers("kehu01");
        // The customer starts with a single driver.
        assertEquals("孙师傅", text(row(drivers, 1, 0), R.id.tv_2));

        type(drivers, R.id.et_name, "周师傅");
        type(drivers, R.id.et_idcard, "370101199001010055");
        type(drivers, R.id.et_phone, "13700000055");
        click(drivers, R.id.addDriver);
        // Once the add toast shows, the grid must grow to two rows with the new driver last.
        idleUntil(() -> "添加成功".equals(lastToast()));
        View added = row(drivers, 2, 1);
        assertEquals("周师傅", text(added, R.id.tv_2));
        // The new driver is linked to the logged-in customer's id.
        assertEquals("CU01", driver("370101199001010055").getString("customerID"));

        added.findViewById(R.id.tv_edit).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 5 is June and the server stores 2031-06-30.
        date.updateDate(2031, 5, 30);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "编辑成功".equals(lastToast()));
        assertEquals("2031-06-30", driver("370101199001010055").getString("validityDate"));
        GridView grid = grid(drivers);  // the list is asked for again after the edit
        // The wait checks the second row's date text, so the refreshed row is read rather than the
        // old view.
        idleUntil(() -> grid.getChildCount() == 2 && "2031-06-30".equals(text(grid.getChildAt(1), R.id.tv_4)));
        grid.getChildAt(0).findViewById(R.id.tv_edit).performClick();  // the same date for the other driver
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2031, 5, 30);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // For the first driver, the server record is checked directly instead of waiting for a
        // toast.
        answered();
        assertEquals("2031-06-30", driver("370101198801010031").getString("validityDate"));

        // The reset dialog needs the new password twice and the driver's phone.
        row(drivers, 2, 1).findViewById(R.id.tv_pd).performClick();
        AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) reset.findViewById(R.id.et_setpd)).setText("654321");
        ((TextView) reset.findViewById(R.id.et_surepd)).setText("654321");
        ((TextView) reset.findViewById(R.id.et_phone)).setText("13700000055");
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "修改密码成功".equals(lastToast()));
        // On success the dialog closes itself.
        assertFalse(reset.isShowing());

        // Deleting asks for confirmation, and the positive button confirms it.
        row(drivers, 2, 1).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除成功".equals(lastToast()));
        // The grid falls back to one row and the server record is gone.
        row(drivers, 1, 0);
        assertNull(driver("370101199001010055"));
    }

    @Test
    public void resetDriverLogsInWithTheNewPassword() {
        // Resets the existing driver's password, then logs in with that driver's phone and the new
        // password.
        BusinessAddDriverActivity drivers = openDrivers("kehu01");
        row(drivers, 1, 0).findViewById(R.id.tv_pd).performClick();
        AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) reset.findViewById(R.id.et_setpd)).setText("888888");
        ((TextView) reset.findViewById(R.id.et_surepd)).setText("888888");
        ((TextView) reset.findViewById(R.id.et_phone)).setText("13700000031");
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "修改密码成功".equals(lastToast()));

        BusinessHomeActivity home = next(typeLogin("13700000031", "888888"));
        // A driver's home has two tabs.
        assertEquals(2, home.getTabHost().getTabWidget().getTabCount());
    }

    @Test
    public void salesPersonPicksTheCustomer() {
        // A salesperson picks the customer in a popup list before any drivers are shown.
        BusinessAddDriverActivity drivers = openDrivers("yewu01");
        click(drivers, R.id.et_customer);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView customers = picker.getContentView().findViewById(R.id.listView1);
        // The adapter may still be null while the list loads, so it is checked before counting.
        idleUntil(() -> customers.getAdapter() != null && customers.getAdapter().getCount() == 3);
        settle();
        View first = customers.getChildAt(0);
        // Choosing the first customer fills the field and loads that customer's drivers.
        customers.performItemClick(first, 0, 0);
        assertEquals("张三养殖场", ((TextView) drivers.findViewById(R.id.et_customer)).getText().toString());
        assertEquals("孙师傅", text(row(drivers, 1, 0), R.id.tv_2));
    }

    @Test
    public void screenRefusesShortMobileAndPassword() {
        BusinessAddDriverActivity drivers = openDrivers("kehu01");
        type(drivers, R.id.et_name, "周师傅");
        type(drivers, R.id.et_idcard, "370101199001010055");
        // The phone has ten digits instead of eleven, so the phone check refuses it.
        type(drivers, R.id.et_phone, "1370000005");
        click(drivers, R.id.addDriver);
        settle();
        assertEquals("请输入正确手机号码！", lastToast());

        row(drivers, 1, 0).findViewById(R.id.tv_pd).performClick();
        AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) reset.findViewById(R.id.et_setpd)).setText("12345");
        ((TextView) reset.findViewById(R.id.et_surepd)).setText("12345");
        ((TextView) reset.findViewById(R.id.et_phone)).setText("13700000031");
        // A five-digit password fails the six-digit check, and the dialog stays open.
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("请输入6位有效密码", lastToast());
        assertTrue(reset.isShowing());
        // Neither refused change reached the server: there is still one driver, and the stored
        // password is still StubServer.md5 of the default PASSWORD.
        assertEquals(1, server.list("drivers").size());
        assertEquals(com.hf.stubserver.StubServer.md5(PASSWORD), server.user("13700000031").getString("password"));
    }
}
