/*
 * Checks the favourites screen of the customer account: the rows it lists, deleting a favourite
 * and putting one in the cart. favourites() opens the screen through openFromMy and waits for the
 * fixture's two favourites. row() then finds a row by the product name shown, so only
 * listShowsTheFavourites depends on row order. Each action is confirmed by its toast and then by
 * the favorites or carts record on the stub server.
 */
package com.hf.business;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.business.activitys.BusinessFavoriteActivity;
import com.hf.business.activitys.BusinessHomeActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.shadows.ShadowToast.showedToast;

/** 收藏 (BusinessFavoriteActivity, from 我的): list, delete, add to cart. */
public class FavoritesTest extends Jobs {

    /** Opens 收藏 from the 我的 menu as the customer (who has two favourites) and waits for the list. */
    private static BusinessFavoriteActivity favourites() {
        BusinessFavoriteActivity favs = openFromMy("kehu01", R.id.layout_favorite);
        idleUntil(() -> list(favs).getChildCount() == 2);
        return favs;
    }

    private static ListView list(BusinessFavoriteActivity favs) {
        return ((PullToRefreshListView) favs.findViewById(R.id.warelist)).getRefreshableView();
    }

    private static List<String> names(BusinessFavoriteActivity favs) {
        List<String> out = new ArrayList<>();
        ListView list = list(favs);
        // Only rows that currently exist as child views are read, which covers the one or two rows
        // used here.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.wareName)).getText().toString());
        return out;
    }

    private static View row(BusinessFavoriteActivity favs, String name) {
        // indexOf gives -1 for a name not shown, and getChildAt(-1) then returns null.
        return list(favs).getChildAt(names(favs).indexOf(name));
    }

    @Test
    public void listShowsTheFavourites() {
        BusinessFavoriteActivity favs = favourites();
        assertEquals(Arrays.asList("育肥料", "肉鸡料"), names(favs));
        View row = row(favs, "肉鸡料");
        assertEquals("40kg/包 | 肉鸡配合饲料", ((TextView) row.findViewById(R.id.wareSpec)).getText().toString());
        assertEquals("存放时间: 2024-05-07 10:15:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void deleteRemovesTheFavourite() {
        BusinessFavoriteActivity favs = favourites();
        row(favs, "育肥料").findViewById(R.id.tv_del).performClick();
        // Both the toast and the one-row list are required before the names are read.
        idleUntil(() -> showedToast("删除收藏夹成功") && list(favs).getChildCount() == 1);
        assertEquals(Arrays.asList("肉鸡料"), names(favs));
        // M02 is the material id of the removed product, the same id the detail test toggles.
        assertNull(server.find("favorites", "materialID", "M02"));
    }

    @Test
    public void addToCartPutsTheProductInTheCart() {
        BusinessFavoriteActivity favs = favourites();
        row(favs, "肉鸡料").findViewById(R.id.tv_addcart).performClick();
        idleUntil(() -> showedToast("加入购物车成功"));
        assertEquals(1.0, server.find("carts", "materialID", "M04").getDoubleValue("materialAmount"), 0);
        // The home activity is reached through its static instance; the badge on the tab at index
        // 3 should show a cart count of 1.
        BusinessHomeActivity home = BusinessHomeActivity.instance;
        TextView badge = home.getTabHost().getTabWidget().getChildAt(3).findViewById(R.id.number_textview);
        idleUntil(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
    }
}
