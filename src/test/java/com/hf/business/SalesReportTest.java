/*
 * Checks the sales-volume report opened from the My page: grouped rows and the totals row for a
 * date range, the other groupings, drilling into one row's lines, the two A-value total toggles,
 * loading the next page, and empty or reversed ranges. search fills the report's popup, presses OK
 * and waits until the totals view is visible before returning the grid inside the pull-to-refresh
 * view. row reads the texts of one adapter position. The expected rows depend on the orders the
 * server holds inside the range.
 */
package com.hf.business;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.activitys.BusinessSaleVolumeActivity;
import com.hf.business.activitys.BusinessSaleVolumeResultActivity;
import com.hf.business.utils.SprefsUtil;
import com.hf.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 销量：grouped totals of a date range, the two extra total columns, drill down, load more; an empty range. */
public class SalesReportTest extends Jobs {
    /**
     * Both dates are computed relative to today, so a range from ten days ago to today covers
     * orders dated relative to today on whatever day the tests run.
     */
    private static final String FROM = StubServer.daysAgo(10), TO = StubServer.daysAgo(0);

    @Test
    public void totalsOfTheRangeByCustomer() {
        BusinessSaleVolumeActivity report = openFromMy("yewu01", R.id.layout_SaleVolume);
        GridView grid = search(report, FROM, TO, 0);
        // The toast reads shown/total rows: "2/2" here, and "200/252" when there is more than one
        // page.
        assertEquals("2/2", lastToast());
        assertEquals("[客户:张三养殖场, 数量：, 6.0, 标准吨：, 7.5, 客户A值：, 7.0, 业务员A值：, 0.0]", row(grid, 0));
        assertEquals("[客户:李四养殖场, 数量：, 5.0, 标准吨：, 6.0, 客户A值：, 5.1, 业务员A值：, 5.1]", row(grid, 1));
        // The totals are the sums of the two rows: 6.0+5.0=11.0 tons, 7.5+6.0=13.5 standard tons,
        // 7.0+5.1=12.1 customer A and 0.0+5.1=5.1 salesperson A.
        assertEquals("[总吨数：, 11.0, 标准吨：, 13.5, 客户A值：, 12.1, 业务员A值：, 5.1]", texts(report.findViewById(R.id.total_sales)).toString());
    }

    @Test
    public void eachOtherGroupingListsItsRows() {
        BusinessSaleVolumeActivity report = openFromMy("yewu01", R.id.layout_SaleVolume);
        // Each entry holds a grouping tag's view id, the expected row count and the first text of
        // the first row.
        Object[][] groupings = {
                {R.id.tv_searchtag_sale_person, 1, "业务员:李明"},
                {R.id.tv_searchtag_material, 4, "物料简称:育肥料"},
                {R.id.tv_searchtag_customer_and_material, 4, "客户:张三养殖场\n简称:育肥料"},
                {R.id.tv_searchtag_customer_and_alias, 4, "客户:张三养殖场\n别名:育肥猪配合饲料"},
                {R.id.tv_searchtag_sale_person_and_material, 4, "业务员:李明\n物料简称:育肥料"}};
        settle();
        for (Object[] g : groupings) {
            GridView grid = search(report, FROM, TO, (Integer) g[0]);
            // The double cast unboxes the Object, so the comparison is between plain numbers
            // rather than an Integer and an Object.
            assertEquals((int) (Integer) g[1], grid.getCount());
            assertEquals(g[2], texts(grid.getChildAt(0)).get(0));
            // Reopens the search popup so the next grouping's search has a popup to fill.
            click(report, R.id.tv_find);
        }
    }

    @Test
    public void drillDownListsTheLinesOfARow() {
        BusinessSaleVolumeActivity report = openFromMy("yewu01", R.id.layout_SaleVolume);
        GridView grid = search(report, FROM, TO, R.id.tv_searchtag_customer_and_alias);
        click(report, R.id.tv_find);  // the popup opened again and cancelled: the rows keep their range
        settle();
        // Leaving the popup through exit keeps the earlier search, so the drill-down uses the
        // range and grouping from the search above.
        popup().findViewById(R.id.iv_exit).performClick();
        // Position 1 is the second customer-and-alias row, and the lines screen shows that row's
        // title.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        BusinessSaleVolumeResultActivity lines = next(report);
        // Both range extras are joined into one string so a single assertion checks the two of
        // them.
        assertEquals(FROM + "|" + TO, lines.getIntent().getStringExtra("bgDate") + "|" + lines.getIntent().getStringExtra("edDate"));
        GridView list = ((PullToRefreshGridView) lines.findViewById(R.id.sale_result_list)).getRefreshableView();
        // Waits for the first page, then settles so that no later reply can add rows before the
        // count of 1 is checked.
        idleUntil(() -> list.getCount() > 0);
        settle();
        assertEquals("客户:张三养殖场\n别名:母猪浓缩饲料", ((TextView) lines.findViewById(R.id.kehuTv)).getText().toString());
        assertEquals(1, list.getCount());
        assertEquals("[客户：, 张三养殖场, 日期：, " + StubServer.daysAgo(2) + ", 简称：, 母猪浓缩, 规格：, 25kg/包, 数量：, 1.0, A值：, 2.0, 标准吨：, 2.5, 业务员A值：, 0.0]", row(list, 0));
    }

