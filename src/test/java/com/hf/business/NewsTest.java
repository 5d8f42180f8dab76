/*
 * Covers the 首页 tab of the home screen and what it opens: the notice switcher, banner pager,
 * navigation icons, hot articles, market quotes, the article and quote lists and their web pages.
 * news lets pending replies be answered before tapping the first tab and returns the activity that
 * tab hosts, so each test reads views filled from the stub server's wx fixtures. Timed behaviour
 * is driven by idling the main looper for fixed durations, and opened follows the next started
 * screen to the URL its web view last loaded.
 */
package com.hf.business;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.activitys.BusinessYZActivity;
import com.hf.business.activitys.BussinessIndexActivity;
import com.hf.business.activitys.FirWebviewActivity;
import com.hf.business.activitys.HFBusinessWebViewActivity;
import com.hf.business.activitys.HFHQListActivity;
import com.hf.business.utils.SprefsUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页 tab: banners, notices, navigation icons, hot articles, market quotes; the article and quote lists; the detail page. */
public class NewsTest extends Jobs {

    /** Logs in, lets the news tab's requests be answered, then taps the tab 首页. */
    private static BussinessIndexActivity news(BusinessHomeActivity home) {
        // Replies are let through before the tap; the tab's screen is then taken from the home's
        // LocalActivityManager, which hosts the tab contents as activities.
        answered();
        home.getTabHost().getTabWidget().getChildAt(0).performClick();
        settle();
        return (BussinessIndexActivity) home.getLocalActivityManager().getCurrentActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void shown(ImageView image) {
        // Waits until a drawable has been set on the image.
        idleUntil(() -> image.getDrawable() != null);
    }

    private static String opened(Activity from) {
        // Casts the next started screen to the web view screen, so a different screen fails the
        // cast.
        HFBusinessWebViewActivity page = next(from);
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void newsTabShowsBannersNoticesNavigationHotArticlesAndQuotes() {
        BusinessHomeActivity home = login("kehu01");
        BussinessIndexActivity index = news(home);
        assertEquals("首页", home.getTabHost().getCurrentTabTag());

        TextSwitcher notices = (TextSwitcher) index.findViewById(R.id.tvDownUpTextSwitcher);
        assertEquals("春节期间发货安排通知", ((TextView) notices.getCurrentView()).getText().toString());
        // One second of main-looper time moves the notice switcher from the first notice to the
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("新品乳猪料上市", ((TextView) notices.getCurrentView()).getText().toString());

        // One indicator dot per banner: three banners give three dots.
        assertEquals(3, ((LinearLayout) index.findViewById(R.id.ll_point_container)).getChildCount());
        ViewPager banners = (ViewPager) index.findViewById(R.id.viewpager);
        int first = banners.getCurrentItem();
        shown((ImageView) banners.getChildAt(0));
        // Two seconds of looper time let the pager advance one page past where it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        idleUntil(() -> banners.getCurrentItem() == first + 1);

        assertEquals("养殖", text(index, R.id.yzTextView));
        assertEquals("动态", text(index, R.id.hTextView));
        assertEquals("技术", text(index, R.id.tdTextView));
        assertEquals("服务", text(index, R.id.hfTextView));
        shown((ImageView) index.findViewById(R.id.hfImgView));

        assertEquals("产蛋高峰期需提高蛋白和钙的水平。", text(index, R.id.firstTexts));
        assertEquals("育肥期精粗比例逐步提高。", text(index, R.id.secTexts));
        shown((ImageView) index.findViewById(R.id.secImg));

        ListView quotes = (ListView) index.findViewById(R.id.myListView);
        assertEquals(3, quotes.getAdapter().getCount());
        String visible = Screens.visibleText(quotes);
        assertTrue(visible, visible.contains("今日生猪价格：外三元 15.20元/公斤"));
    }

    @Test
    public void quotesAndHotArticlesOpenTheirPages() {
        BussinessIndexActivity index = news(login("kehu01"));
        ListView quotes = (ListView) index.findViewById(R.id.myListView);
        // Each quote row and hot article opens the web page whose URL ends in that item's article
        // id: Q1, then A2 and A3.
        quotes.performItemClick(quotes.getChildAt(0), 0, 0);
        assertEquals("http://127.0.0.1:8089/wx/article/Q1", opened(index));
        click(index, R.id.firstHot);
        assertEquals("http://127.0.0.1:8089/wx/article/A2", opened(index));
        click(index, R.id.secondHot);
        assertEquals("http://127.0.0.1:8089/wx/article/A3", opened(index));
    }

    @Test
    public void articleList() {
        BussinessIndexActivity index = news(login("kehu01"));
        click(index, R.id.yzImgView);
        BusinessYZActivity articles = next(index);
        answered();
        ListView list = (ListView) articles.findViewById(R.id.listView);
        // The article list holds two rows; the second row opens article A5.
        assertEquals(2, list.getAdapter().getCount());
        String visible = Screens.visibleText(list);
        assertTrue(visible, visible.contains("公司召开年度经销商大会") && visible.contains("新建饲料厂投产"));
        shown((ImageView) list.getChildAt(0).findViewById(R.id.wareImg));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("http://127.0.0.1:8089/wx/article/A5", opened(articles));

        // 更多 and the other two icons open the same list
        for (int id : new int[]{R.id.hotMore, R.id.hfImgView, R.id.tdImgView}) {
            click(index, id);
            BusinessYZActivity same = next(index);
            answered();
            assertEquals(2, ((ListView) same.findViewById(R.id.listView)).getAdapter().getCount());
        }
    }

    @Test
    public void quoteList() {
        BussinessIndexActivity index = news(login("kehu01"));
        click(index, R.id.hqMore);
        HFHQListActivity quotes = next(index);
        answered();
        ListView list = (ListView) quotes.findViewById(R.id.leftList);
        String visible = Screens.visibleText(list);
        assertTrue(visible, visible.contains("今日玉米价格：2350元/吨") && visible.contains("今日豆粕价格：3600元/吨"));
        // The third quote row opens Q3.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("http://127.0.0.1:8089/wx/article/Q3", opened(quotes));

        // The quote icon opens the same list with the same three rows.
        click(index, R.id.hImgView);
        HFHQListActivity same = next(index);
        answered();
        assertEquals(3, ((ListView) same.findViewById(R.id.leftList)).getAdapter().getCount());
    }

    @Test
    public void newsTabLogsInToTheContentHostWhenNoKeyIsSaved() {
        login("yewu01");
        answered();
        // Clearing HeaderKey makes the next home screen log in to the content host again: wxKeys
        // gains one entry, keyed by the newly saved key and mapped to the user.
        SprefsUtil.saveData(RuntimeEnvironment.getApplication(), "HeaderKey", "");
        int keys = server.map("wxKeys").size();
        BussinessIndexActivity index = news(start(BusinessHomeActivity.class));
        String key = SprefsUtil.getData(index, "HeaderKey", "");
        assertEquals(keys + 1, server.map("wxKeys").size());
        assertEquals("yewu01", server.map("wxKeys").getString(key));
        assertEquals("养殖", text(index, R.id.yzTextView));
        assertEquals(3, ((ListView) index.findViewById(R.id.myListView)).getAdapter().getCount());
    }

    @Test
    public void appDownloadPageShowsInAWebView() {
        FirWebviewActivity page = start(FirWebviewActivity.class);
        // The download page loads its fixed address as soon as it starts.
        assertEquals("http://fir.im/fw4h", shadowOf((WebView) page.findViewById(R.id.firwebview)).getLastLoadedUrl());
    }

    @Test
    public void emptyNewsListsShowEmptyLists() {
        // Emptying the stub's wx lists before login leaves every news view empty: no quotes, no
        // hot text, no banner dots.
        for (String list : new String[]{"articles", "quotes", "banners"}) {
            ((JSONArray) server.state().getJSONObject("wx").get(list)).clear();
        }
        BussinessIndexActivity index = news(login("kehu01"));
        assertEquals(0, ((ListView) index.findViewById(R.id.myListView)).getAdapter().getCount());
        assertEquals("", text(index, R.id.firstTexts));
        assertEquals(0, ((LinearLayout) index.findViewById(R.id.ll_point_container)).getChildCount());

        // with no hot articles the two hot pictures open nothing
        click(index, R.id.secondHot);
        click(index, R.id.firstHot);
        // One null check covers both taps, since neither started a screen.
        assertNull(shadowOf(index).getNextStartedActivity());

        click(index, R.id.hotMore);
        BusinessYZActivity articles = next(index);
        answered();
        // The list screens still open, showing zero rows.
        assertEquals(0, ((ListView) articles.findViewById(R.id.listView)).getAdapter().getCount());

        click(index, R.id.hqMore);
        HFHQListActivity quotes = next(index);
        answered();
        assertEquals(0, ((ListView) quotes.findViewById(R.id.leftList)).getAdapter().getCount());
    }
}
