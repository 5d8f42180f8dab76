/*
 * Checks the tabbed home screen after logging in as seeded users. tab() clicks a tab and settles,
 * badge() reads the count view on tab 3, and cartRow() writes cart rows into the stub server
 * before login, so the badge count comes from them. Other tests check the company relation that
 * the pay tab saves in prefs and in the server session, the return to the login screen after a
 * transport error or a lost session, and the double back press that leaves the app.
 */
package com.hf.business;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hf.business.activitys.BusinessActivity;
import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.activitys.BusinessLoginActivity;
import com.hf.business.activitys.BusinessPayActivity;
import com.hf.business.utils.SprefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页：switching tabs, the cart badge, the chosen shipping company, logout, back twice to leave. */
public class HomeTest extends Jobs {

    private static void tab(BusinessHomeActivity home, int index) {
        home.getTabHost().getTabWidget().getChildAt(index).performClick();
        settle();
    }

    private TextView badge(BusinessHomeActivity home) {
        // The cart badge lives in the tab widget's child at index 3.
        return (TextView) home.getTabHost().getTabWidget().getChildAt(3).findViewById(R.id.number_textview);
    }

    /** A row of the user's cart as the server stores it. */
    private void cartRow(String loginName, String materialID, double tons) {
        // new JSONObject(true) keeps keys in insertion order.
        JSONObject c = new JSONObject(true);
        // All rows share carID CART9, while entryID is new for each row.
        c.put("carID", "CART9");
        c.put("entryID", server.newId("CE"));
        c.put("loginName", loginName);
        c.put("companyID", "C01");
        c.put("materialID", materialID);
        c.put("materialAmount", tons);
        server.list("carts").add(c);
    }

    @Test
    public void tabsSwitch() {
        BusinessHomeActivity home = login("yewu01");
        TabHost tabs = home.getTabHost();
        tab(home, 2);
        assertEquals("订货", tabs.getCurrentTabTag());
        assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof BusinessActivity);
        tab(home, 1);
        assertEquals("付款", tabs.getCurrentTabTag());
        tab(home, 4);
        assertEquals("我的", tabs.getCurrentTabTag());

        // For the driver, index 0 is 付款 and shows BusinessPayActivity, so its tabs are laid out
        // differently from yewu01's.
        BusinessHomeActivity driver = login("13700000031");
        tab(driver, 0);
        assertEquals("付款", driver.getTabHost().getCurrentTabTag());
        assertTrue(driver.getLocalActivityManager().getCurrentActivity() instanceof BusinessPayActivity);
    }

    @Test
    public void assortPersonOnlyOpensMine() {
        BusinessHomeActivity home = login("peihuo01");
        // Each of tabs 0 to 3 is refused with a toast, and the current tab stays 我的.
        for (int i = 0; i < 4; i++) {
            tab(home, i);
            assertEquals("协调员账户不具备此权限", lastToast());
            assertEquals("我的", home.getTabHost().getCurrentTabTag());
        }
    }

    @Test
    public void cartBadgeCountsTheCartsRows() {
        cartRow("kehu01", "M01", 5);
        cartRow("kehu01", "M02", 12.5);
        BusinessHomeActivity home = login("kehu01");
        idleUntil(() -> badge(home).getVisibility() == View.VISIBLE);
        // Two rows give "2", so the badge counts rows, not tons (5 + 12.5).
        assertEquals("2", badge(home).getText().toString());
    }

    @Test
    public void cartBadgeShows99PlusOverNinetyNineRows() {
        // 120 rows cycle through M01 to M06 by i % 6 + 1, more than 99, so the badge shows 99+.
        for (int i = 0; i < 120; i++) cartRow("kehu01", "M0" + (i % 6 + 1), 1);
        BusinessHomeActivity customer = login("kehu01");
        idleUntil(() -> badge(customer).getVisibility() == View.VISIBLE);
        assertEquals("99+", badge(customer).getText().toString());
    }

    @Test
    public void payTabSavesTheDefaultShippingCompany() {
        BusinessHomeActivity home = login("kehu01");
        // The pay tab is opened only after the customerID pref is saved.
        idleUntil(() -> !"".equals(SprefsUtil.getData(home, "customerID", "")));
        tab(home, 1);
        // The pay tab's activity is looked up by its tag, 付款.
        BusinessPayActivity pay = (BusinessPayActivity) home.getLocalActivityManager().getActivity("付款");
        idleUntil(() -> "ST01".equals(SprefsUtil.getData(home, "storageOrgUnitID", "")));
        assertEquals("示例甲企业", SprefsUtil.getData(home, "storageOrgUnitName", ""));
        assertEquals("FI01", SprefsUtil.getData(home, "financeOrgUnitID", ""));
        assertEquals("东方饲料财务部", SprefsUtil.getData(home, "financeOrgUnitName", ""));
        assertEquals("0", SprefsUtil.getData(home, "isCenterSettle", ""));
        assertEquals("发货公司【示例甲企业】", ((TextView) pay.findViewById(R.id.pay_storageOrgName)).getText().toString());
        // The relation is also sent to the server: some session must hold an orgRelation with
        // ST01.
        idleUntil(() -> server.sessions().values().stream()
                .anyMatch(s -> ((JSONObject) s).getJSONObject("orgRelation") != null
                        && "ST01".equals(((JSONObject) s).getJSONObject("orgRelation").getString("storageOrgUnitID"))));
    }

    @Test
    public void transportErrorOfTheBadgeLogsOut() {
        BusinessLoginActivity login = typeLogin("kehu01", PASSWORD);
        // The server stops only after login has started home, so the home screen's badge request
        // is the one that fails.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        server.stop();
        BusinessHomeActivity home = next(login);
        idleUntil(() -> isLogin(shadowOf((Activity) home).peekNextStartedActivity()));
        assertTrue(home.isFinishing());
    }

    private static boolean isLogin(Intent intent) {
        return intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(BusinessLoginActivity.class.getName());
    }

    @Test
    public void code201FromTheGoodsListLogsOut() {
        BusinessHomeActivity home = login("yewu01");
        settle();
        // Clearing every server session leaves the app's session unknown, so opening 订货 ends with
        // a started login screen and home finishing.
        server.sessions().clear();
        tab(home, 2);
        idleUntil(() -> isLogin(shadowOf((Activity) home).peekNextStartedActivity()));
        assertTrue(home.isFinishing());
    }

    @Test
    public void backTwiceLeaves() throws InterruptedException {
        BusinessHomeActivity home = login("yewu01");
        back(home);
        assertEquals("再按一次退出程序", lastToast());
        Thread.sleep(2100); // the app reads the wall clock
        // The toast is reset so the assertion sees the second press's own toast.
        ShadowToast.reset();
        back(home);
        assertEquals("再按一次退出程序", lastToast());
        // The second press, after the pause, only shows the toast and starts nothing.
        assertNull(shadowOf((Activity) home).peekNextStartedActivity());
        back(home);
        // A third press soon after the second starts an intent with the HOME category.
        assertTrue(shadowOf((Activity) home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    private static void back(Activity screen) {
        // Only an ACTION_DOWN event is sent.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
