/*
 * Robolectric tests that drive the CRM customer screens as a logged-in sales person: the customer
 * list, the search popup, the customer detail, adding and completing a customer, and the farm/feed
 * profile. Each test reaches its screen through crm(), customers() or detail(), follows each
 * started screen with next(), and checks both the shown texts and the records the test server
 * holds, read through customer(). DeviceGeocoder replaces the platform geocoder for the whole
 * class, so any fix that locate() simulates resolves to one address, which the tests compare with
 * ADDRESS. Screens that need an address have none until locate() has been called.
 */
package com.hf.business;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hf.business.activitys.crm.CRMAddNewCustomerActivity;
import com.hf.business.activitys.crm.CRMAddNewVisitActivity;
import com.hf.business.activitys.crm.CRMCustomerDetailActivity;
import com.hf.business.activitys.crm.CRMEditFeedActivity;
import com.hf.business.activitys.crm.CRMEditFeedDetaiActivity;
import com.hf.business.activitys.crm.CRMFeedActivity;
import com.hf.business.activitys.crm.CRMPerfectCustomerInforActivity;
import com.hf.business.activitys.crm.CRMSearchCustomerActivity;
import com.hf.business.activitys.crm.CRMTabarActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CRM 客户管理: my customers, search, customer detail, add and update a customer, the farm/feed profile. */
@Config(shadows = CrmCustomerTest.DeviceGeocoder.class)
public class CrmCustomerTest extends Jobs {

    /**
     * ADDRESS is the province, city, district, street and number that getFromLocation returns,
     * concatenated in that order; the stored "addrDetail" is the same text without the province
     * and city, "历城区港沟街道8号".
     */
    private static final String ADDRESS = "山东省济南市历城区港沟街道8号";

