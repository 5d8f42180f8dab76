/*
 * Covers the goods grid screen, started directly by class after login, and the product detail it
 * opens: paging, the detail fields, the favourite toggle, adding to the cart and leaving for the
 * cart tab. detail() logs in and starts the grid, then waits for the first page of twenty
 * products. It taps a row and waits until the detail shows that product's code name. It keeps the
 * logged-in home activity in a field so the last test can check which tab is current. Side effects
 * are checked on the stub server's favorites and carts records.
 */
package com.hf.business;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.activitys.BusinessDetailActivity;
import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.activitys.BussinessFindActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.shadows.ShadowToast.showedToast;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods screen nothing opens (BussinessFindActivity, started by its intent after log in) and the detail it opens. */
public class FindTest extends Jobs {

    /**
     * Set by detail(); read after the detail screen closes to check the selected tab.
     */
    private BusinessHomeActivity home;

    /** Logs in as the customer, starts the screen and taps the product at the given row; returns the detail screen. */
    private BusinessDetailActivity detail(int row, String name) {
        home = login("kehu01");
        BussinessFindActivity find = start(BussinessFindActivity.class);
        GridView grid = ((PullToRefreshGridView) find.findViewById(R.id.warelist)).getRefreshableView();
        // The first page holds twenty products.
        idleUntil(() -> grid.getCount() == 20);
        settle();
        assertEquals(20, grid.getCount());
        // The search box must be laid out with a nonzero width.
        assertTrue(find.findViewById(R.id.search_edit).getWidth() > 0);
        assertEquals(name, ((TextView) grid.getChildAt(row).findViewById(R.id.wareName)).getText().toString());
        // The tapped row's product and storage ids reach the detail screen as intent extras.
        grid.performItemClick(grid.getChildAt(row), row, row);
        BusinessDetailActivity detail = next(find);
        // Waiting for the code name text makes sure the detail has loaded the tapped product.
        idleUntil(() -> text(detail, R.id.codeName).equals("代号：" + name));
        return detail;
    }

    private static String text(BusinessDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void listOpensTheProductDetail() {
        BusinessDetailActivity detail = detail(0, "乳猪料");
        assertEquals("M01", detail.getIntent().getStringExtra("materialID"));
        assertEquals("ST01", detail.getIntent().getStringExtra("storageCompanyID"));
        assertEquals("规格：40KG", text(detail, R.id.modelName));
        assertEquals("东方|01.01.001", text(detail, R.id.sign_num));
        assertEquals("销量：年销量 1200 吨", text(detail, R.id.sale_num));
        assertEquals("分类：猪饲料", text(detail, R.id.good_type));
        assertEquals("收藏", text(detail, R.id.savText));
        // two pictures, one dot each
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_point_container)).getChildCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheLastTwoProducts() {
        login("kehu01");
        BussinessFindActivity find = start(BussinessFindActivity.class);
        GridView grid = ((PullToRefreshGridView) find.findViewById(R.id.warelist)).getRefreshableView();
        idleUntil(() -> grid.getCount() == 20);
        answered();
        // Scrolling to the last row asks for the next page, which adds the last two products for
        // 22 in all.
        grid.smoothScrollToPosition(grid.getCount() - 1);
        idleUntil(() -> grid.getCount() == 22);
    }

    @Test
    public void detailTogglesFavouriteAddsToCartAndGoesToCart() {
        BusinessDetailActivity detail = detail(1, "育肥料");
        // The second product starts as a favourite, so the first tap removes it and the second
        // adds it back.
        assertEquals("已收藏", text(detail, R.id.savText));
        click(detail, R.id.savText);
        idleUntil(() -> "收藏".equals(text(detail, R.id.savText)));
        assertNull(server.find("favorites", "materialID", "M02"));
        click(detail, R.id.savText);
        idleUntil(() -> "已收藏".equals(text(detail, R.id.savText)));
        assertNotNull(server.find("favorites", "materialID", "M02"));

        click(detail, R.id.addCarText);
        idleUntil(() -> showedToast("加入购物车成功"));
        // One tap adds an amount of 1.
        assertEquals(1.0, server.find("carts", "materialID", "M02").getDoubleValue("materialAmount"), 0);

        click(detail, R.id.cartText);
        // Going to the cart closes the detail and switches the home tabs to the cart tab.
        assertTrue(detail.isFinishing());
        assertEquals("购物车", home.getTabHost().getCurrentTabTag());
    }
}
