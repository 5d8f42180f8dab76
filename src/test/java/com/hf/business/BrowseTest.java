/*
 * Drives the 订货 tab as customer kehu01 and checks both what the product grid shows and what ends
 * up in the server's state (favorites, carts, sessions). Every test starts from goods(), which
 * logs in, opens the tab and waits until the first page and all three filter groups have arrived.
 * The helpers read the grid's laid-out child views and find rows by their wareName text, so they
 * see only rows that have been drawn, not the adapter's items. Toasts such as "20/22" report rows
 * loaded out of the total, and the tests wait on them.
 */
package com.hf.business;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.activitys.BusinessActivity;
import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.utils.SprefsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.showedToast;
import static org.robolectric.Shadows.shadowOf;

/** 订货 (BusinessActivity): paged list, search, filter popup, company switch, favourite and cart per row. */
public class BrowseTest extends Jobs {

    /**
     * Set by goods() and used by badge() to reach the cart tab of the same tab host, so badge()
     * only works after goods() has run.
     */
    private BusinessHomeActivity home;

    /**
     * Logs in as the customer, waits for the company the 我的 tab chooses (the tab's company popup lists what it
     * stored), taps the 订货 tab and waits for the first page and the filter options (categories, then brands, then
     * models: one request after another; search and filter read all three).
     */
    private BusinessActivity goods() {
        home = login("kehu01");
        // The 订货 tab is tapped only after a stored companyName shows that the 我的 tab has chosen a
        // company.
        idleUntil(() -> !pref("companyName").isEmpty());
        // Tab index 2 is 订货; badge() reads index 3, the cart tab.
        home.getTabHost().getTabWidget().getChildAt(2).performClick();
        // The tab's activity is fetched by its tag "订货" from the home screen's local activity
        // manager.
        BusinessActivity goods = (BusinessActivity) home.getLocalActivityManager().getActivity("订货");
        // Both conditions must hold: the first page reports 20 of 22 rows, and the private filter
        // list holds its three groups.
        idleUntil(() -> showedToast("20/22") && filterGroups(goods) == 3);
        answered();  // the company the tab selects reloads page 1; a reload during a scroll would restart the list
        settle();
        return goods;
    }

