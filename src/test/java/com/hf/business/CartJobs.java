package com.hf.business;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.activitys.OfflineCartActivity;
import com.hf.business.activitys.OfflineOrderActivity;
import com.hf.business.utils.SprefsUtil;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the cart and order tests share: cart rows in the server's state, the cart tab, its rows, popups, checkout. */
abstract class CartJobs extends Jobs {

    /** A product in the user's cart of a company (as the 订货 tab's cart button leaves it in the server's state). */
    protected void inCart(String loginName, String companyID, String materialID, double tons) {
        String carID = null;
        for (Object o : server.list("carts")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("loginName").equals(loginName) && c.getString("companyID").equals(companyID)) carID = c.getString("carID");
        }
        JSONObject row = new JSONObject(true);
        row.put("carID", carID != null ? carID : server.newId("CART"));
        row.put("entryID", server.newId("CE"));
        row.put("loginName", loginName);
        row.put("companyID", companyID);
        row.put("materialID", materialID);
        row.put("materialAmount", tons);
        server.list("carts").add(row);
    }

    /** Logs in, waits for the company the 我的 tab chooses, and opens the 购物车 tab with its rows. */
    protected static OfflineCartActivity openCart(String user) {
        BusinessHomeActivity home = login(user);
        companyChosen();
        home.getTabHost().getTabWidget().getChildAt(3).performClick();
        OfflineCartActivity cart = (OfflineCartActivity) home.getCurrentActivity();
        rowsShown(cart);
        return cart;
    }

    protected static void companyChosen() {
        idleUntil(() -> !SprefsUtil.getData(RuntimeEnvironment.getApplication(), "companyName", "").isEmpty());
    }

    /** Waits for the cart's rows (or its empty view). */
    protected static void rowsShown(OfflineCartActivity cart) {
        idleUntil(() -> ((ViewGroup) cart.findViewById(R.id.alllayout)).getChildCount() > 0
                || cart.findViewById(R.id.layout_cart_isnull).getVisibility() == View.VISIBLE);
    }

    /** Row i of the cart (after the company header). */
    protected static View row(OfflineCartActivity cart, int i) {
        return ((ViewGroup) cart.findViewById(R.id.alllayout)).getChildAt(1 + i);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list of the popup window shown last, once its rows have come. */
    protected static ListView popupList() {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView1);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps row `position` of a list. */
    protected static void pick(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Picks customer `position` in the cart's 客户 popup and waits for the cart reloaded for that customer. */
    protected static void pickCustomer(OfflineCartActivity cart, int position) {
        View before = row(cart, 0);
        click(cart, R.id.selectlayout_popuwin);
        pick(popupList(), position);
        idleUntil(() -> row(cart, 0) != before);
    }

    /** Selects all rows and goes to 去结算: the order screen it opens. */
    protected static OfflineOrderActivity checkout(OfflineCartActivity cart) {
        click(cart, R.id.ll_img_select_group);
        click(cart, R.id.gosettlement);
        return next(cart);
    }

    protected static String pref(String key) {
        return SprefsUtil.getData(RuntimeEnvironment.getApplication(), key, "");
    }
}
