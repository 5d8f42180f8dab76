/*
 * Exercises the 购物车 tab: rows listed under their company, tons and packs kept in step, selection
 * totals, edit mode, the pickup customer, company switching and checkout. Each test seeds carts
 * with inCart before openCart, because the tab loads its rows when it opens. Assertions compare
 * row text and footer totals with the amounts stored on the server. yewu01 must pick a pickup
 * customer before checkout, while kehu01's tests never choose one.
 */
package com.hf.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.hf.business.activitys.OfflineCartActivity;
import com.hf.business.activitys.OfflineOrderActivity;
import com.hf.business.request.OfflineCartWareItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 购物车 (tab 3): rows under the company, amounts in tons or whole packs, selection and totals, edit mode, pickup customer, company switch, checkout. */
public class CartTest extends CartJobs {

    /**
     * Cart rows on the server keep insertion order; the tests that read this seed a single row, so
     * index 0 is that row.
     */
    private double tonsOnServer(int i) {
        return server.list("carts").getJSONObject(i).getDoubleValue("materialAmount");
    }

    /** Types an amount into the dialog a tap on the row's tons (or packs) field opens, and confirms. */
    private static void typeAmount(View field, String amount) {
        // A tap on the tons or packs field opens an AlertDialog whose etname field takes the
        // amount.
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etname)).setText(amount);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles so the toast for a refused value, or the reloaded row, can be seen.
        settle();
    }

    @Test
    public void rowsUnderTheCompanyWithTotalsOfTheSelection() {
        // Seeded rows for the same user and company share one carID, so both rows show under one
        // company header.
        inCart("yewu01", "C01", "M01", 2);
        inCart("yewu01", "C01", "M05", 3);
        OfflineCartActivity cart = openCart("yewu01");
        // Row 1 is 2 tons at 40kg per pack, so 2000 / 40 = 50 packs; the bulk 散装 row has no 包数
        // line. startsWith leaves the rest of the layout free.
        assertTrue(Screens.visibleText(cart.findViewById(R.id.alllayout)).startsWith("东方饲料有限公司\n"
                + "乳猪料(东方)\n40kg/包|乳猪配合饲料\n¥\n5200.0\n元/吨\n吨数\n2.0000\n包数\n50\n"
                + "蛋鸡料(东方)\n散装|蛋鸡配合饲料\n¥\n3100.0\n元/吨\n吨数\n3.0000\n"));
        assertEquals("去结算(0)", text(cart, R.id.gosettlement));

        // Selecting row 0 gives 2 × 5200 = 10400.00 and a weight of 2.00.
        row(cart, 0).performClick();
        assertEquals("去结算(1)", text(cart, R.id.gosettlement));
        assertEquals("10400.00", text(cart, R.id.priceall));
        assertEquals("重量合计:2.00", text(cart, R.id.amountall));

        // Select-all adds 3 × 3100 = 9300, so 10400 + 9300 = 19700.00 and 2 + 3 = 5.00 tons.
        click(cart, R.id.ll_img_select_group);
        assertEquals("去结算(2)", text(cart, R.id.gosettlement));
        assertEquals("19700.00", text(cart, R.id.priceall));
        assertEquals("重量合计:5.00", text(cart, R.id.amountall));
        click(cart, R.id.ll_img_select_group);
        assertEquals("去结算(0)", text(cart, R.id.gosettlement));
    }

    @Test
    public void amountsChangeInTonsOrWholePacks() {
        inCart("kehu01", "C01", "M01", 2);
        OfflineCartActivity cart = openCart("kehu01");
        View row = row(cart, 0);

        // The tons button adds one ton: 3 tons / 40kg = 75 packs.
        row.findViewById(R.id.cart_addcount_btn).performClick();
        idleUntil(() -> text(row, R.id.number2).equals("75"));
        assertEquals("3.0", text(row, R.id.number));
        assertEquals(3, tonsOnServer(0), 0);

        // The pack button adds one 40kg pack: 76 × 40kg = 3040kg = 3.04 tons.
        row.findViewById(R.id.cart_addcount_btn2).performClick();
        idleUntil(() -> text(row, R.id.number2).equals("76"));
        assertEquals("3.04", text(row, R.id.number));
        assertEquals(3.04, tonsOnServer(0), 0);

        // 4 tons / 40kg = 100 packs.
        typeAmount(row.findViewById(R.id.number), "4");
        idleUntil(() -> text(row, R.id.number2).equals("100"));
        assertEquals(4, tonsOnServer(0), 0);
        assertEquals("修改成功", lastToast());
    }

    @Test
    public void aPackAmountThatIsNotWholeIsRefused() {
        inCart("kehu01", "C01", "M01", 2);
        OfflineCartActivity cart = openCart("kehu01");
        View row = row(cart, 0);

        // 2.01 tons is 2010kg, which is 50.25 packs, so it is refused; 0 tons is refused too, and
        // both amounts stay at 2.
        typeAmount(row.findViewById(R.id.number), "2.01");
        assertEquals("包数要为整数!", lastToast());
        typeAmount(row.findViewById(R.id.number), "0");
        assertEquals("吨数不能为0", lastToast());
        settle();
        assertEquals("2.0000", text(row, R.id.number));
        assertEquals(2, tonsOnServer(0), 0);
    }

    @Test
    public void editModeDeletesOrFavouritesTheSelection() {
        inCart("kehu01", "C01", "M01", 2);
        inCart("kehu01", "C01", "M02", 1);
        OfflineCartActivity cart = openCart("kehu01");

        // deleteall toggles edit mode: its label becomes 完成 and the checkout button is hidden.
        click(cart, R.id.deleteall);
        assertEquals("完成", text(cart, R.id.deleteall));
        assertEquals(View.GONE, cart.findViewById(R.id.gosettlement).getVisibility());
        click(cart, R.id.godelete);
        assertEquals("请选中要删除的商品", lastToast());

        // The count is taken first so the wait looks for exactly one new favourite.
        int favourites = server.list("favorites").size();
        row(cart, 0).performClick();
        click(cart, R.id.go_save_favor);
        idleUntil(() -> server.list("favorites").size() == favourites + 1);
        assertEquals("kehu01", server.find("favorites", "materialID", "M01").getString("loginName"));

        click(cart, R.id.godelete);
        // Deleting asks for confirmation; the positive button sends the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Waits until the server holds one row and the layout has been rebuilt with three
        // children.
        idleUntil(() -> server.list("carts").size() == 1 && ((android.view.ViewGroup) cart.findViewById(R.id.alllayout)).getChildCount() == 3);
        assertEquals("M02", server.list("carts").getJSONObject(0).getString("materialID"));
        assertEquals("育肥料(东方)", text(row(cart, 0), R.id.goodsname));
    }

    @Test
    public void salesPersonPicksThePickupCustomerThenChecksOut() {
        inCart("yewu01", "C01", "M01", 2);
        OfflineCartActivity cart = openCart("yewu01");

        click(cart, R.id.selectlayout_popuwin);
        ListView customers = popupList();
        assertEquals(3, customers.getAdapter().getCount());
        // The cart rebuilds its row views for a new customer, so a changed view object shows that
        // the reload has happened.
        View before = row(cart, 0);
        pick(customers, 1);
        // The customer's name appears at once, before the rows reload.
        assertEquals("李四养殖场", text(cart, R.id.tv_customer));
        idleUntil(() -> row(cart, 0) != before);

        OfflineOrderActivity order = checkout(cart);
        Intent sent = order.getIntent();
        // The order screen receives the customer and the selected rows as intent extras, the rows
        // as a serialized list.
        assertEquals("CU02", sent.getStringExtra("customerID"));
        assertEquals("李四养殖场", sent.getStringExtra("customerName"));
        @SuppressWarnings("unchecked")
        ArrayList<OfflineCartWareItem> rows = (ArrayList<OfflineCartWareItem>) sent.getSerializableExtra("cartwarelist");
        assertEquals(1, rows.size());
        assertEquals("M01", rows.get(0).getMaterialID());
    }

    @Test
    public void checkoutNeedsRowsAndForSalesPeopleAPickupCustomer() {
        inCart("yewu01", "C01", "M01", 2);
        OfflineCartActivity cart = openCart("yewu01");
        // Checkout is checked in order: first that a row is selected, then, for yewu01, that a
        // pickup customer is chosen; neither failure starts an activity.
        click(cart, R.id.gosettlement);
        assertEquals("你还没有选择商品", lastToast());
        row(cart, 0).performClick();
        click(cart, R.id.gosettlement);
        assertEquals("请选择提货人", lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void companySwitchShowsThatCompanysCart() {
        inCart("yewu01", "C01", "M01", 2);
        inCart("yewu01", "C02", "M02", 1);
        OfflineCartActivity cart = openCart("yewu01");

        click(cart, R.id.layout_orderall);
        ListView companies = popupList();
        assertEquals(2, companies.getAdapter().getCount());
        pick(companies, 1);
        // Waits for both the header and the reloaded row of the second company's cart.
        idleUntil(() -> text(cart, R.id.tv_orderall).equals("南山饲料有限公司") && text(row(cart, 0), R.id.goodsname).equals("育肥料(东方)"));
        assertEquals("C02", server.sessions().getJSONObject(pref("clientSessionForBP")).getString("companyID"));
        // 南山饲料 shows no prices, so there are no totals and no pickup customer to choose
        assertEquals(View.GONE, cart.findViewById(R.id.ll_price_sum).getVisibility());
        assertEquals(View.GONE, row(cart, 0).findViewById(R.id.goodsvalue).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.selectlayout).getVisibility());
    }
}