    /**
     * Reads the private filterConditionList by reflection; any reflective failure is rethrown as
     * AssertionError, so the test fails instead of waiting forever.
     */
    private static int filterGroups(BusinessActivity goods) {
        try {
            java.lang.reflect.Field f = BusinessActivity.class.getDeclaredField("filterConditionList");
            f.setAccessible(true);
            return ((List<?>) f.get(goods)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static GridView grid(BusinessActivity goods) {
        // The PullToRefresh wrapper holds the real GridView; counts, children and scrolling all go
        // through it.
        return ((PullToRefreshGridView) goods.findViewById(R.id.warelist)).getRefreshableView();
    }

    /** The product names the list shows. */
    private static List<String> names(BusinessActivity goods) {
        GridView grid = grid(goods);
        List<String> out = new ArrayList<>();
        // getChildCount counts laid-out row views, so a long page yields only the rows that are
        // drawn, while grid.getCount() gives all adapter items.
        for (int i = 0; i < grid.getChildCount(); i++) out.add(((TextView) grid.getChildAt(i).findViewById(R.id.wareName)).getText().toString());
        return out;
    }

    private static View row(BusinessActivity goods, String name) {
        GridView grid = grid(goods);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // If two rows share a name, the first laid-out one wins.
            if (name.equals(((TextView) row.findViewById(R.id.wareName)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name + " in " + names(goods));
    }

    /** The favourite icon of a product's row (0 while the list reloads). */
    private static int favouriteIcon(BusinessActivity goods, String name) {
        int at = names(goods).indexOf(name);
        // Returns 0 rather than throwing, so it can be polled inside idleUntil while the rows are
        // rebuilt.
        if (at < 0) return 0;
        // getCreatedFromResId gives the drawable resource the icon was set from, which the tests
        // compare with R.drawable ids.
        return shadowOf(((ImageView) grid(goods).getChildAt(at).findViewById(R.id.tv_addfav_img)).getDrawable()).getCreatedFromResId();
    }

    private String badge() {
        TextView number = home.getTabHost().getTabWidget().getChildAt(3).findViewById(R.id.number_textview);
        // A hidden badge reads as "", so an empty cart compares equal to "".
        return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "";
    }

    private JSONObject cartRow(String materialID) {
        JSONObject row = server.find("carts", "materialID", materialID);
        // Only a cart row that belongs to kehu01 counts; any other row reads as null.
        return row != null && "kehu01".equals(row.getString("loginName")) ? row : null;
    }

    /** Taps the row of the filter popup that shows the text (a group header or an option). */
    private static void tap(ExpandableListView list, String text) {
        // Settles first so that children added by the last tap, such as the options of an expanded
        // group, are laid out.
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (text.equals(((TextView) v.findViewById(R.id.title)).getText().toString())) {
                // Child index i counts from the first visible row, so the adapter position adds
                // getFirstVisiblePosition().
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    @Test
    public void listLoadsTwentyAndPullUpLoadsTheRest() {
        BusinessActivity goods = goods();
        GridView grid = grid(goods);
        // getCount is the adapter's item count: 20 rows on the first page.
        assertEquals(20, grid.getCount());
        assertEquals("乳猪料", names(goods).get(0));
        // Scrolling to the last row makes the grid load the next page, which brings 22/22.
        grid.smoothScrollToPosition(grid.getCount() - 1);
        idleUntil(() -> showedToast("22/22"));
        assertEquals(22, grid.getCount());
    }

    @Test
    public void searchShowsTheMatchingProducts() {
        BusinessActivity goods = goods();
        // A width above zero shows that the search box has been laid out before the test types
        // into it.
        assertTrue(goods.findViewById(R.id.search_edit).getWidth() > 0);
        type(goods, R.id.search_edit, "鸡");
        click(goods, R.id.search_img);
        // "4/4" means 4 rows loaded of 4 matches.
        idleUntil(() -> showedToast("4/4"));
        settle();
        assertEquals(Arrays.asList("肉鸡料", "蛋鸡料", "雏鸡料", "蛋鸡浓缩"), names(goods));
    }

    @Test
    public void filterPopupNarrowsByCategoriesBrandAndModel() {
        BusinessActivity goods = goods();
        click(goods, R.id.tv_choose);
        ExpandableListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.expandableListView1);
        // Each group header is tapped before its options, because options only become child views
        // once the group is expanded.
        tap(options, "类别");
        tap(options, "猪饲料");
        tap(options, "禽饲料");
        tap(options, "品牌");
        tap(options, "丰收");
        tap(options, "规格");
        tap(options, "40kg/包");
        // iv_ok applies the ticked options and closes the popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_ok).performClick();
        idleUntil(() -> showedToast("5/5"));
        settle();
        assertEquals(Arrays.asList("肉鸡料", "中猪料", "妊娠料", "肉鸭料", "蛋鸭料"), names(goods));
    }

    @Test
    public void companyPopupSwitchesTheCompany() {
        BusinessActivity goods = goods();
        click(goods, R.id.layout_orderall);
        ListView companies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView1);
        idleUntil(() -> companies.getChildCount() == 2);
        assertEquals("南山饲料", ((TextView) companies.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Clears earlier toasts so that the final "20/22" wait sees only the reload after the
        // switch, not the one left by goods().
        ShadowToast.reset();
        companies.performItemClick(companies.getChildAt(1), 1, 1);
        // The header shows the full company name, while the popup row shows the short one.
        idleUntil(() -> "南山饲料有限公司".equals(((TextView) goods.findViewById(R.id.tv_orderall)).getText().toString()));
        // The server session, keyed by the stored clientSessionForBP, must carry the new company
        // as well as the local pref.
        JSONObject session = server.sessions().getJSONObject(SprefsUtil.getData(goods, "clientSessionForBP", "").toString());
        assertEquals("C02", session.getString("companyID"));
        assertEquals("C02", SprefsUtil.getData(goods, "companyID", ""));
        idleUntil(() -> showedToast("20/22") && grid(goods).getCount() == 20);
    }

    @Test
    public void favouriteTogglesPerRow() {
        BusinessActivity goods = goods();
        assertEquals(R.drawable.productfavorite, favouriteIcon(goods, "乳猪料"));
        row(goods, "乳猪料").findViewById(R.id.tv_addfav).performClick();
        // The icon changes only after the list reloads (favouriteIcon reads 0 meanwhile), so the
        // wait covers both the toast and the icon.
        idleUntil(() -> showedToast("加入收藏夹成功") && favouriteIcon(goods, "乳猪料") == R.drawable.proonfavorite);
        assertEquals("kehu01", server.find("favorites", "materialID", "M01").getString("loginName"));

        // A second tap on the same button removes the favourite again.
        row(goods, "乳猪料").findViewById(R.id.tv_addfav).performClick();
        idleUntil(() -> showedToast("删除收藏夹成功") && favouriteIcon(goods, "乳猪料") == R.drawable.productfavorite);
        assertNull(server.find("favorites", "materialID", "M01"));
    }

    @Test
    public void addToCartPerRowUpdatesTheBadge() {
        BusinessActivity goods = goods();
        assertEquals("", badge());
        row(goods, "乳猪料").findViewById(R.id.tv_addcart).performClick();
        idleUntil(() -> showedToast("加入购物车成功"));
        // The badge may update after the toast, so it is waited for separately.
        idleUntil(() -> "1".equals(badge()));
        assertEquals(1.0, cartRow("M01").getDoubleValue("materialAmount"), 0);
    }

    @Test
    public void searchWithNoMatchShowsAnEmptyList() {
        BusinessActivity goods = goods();
        type(goods, R.id.search_edit, "没有这种饲料");
        click(goods, R.id.search_img);
        // With no match, the grid shows its emptyView instead of rows.
        idleUntil(() -> goods.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(0, grid(goods).getCount());
    }

    @Test
    public void addingTheSameProductTwiceAddsToItsAmount() {
        BusinessActivity goods = goods();
        row(goods, "育肥料").findViewById(R.id.tv_addcart).performClick();
        idleUntil(() -> cartRow("M02") != null);
        row(goods, "育肥料").findViewById(R.id.tv_addcart).performClick();
        // The second tap adds 1 to the same cart row (1.0 to 2.0) instead of creating a new row.
        idleUntil(() -> cartRow("M02").getDoubleValue("materialAmount") == 2.0);
        // The badge counts cart rows, not amounts, so it stays at 1.
        idleUntil(() -> "1".equals(badge()));
        assertEquals(1, server.list("carts").size());
    }
}