    /** The device's geocoder: every fix lies at one address. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Reports a geocoder as available, so screens that check Geocoder.isPresent() go on to ask
         * it for an address.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and returns a single address, so the fixes
         * 36.68,117.12 and 36.45,115.98 used below both give ADDRESS.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setCountryName("中国");
            a.setAdminArea("山东省");
            a.setLocality("济南市");
            a.setSubLocality("历城区");
            a.setThoroughfare("港沟街道");
            a.setSubThoroughfare("8号");
            return Collections.singletonList(a);
        }
    }

    /**
     * Rows 0 and 4 are read, so the list must hold and lay out at least five customers; each
     * floating button is checked only by the activity it starts, which is never run.
     */
    @Test
    public void myCustomersAndTheirFloatingButtons() {
        CRMTabarActivity crm = crm();
        ListView list = customers(crm);
        assertEquals(Arrays.asList("张三养殖场", "山东省济南市历城区港沟街道张家村", "联系电话：13900000021", "客户类别：养殖场", "客户类型：已合作客户"),
                texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("陈七养殖场", "山东省济南市长清区归德街道", "联系电话：13900000027", "客户类别：养殖场", "客户类型：潜在客户"),
                texts(list.getChildAt(4)));

        // getNextStartedActivity removes the intent it returns, so each check sees only what the
        // click just before it started.
        click(crm, R.id.actionA);
        assertEquals(CRMAddNewCustomerActivity.class.getName(), shadowOf(crm).getNextStartedActivity().getComponent().getClassName());
        click(crm, R.id.actionB);
        assertEquals(CRMAddNewVisitActivity.class.getName(), shadowOf(crm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchByDateRangeAndTypeOpensTheDetail() {
        CRMTabarActivity crm = crm();
        customers(crm);
        crm.findViewById(R.id.flMainTabFragmentContainer).findViewById(R.id.tvDemoTabRight).performClick();
        View search = popup();
        Spinner type = search.findViewById(R.id.customerText);
        // The customer types reach the spinner after an answer comes back, so the test waits for
        // all four before selecting one and settles so the selection is reported.
        idleUntil(() -> type.getAdapter().getCount() == 4);
        type.setSelection(0);
        settle();

        // tomorrow lies after the popup's end date and triggers the start-after-end check; before
        // lies 100 days back and passes it.
        LocalDate tomorrow = LocalDate.now().plusDays(1), before = LocalDate.now().minusDays(100);
        ((DatePicker) search.findViewById(R.id.beginDateText)).updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        search.findViewById(R.id.iv_ok).performClick();
        assertEquals("开始时间不能大于结束时间", lastToast());
        // The refused search starts no screen.
        assertNull(shadowOf(crm).getNextStartedActivity());

        ((DatePicker) search.findViewById(R.id.beginDateText)).updateDate(before.getYear(), before.getMonthValue() - 1, before.getDayOfMonth());
        search.findViewById(R.id.iv_ok).performClick();
        CRMSearchCustomerActivity found = next(crm);
        ListView rows = found.findViewById(R.id.crmCusList);
        // getChildAt returns only laid-out rows, so the test waits for both results and settles
        // before reading them.
        idleUntil(() -> rows.getAdapter().getCount() == 2);
        settle();
        // Only the first four texts of the row are compared.
        assertEquals(Arrays.asList("王五家庭农场", "山东省泰安市岱岳区满庄镇", "联系电话：13900000023", "客户类型：养殖场"), texts(rows.getChildAt(0)).subList(0, 4));
        assertEquals("陈七养殖场", texts(rows.getChildAt(1)).get(0));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        CRMCustomerDetailActivity detail = next(found);
        // The detail fills in after its own request returns, so the test waits for the name label
        // before tapping.
        idleUntil(() -> text(detail, R.id.customerText).equals("客户名称:王五家庭农场"));
        click(detail, R.id.perfectInfo);
        // The update screen is started with the customer's kind as the "customerKind" extra.
        assertEquals("已合作客户", shadowOf(detail).getNextStartedActivity().getStringExtra("customerKind"));
    }

    @Test
    public void detailShowsTheCustomerAndTogglesImportantAndKeyContact() {
        CRMCustomerDetailActivity detail = detail(0);
        assertEquals("山东省济南市历城区港沟街道张家村", text(detail, R.id.addressText));
        assertEquals("税务登记号：913701127061234567", text(detail, R.id.taxNum));
        ListView contacts = detail.findViewById(R.id.contectListView);
        assertEquals(Arrays.asList("联系人:张小军", "办公电话:暂无", " 手机号: 13900000031", "重点联系人"), texts(contacts.getChildAt(1)));
        assertEquals(Arrays.asList("销售组织:东方饲料销售部", "销售组织:南山饲料销售部"), texts(detail.findViewById(R.id.orgListView)));
        ListView visits = detail.findViewById(R.id.visitListView);
        idleUntil(() -> visits.getAdapter().getCount() == 2);  // the visits come with their own answer
        settle();
        assertTrue(texts(visits.getChildAt(1)).containsAll(Arrays.asList("联系人:张小军", "拜访编号:27015634", "拜访主题:育肥料用量沟通")));

        click(detail, R.id.ivSave);
        // Unsetting the important flag goes through the server, so the test waits for the toast
        // and then finds "isImportant" stored as "0".
        idleUntil(() -> "取消重点客户成功！！".equals(lastToast()));
        assertEquals("0", customer("CK1").getString("isImportant"));

        // The contact row is clicked first, then its own header button; the server then holds
        // "isHeader" "1" for the second contact.
        contacts.performItemClick(contacts.getChildAt(1), 1, 1);
        contacts.getChildAt(1).findViewById(R.id.headerSave).performClick();
        idleUntil(() -> "设置重点联系人成功！！".equals(lastToast()));
        assertEquals("1", customer("CK1").getJSONArray("crmCustomercontacters").getJSONObject(1).getString("isHeader"));

        click(detail, R.id.feedText);
        // The feed screen receives the customer's id as the "customerId" extra.
        assertEquals("CK1", shadowOf(detail).getNextStartedActivity().getStringExtra("customerId"));
    }

    @Test
    public void addFarmCustomerGoesOnToTheFeedProfile() {
        // The fix is simulated before the screen opens; the screen turns it into ADDRESS, which
        // the test waits for in numText.
        locate(36.68, 117.12);
        CRMAddNewCustomerActivity add = addScreen();
        idleUntil(() -> text(add, R.id.numText).equals(ADDRESS));
        // readyText shows the logged-in sales person's name.
        assertEquals("李明", text(add, R.id.readyText));
        // The ids do not match what the fields hold: addressText takes the customer's name and
        // customerText the 18-character tax number, as the stored "name" shows.
        type(add, R.id.addressText, "赵十养殖场");
        type(add, R.id.customerText, "913701127061230000");
        addContact(add, "赵十", "0531-88880099", "13900000099");
        // The second contact is added only to be deleted, which checks that deleting leaves
        // exactly one contact to be stored.
        addContact(add, "错填", "", "13900000098");
        deleteContact(add, 1);
        click(add, R.id.giveBtn);

        CRMEditFeedActivity feed = next(add);
        // The new customer's id reaches the feed screen as the "customerId" extra and is used to
        // look up the stored record.
        JSONObject c = customer(feed.getIntent().getStringExtra("customerId"));
        assertEquals("赵十养殖场", c.getString("name"));
        assertEquals(ADDRESS, c.getString("address"));
        assertEquals("历城区港沟街道8号", c.getString("addrDetail"));
        assertEquals("36.68", c.getString("latitude"));
        // The type spinner was left untouched and is stored as "1"; the update test selects
        // position 2 and gets "3".
        assertEquals("1", c.getString("customerType"));
        assertEquals(1, c.getJSONArray("crmCustomercontacters").size());
        JSONObject contact = c.getJSONArray("crmCustomercontacters").getJSONObject(0);
        assertEquals("13900000099", contact.getString("mobilephone"));
        // The single remaining contact is stored as the key contact, "isHeader" "1".
        assertEquals("1", contact.getString("isHeader"));
        // The add screen stays open under the feed screen it started.
        assertFalse(add.isFinishing());
    }

    @Test
    public void updateCustomerKeepsTheTaxNumberOfACooperatingCustomer() {
        locate(36.45, 115.98);
        CRMCustomerDetailActivity detail = detail(3);
        click(detail, R.id.perfectInfo);
        CRMPerfectCustomerInforActivity perfect = next(detail);
        idleUntil(() -> text(perfect, R.id.numText).equals(ADDRESS));
        // This customer already has a tax number, which is filled in and not focusable in touch
        // mode, so it cannot be changed; row 4's customer, without one, gets an empty, editable
        // field.
        assertEquals("913715027061112223", text(perfect, R.id.customerText));
        assertFalse(perfect.findViewById(R.id.customerText).isFocusableInTouchMode());
        Spinner type = perfect.findViewById(R.id.spinnerText);
        idleUntil(() -> type.getAdapter().getCount() == 4);
        // Position 2 is stored as customerType "3".
        type.setSelection(2);
        settle();
        addContact(perfect, "刘小六", "", "13900000025");
        addContact(perfect, "错填", "", "13900000098");
        deleteContact(perfect, 1);
        click(perfect, R.id.giveBtn);

        // The update finishes the screen once the server's "成功" toast shows.
        idleUntil(() -> "成功".equals(lastToast()));
        assertTrue(perfect.isFinishing());
        JSONObject c = customer("CK4");
        // The name is kept from the stored record, while the address is replaced by the geocoded
        // ADDRESS.
        assertEquals("刘六饲料店", c.getString("name"));
        assertEquals(ADDRESS, c.getString("address"));
        assertEquals("3", c.getString("customerType"));
        assertEquals("刘小六", c.getJSONArray("crmCustomercontacters").getJSONObject(1).getString("fullname"));
        // The record holds the existing contact plus the added one at index 1; the deleted contact
        // is not stored.
        assertEquals(2, c.getJSONArray("crmCustomercontacters").size());
    }

    @Test
    public void feedProfileIsShownAndEdited() {
        CRMCustomerDetailActivity detail = detail(0);
        click(detail, R.id.feedText);
        CRMFeedActivity feed = next(detail);
        ExpandableListView groups = feed.getExpandableListView();
        // The three groups arrive with the server's answer; only group 0 is expanded, so its two
        // values are listed between the titles of the three groups.
        idleUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 3);
        groups.expandGroup(0);
        settle();
        assertEquals(Arrays.asList("养殖规模", "生猪存栏(头):1200", "年出栏(头):2400", "饲料使用", "养殖品种"), texts(groups));

        click(feed, R.id.tvDemoTabRight);
        CRMEditFeedActivity edit = next(feed);
        ListView classes = edit.findViewById(R.id.leftList);
        idleUntil(() -> classes.getAdapter().getCount() == 3);
        settle();
        assertEquals(Arrays.asList("养殖规模", "饲料使用", "养殖品种"), texts(classes));
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        CRMEditFeedDetaiActivity details = next(edit);
        ListView fields = details.findViewById(R.id.detaiList);
        settle();
        // Each field row gives a label text and a value text, and every value starts empty even
        // though the profile already holds values.
        assertEquals(Arrays.asList("生猪存栏(头):", "", "年出栏(头):", "", "母猪存栏(头):", "", "圈舍面积(平方米):", ""), texts(fields));

        click(details, R.id.tvDemoTabRight);
        // Saving with every value empty is refused with a toast and opens nothing.
        assertEquals("请填写至少一项信息", lastToast());
        ((TextView) fields.getChildAt(0).findViewById(R.id.valueText)).setText("1300");
        ((TextView) fields.getChildAt(2).findViewById(R.id.valueText)).setText("300");
        // Children 0 and 2 are the 生猪存栏 and 母猪存栏 rows; after saving, 年出栏 still shows 2400, so
        // fields left empty keep their stored value.
        click(details, R.id.tvDemoTabRight);
        // A successful save starts a new feed screen showing the updated profile.
        CRMFeedActivity updated = next(details);
        assertEquals("添加成功！", lastToast());
        ExpandableListView shown = updated.getExpandableListView();
        idleUntil(() -> shown.getExpandableListAdapter().getGroupCount() == 3);
        shown.expandGroup(0);
        settle();
        assertEquals(Arrays.asList("养殖规模", "生猪存栏(头):1300", "年出栏(头):2400", "母猪存栏(头):300"), texts(shown).subList(0, 4));
    }

    @Test
    @Config(qualifiers = "+h160dp")
    public void feedFieldsScrolledOutOfViewAreSavedToo() {
        CRMCustomerDetailActivity detail = detail(0);
        click(detail, R.id.feedText);
        CRMFeedActivity feed = next(detail);
        idleUntil(() -> feed.getExpandableListView().getExpandableListAdapter().getGroupCount() == 3);
        click(feed, R.id.tvDemoTabRight);
        CRMEditFeedActivity edit = next(feed);
        ListView classes = edit.findViewById(R.id.leftList);
        idleUntil(() -> classes.getAdapter().getCount() == 3);
        settle();
        classes.performItemClick(classes.getChildAt(0), 0, 0);
        CRMEditFeedDetaiActivity details = next(edit);
        ListView fields = details.findViewById(R.id.detaiList);
        settle();
        ((TextView) fields.getChildAt(0).findViewById(R.id.valueText)).setText("1300");
        // Scrolling to the last row pushes row 0 out of view, which the next assertion proves; its
        // 1300 must still be saved even though its row view is no longer shown.
        fields.setSelection(3);
        settle();
        assertTrue(fields.getFirstVisiblePosition() > 0);
        ((TextView) fields.getChildAt(fields.getChildCount() - 1).findViewById(R.id.valueText)).setText("500");
        click(details, R.id.tvDemoTabRight);
        idleUntil(() -> "添加成功！".equals(lastToast()));
        // Reads the server's stored field values of customer CK1 as "detailid=value", so row 0
        // shows as D1=1300 and the fourth row as D4=500.
        List<String> saved = server.list("crmKindValues").stream().map(v -> (JSONObject) v)
                .filter(v -> v.getString("customerid").equals("CK1"))
                .map(v -> v.getString("detailid") + "=" + v.getString("value")).collect(Collectors.toList());
        assertTrue(saved.containsAll(Arrays.asList("D1=1300", "D4=500")));
    }

    @Test
    public void addRefusesAWrongTaxNumberAndWaitsForTheLocation() {
        CRMAddNewCustomerActivity add = addScreen();
        type(add, R.id.addressText, "钱十一饲料店");
        // 16 characters are refused at once with a toast; the 18-character number used elsewhere
        // and the 15-character one below pass the check.
        type(add, R.id.customerText, "9137011270612300");
        click(add, R.id.giveBtn);
        assertEquals("请输入正确的税务登记号", lastToast());

        // The count taken before is used both to show that the next submit stores nothing and to
        // find the new customer, appended at that index.
        int customers = server.list("crmCustomers").size();
        type(add, R.id.customerText, "370112706123000");
        // With a valid tax number but no location yet, the submit stores nothing, leaves no dialog
        // showing and the address field stays empty.
        click(add, R.id.giveBtn);
        settle();
        assertEquals(customers, server.list("crmCustomers").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(add, R.id.numText));

        // The fix arrives while the screen is already open and waiting for it.
        locate(36.68, 117.12);
        idleUntil(() -> text(add, R.id.numText).equals(ADDRESS));
        ((Spinner) add.findViewById(R.id.spinnerText)).setSelection(2);
        settle();
        click(add, R.id.giveBtn);
        idleUntil(() -> "新增成功".equals(lastToast()));
        assertTrue(add.isFinishing());
        assertEquals("钱十一饲料店", server.list("crmCustomers").getJSONObject(customers).getString("name"));
    }

    @Test
    public void updateWithoutATaxNumberIsSentButOneNotOf15Or18CharactersIsRefused() {
        locate(36.45, 115.98);
        CRMCustomerDetailActivity detail = detail(4);
        // Row 4's customer has no tax number, shown as 暂无.
        assertEquals("税务登记号：暂无", text(detail, R.id.taxNum));
        click(detail, R.id.perfectInfo);
        CRMPerfectCustomerInforActivity perfect = next(detail);
        idleUntil(() -> text(perfect, R.id.numText).equals(ADDRESS));
        assertEquals("", text(perfect, R.id.customerText));
        assertTrue(perfect.findViewById(R.id.customerText).isFocusableInTouchMode());
        type(perfect, R.id.customerText, "9137011270612300");
        click(perfect, R.id.giveBtn);
        assertEquals("请输入正确的税务登记号", lastToast());
        assertFalse(perfect.isFinishing());
        // Clearing the field lets the update go through: an empty tax number is sent and stored as
        // "", while a 16-character one is refused.
        type(perfect, R.id.customerText, "");
        Spinner type = perfect.findViewById(R.id.spinnerText);
        idleUntil(() -> type.getAdapter().getCount() == 4);
        type.setSelection(1);
        settle();
        click(perfect, R.id.giveBtn);
        idleUntil(() -> "成功".equals(lastToast()));
        assertEquals(ADDRESS, customer("CK5").getString("address"));
        assertEquals("", customer("CK5").getString("taxregisterNo"));
    }

    // ---- helpers of these tests ----

    /** Logs in as the sales person and enters the CRM from 我的's CRM row (the user allows the location it asks for). */
    private static CRMTabarActivity crm() {
        // Coarse location is granted on the application before the CRM opens, so it is already in
        // place when a screen checks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        return openFromMy("yewu01", R.id.layout_crm);
    }

    /** The 客户管理 tab's 我的客户 list, once its rows are shown. */
    private static ListView customers(CRMTabarActivity crm) {
        // Tab 1 is the customer tab.
        click(crm, R.id.llBottomTabTab1);
        settle();
        // The container can hold several lvBaseList views, so the first one shown is taken; get()
        // throws if none is shown.
        ListView list = (ListView) views(crm.findViewById(R.id.flMainTabFragmentContainer), R.id.lvBaseList).stream()
                .filter(View::isShown).findFirst().get();
        // The adapter may still be null before the customers have loaded.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        settle();
        return list;
    }

    /** The detail of row i of my customers, once its contacts are shown. */
    private static CRMCustomerDetailActivity detail(int i) {
        CRMTabarActivity crm = crm();
        ListView list = customers(crm);
        // The item id is taken from the adapter, so a click listener gets the same id a real tap
        // would give it.
        list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
        CRMCustomerDetailActivity detail = next(crm);
        // The detail loads asynchronously; waiting for its contacts lets callers read the contact
        // list and tap it at once.
        idleUntil(() -> ((ListView) detail.findViewById(R.id.contectListView)).getAdapter().getCount() > 0);
        settle();
        return detail;
    }

    /** The add-customer screen, opened by the list's 新增客户 button, with the customer types loaded. */
    private static CRMAddNewCustomerActivity addScreen() {
        CRMTabarActivity crm = crm();
        customers(crm);
        click(crm, R.id.actionA);
        CRMAddNewCustomerActivity add = next(crm);
        // The screen is returned only once the four customer types are loaded.
        idleUntil(() -> ((Spinner) add.findViewById(R.id.spinnerText)).getAdapter().getCount() == 4);
        settle();
        return add;
    }

    /** The device's location. */
    private static void locate(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // The fix is stamped with the current time, and simulateLocation passes it to the
        // listeners registered with the location manager, so a screen already waiting receives it.
        l.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
    }

    /** Adds a contact through the screen's 添加联系人 dialog. */
    private static void addContact(Activity screen, String name, String office, String mobile) {
        click(screen, R.id.ivAdd);
        // The contact dialog is the latest dialog; etlinkMan takes the name, etphoneNumber the
        // office phone and ettelphone the mobile number.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etlinkMan)).setText(name);
        ((TextView) dialog.findViewById(R.id.etphoneNumber)).setText(office);
        ((TextView) dialog.findViewById(R.id.ettelphone)).setText(mobile);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps 删除 on a row of the screen's contacts and confirms. */
    private static void deleteContact(Activity screen, int row) {
        ListView contacts = screen.findViewById(R.id.cList);
        // getView with no view to reuse builds the row afresh from the adapter, so the row need
        // not be on screen; its delete button asks for a confirmation, which the next line
        // accepts.
        contacts.getAdapter().getView(row, null, contacts).findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private JSONObject customer(String id) {
        // Looks the customer up by "id" among the server's "crmCustomers".
        return server.find("crmCustomers", "id", id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