    @Test
    public void extraTotalColumnsFollowTheirToggles() {
        BusinessSaleVolumeActivity report = openFromMy("yewu01", R.id.layout_SaleVolume);
        settle();
        View popup = popup();
        // Clicking both A-value toggles turns them off; sale_iscus is then stored as "0" and both
        // A columns disappear from the totals and from the drill-down.
        popup.findViewById(R.id.isCusAvalue).performClick();
        popup.findViewById(R.id.isSalepersonAvalue).performClick();
        GridView grid = search(report, FROM, TO, 0);
        assertEquals("0", SprefsUtil.getData(report, "sale_iscus", ""));
        assertEquals("[总吨数：, 11.0, 标准吨：, 13.5]", texts(report.findViewById(R.id.total_sales)).toString());
        // The toggles carry over to the drill-down: the lines screen hides both A totals but still
        // shows the first row's quantity, 6.0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        BusinessSaleVolumeResultActivity lines = next(report);
        assertEquals(View.GONE, lines.findViewById(R.id.totalashuliangTv).getVisibility());
        assertEquals(View.GONE, lines.findViewById(R.id.totalYwyashuliangTvLbl).getVisibility());
        assertEquals("6.0", ((TextView) lines.findViewById(R.id.totalshuliangTv)).getText().toString());
    }

    @Test
    public void pullingAtTheEndLoadsTheNextPage() {
        JSONArray customers = server.list("customers"), orders = server.list("orders");
        // Adds 250 customers, each with one shipped order of qty 1 dated today for salesperson
        // S01, which makes 252 rows together with the two existing customers.
        for (int i = 0; i < 250; i++) {
            customers.add(new JSONObject().fluentPut("customerID", "CX" + i).fluentPut("customerName", "客户" + i)
                    .fluentPut("customerNumber", "KX" + i).fluentPut("companyID", "C01").fluentPut("salePersonID", "S01"));
            JSONObject entry = new JSONObject().fluentPut("entryid", "EX" + i).fluentPut("materialID", "M01").fluentPut("qty", 1);
            orders.add(new JSONObject().fluentPut("billID", "BX" + i).fluentPut("customerID", "CX" + i).fluentPut("salePersonID", "S01")
                    .fluentPut("status", "已出库").fluentPut("isPlan", "0").fluentPut("billDate", TO).fluentPut("orderResource", "2")
                    .fluentPut("entries", new JSONArray().fluentAdd(entry)));
        }
        BusinessSaleVolumeActivity report = openFromMy("yewu01", R.id.layout_SaleVolume);
        GridView grid = search(report, FROM, TO, 0);
        assertEquals(200, grid.getCount());
        assertEquals("200/252", lastToast());
        // A large fling scrolls to the end of the grid, which loads the remaining 52 rows as a
        // second page.
        grid.fling(100000);
        idleUntil(() -> grid.getCount() == 252);
        assertEquals("252/252", lastToast());
    }

    @Test
    public void emptyRangeShowsAnEmptyReportAndReversedDatesAreRefused() {
        BusinessSaleVolumeActivity report = openFromMy("yewu01", R.id.layout_SaleVolume);
        // A range with no orders shows the empty view, and the totals row keeps all four columns
        // at 0.0.
        search(report, "2000-01-01", "2000-01-31", 0);
        assertEquals(View.VISIBLE, report.findViewById(R.id.emptyView).getVisibility());
        assertEquals("[总吨数：, 0.0, 标准吨：, 0.0, 客户A值：, 0.0, 业务员A值：, 0.0]", texts(report.findViewById(R.id.total_sales)).toString());

        click(report, R.id.tv_find);
        View popup = popup();
        // Swapping the dates puts the start after the end, and this is refused with a toast.
        type(popup, R.id.tv_starttime, TO);
        type(popup, R.id.tv_endtime, FROM);
        popup.findViewById(R.id.iv_ok).performClick();
        assertEquals("开始时间不能大于结束时间", lastToast());
    }

    /** Fills the search popup (grouping: a tag's id, or 0 for the preset customer grouping), searches and waits for the reply. */
    private GridView search(Activity report, String from, String to, int grouping) {
        // Lets the popup appear before popup() looks it up.
        settle();
        View popup = popup();
        type(popup, R.id.tv_starttime, from);
        type(popup, R.id.tv_endtime, to);
        // Passing 0 clicks no tag and keeps the grouping the popup already has selected.
        if (grouping != 0) popup.findViewById(grouping).performClick();
        popup.findViewById(R.id.iv_ok).performClick();
        View totals = report.findViewById(R.id.total_sales);
        // The totals become visible only once the reply has been shown, so this is the wait for
        // the result; settling afterwards lets the grid lay out its rows.
        idleUntil(() -> totals.getVisibility() == View.VISIBLE);
        settle();
        return ((PullToRefreshGridView) report.findViewById(R.id.warelist)).getRefreshableView();
    }


    private static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    private static String row(GridView grid, int position) {
        // getChildAt counts only laid-out children, so the adapter position is shifted by the
        // first visible one; for example, position 5 with first visible 3 is child 2.
        return texts(grid.getChildAt(position - grid.getFirstVisiblePosition())).toString();
    }
}
