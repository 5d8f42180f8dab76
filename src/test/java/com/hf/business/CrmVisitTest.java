/*
 * Drives the CRM visit screens end to end against the stub server: planning a visit for today or
 * another day, recording its outcome with a faked GPS fix and geocoded address, and reading one
 * visit's detail and the visit records list. It also checks that incomplete input is refused with
 * a toast before anything reaches the server. Each test starts from enterCrm(). The outcome screen
 * reads the device location, so openOutcome sets a fix through beAtTheFarm before opening it,
 * while the refusal test opens it without one. Server state is read through server.find and
 * server.list on the crmVisits records.
 */
package com.hf.business;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hf.business.CRMFragments.CRMCustomerTabFragment;
import com.hf.business.CRMFragments.CRMVisitListFragment;
import com.hf.business.CRMFragments.CRMVisitPlanFragment;
import com.hf.business.activitys.crm.CRMAddNewVisitActivity;
import com.hf.business.activitys.crm.CRMFinishInformationActivity;
import com.hf.business.activitys.crm.CRMTabarActivity;
import com.hf.business.activitys.crm.CRMVisitDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import zuo.biao.library.model.VisitListModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CRM: planning a visit, its outcome, one visit, my visit records. */
@Config(shadows = CrmJobs.PlaceGeocoder.class)
public class CrmVisitTest extends CrmJobs {
    /**
     * Prefix of the text the visit QR code encodes; the tests expect it to be followed directly by
     * the visit id and an ampersand, in both planAVisit and viewAVisit.
     */
    private static final String CONFIRM_LINK = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID"
            + "&redirect_uri=http%3A%2F%2Fportal.example%2F%23%2Fcusconfirm%3Fid%3D";

    @Test
    public void planAVisit() {
        CRMAddNewVisitActivity plan = add(enterCrm(), ADD_VISIT);
        Spinner customers = plan.findViewById(R.id.customerText);
        Spinner contacts = plan.findViewById(R.id.contectText);
        idleUntil(() -> rows(customers) == 2); // the customers of today's planned visits
        settle();
        // The visit name is built from the salesperson's name and today's date, so this expected
        // value follows the clock of the machine running the test.
        assertEquals("李明-" + LocalDate.now() + "的拜访计划", texts(plan, R.id.visitName));
        // Asking for the outcome screen before the basic details are submitted is refused with a
        // toast.
        click(plan, R.id.tvDemoTabRight);
        assertEquals("请先提交基础信息！", lastToast());
        choose(plan, R.id.customerText, 1);
        assertEquals("李四养殖场", customers.getSelectedItem());
        // Choosing the customer at row 1 fills the contact spinner with that customer's contact,
        // shown as name:phone.
        assertEquals("李四:13900000022", contacts.getSelectedItem());
        click(plan, R.id.finishGiven);
        ImageView code = plan.findViewById(R.id.codeImg);
        // The QR code drawable being set marks that submit has finished; the saved visit is then
        // looked up by the number shown on screen.
        idleUntil(() -> code.getDrawable() != null);
        JSONObject visit = server.find("crmVisits", "num", texts(plan, R.id.numText));
        // Customer id, contact id and date are joined with | so that one assertion reports all
        // three fields on failure.
        assertEquals("CK2|CL3|" + LocalDate.now(), visit.getString("customerid") + "|" + visit.getString("contactorid") + "|" + visit.getString("visitDate"));
        assertTrue(qrText(code).startsWith(CONFIRM_LINK + visit.getString("id") + "&"));
        // A second submit of the same form must toast instead of creating another visit record.
        click(plan, R.id.finishGiven);
        assertEquals("请不要重复提交！", lastToast());
        click(plan, R.id.tvDemoTabRight);
        // Once saved, the right tab button opens the outcome screen with the new visit's id as the
        // id extra.
        Intent outcome = shadowOf(plan).getNextStartedActivity();
        assertEquals(CRMFinishInformationActivity.class.getName(), outcome.getComponent().getClassName());
        assertEquals(visit.getString("id"), outcome.getStringExtra("id"));
    }

    @Test
    public void planAVisitForAnotherDay() {
        CRMAddNewVisitActivity plan = add(enterCrm(), ADD_VISIT);
        Spinner customers = plan.findViewById(R.id.customerText);
        idleUntil(() -> rows(customers) == 2);
        settle();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Changing the visit date reloads the customer spinner with that day's planned visits, so
        // its count drops from two to one.
        click(plan, R.id.dateText);
        pick(tomorrow, 0, 0);
        idleUntil(() -> rows(customers) == 1); // tomorrow's planned visit; the first row stays chosen
        assertEquals("刘六饲料店", customers.getSelectedItem());
        click(plan, R.id.finishGiven);
        ImageView code = plan.findViewById(R.id.codeImg);
        idleUntil(() -> code.getDrawable() != null);
        JSONObject visit = server.find("crmVisits", "num", texts(plan, R.id.numText));
        // The saved visit carries the chosen date, not today.
        assertEquals("CK4|CL5|" + tomorrow, visit.getString("customerid") + "|" + visit.getString("contactorid") + "|" + visit.getString("visitDate"));
    }

    @Test
    public void recordTheOutcomeOfAVisit() {
        CRMTabarActivity crm = enterCrm();
        CRMVisitPlanFragment plans = fragment(crm, CRMVisitPlanFragment.class);
        ListView visits = plans.getView().findViewById(R.id.lvBaseList);
        idleUntil(() -> rows(visits) == 2);
        tapRow(visits, 0); // 张三养殖场, planned for today, no outcome yet
        // Tapping the plan row starts the visit detail, taken from the CRM activity's started
        // intents.
        CRMVisitDetailActivity detail = next(crm);
        CRMFinishInformationActivity outcome = openOutcome(detail);
        TextView address = outcome.findViewById(R.id.addressText);
        // The address is filled after the screen opens, from the fix and geocoder set by
        // beAtTheFarm, so the test waits for it before reading it.
        idleUntil(() -> address.length() > 0);
        // The address joins the five parts given to PlaceGeocoder.place in order, with no
        // separators.
        assertEquals("山东省济南市历城区港沟街道张家村8号", address.getText().toString());
        fillOutcome(outcome);
        // Result row 1 is the outcome whose text is checked in the stored result field below.
        choose(outcome, R.id.resultText, 1);
        click(outcome, R.id.finishG);
        // The screen finishes after a successful submit, so isFinishing is the signal to read the
        // server.
        idleUntil(outcome::isFinishing);
        assertEquals("提交成功", lastToast());
        JSONObject visit = server.find("crmVisits", "id", "CV1");
        // Duration is the two picked times joined by ~, city is the geocoder's second part, and
        // longitude comes from the fix set in beAtTheFarm.
        assertEquals("09:00~10:30|育肥料订货|技术员王工|报价单|拜访满意|山东省济南市历城区港沟街道张家村8号|济南市|117.12",
                visit.getString("duration") + "|" + visit.getString("subject") + "|" + visit.getString("accompany") + "|"
                        + visit.getString("prepare") + "|" + visit.getString("result") + "|" + visit.getString("address") + "|"
                        + visit.getString("city") + "|" + visit.getString("longitude"));
        // Tapping today on the calendar reloads the plan list, whose first row should now show the
        // address, duration, contact and the visited state.
        tapDay(plans.getView().findViewById(R.id.calendarView), LocalDate.now());
        idleUntil(() -> text(visits).startsWith("张三养殖场|山东省济南市历城区港沟街道张家村8号|09:00~10:30|联系人：张三 13900000021|已拜访"));
    }

    @Test
    public void viewAVisit() {
        // The visit is opened by id through the records list, so its row position does not matter.
        CRMVisitDetailActivity detail = openVisitFromRecords(enterCrm(), "CV2");
        assertEquals("山东省济南市章丘区明水街道李家庄|31760425|李四养殖场|李四:13900000022|技术员王工|李明|乳猪料试用回访|试用记录表|拜访满意|09:00~10:30",
                texts(detail, R.id.addressText, R.id.numText, R.id.customerText, R.id.contectText, R.id.accompanyText, R.id.ywyText,
                        R.id.seamText, R.id.readyText, R.id.resultText, R.id.durationText));
        // The signature image is compared only by size, 16 by 8 pixels, against the fixture's
        // picture.
        Bitmap sign = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.signImg)).getDrawable()).getBitmap();
        assertEquals("16x8", sign.getWidth() + "x" + sign.getHeight());
        assertTrue(qrText(detail.findViewById(R.id.codeImg)).startsWith(CONFIRM_LINK + "CV2&"));
        click(detail, R.id.feedText);
        Intent outcome = shadowOf(detail).getNextStartedActivity();
        assertEquals(CRMFinishInformationActivity.class.getName(), outcome.getComponent().getClassName());
        assertEquals("CV2", outcome.getStringExtra("id"));
        // The params extra holds a list whose first item is a map carrying the person, customer
        // and contact ids and the visit number.
        Map<?, ?> params = (Map<?, ?>) ((List<?>) outcome.getStringArrayListExtra("params")).get(0);
        assertEquals("CP1|CK2|CL3|31760425", params.get("personid") + "|" + params.get("customerid") + "|" + params.get("contactorid") + "|" + params.get("num"));
    }

    @Test
    public void myVisitRecords() {
        // Four records are expected in descending date order: tomorrow, today twice, then seven
        // days ago.
        ListView records = visitRecords(enterCrm());
        LocalDate today = LocalDate.now();
        assertEquals("刘六饲料店|联系电话：13900000024|" + today.plusDays(1) + "|"
                + "张三养殖场|联系电话：13900000021|" + today + "|"
                + "李四养殖场|山东省济南市章丘区明水街道李家庄|联系电话：13900000022|" + today + "|"
                + "张三养殖场|山东省济南市历城区港沟街道张家村|联系电话：13900000031|" + today.minusDays(7), text(records));
    }

    @Test
    public void aVisitMissingWhatItsScreenChecksIsRefusedBeforeAnyRequest() {
        CRMTabarActivity crm = enterCrm();
        // planning: a customer without contacts (all my customers show on a day with no planned visits)
        CRMAddNewVisitActivity plan = add(crm, ADD_VISIT);
        Spinner customers = plan.findViewById(R.id.customerText);
        idleUntil(() -> rows(customers) == 2);
        click(plan, R.id.dateText);
        pick(LocalDate.now().plusDays(3), 0, 0);
        idleUntil(() -> rows(customers) == 6);
        // Row 5 is the last customer, one with no contacts.
        choose(plan, R.id.customerText, 5);
        assertEquals("孙九养殖户", customers.getSelectedItem());
        click(plan, R.id.finishGiven);
        assertEquals("请先完善客户联系人信息！", lastToast());
        // No visit was added and no QR code was drawn, so the refusal came from the screen's own
        // check.
        assertEquals(5, server.list("crmVisits").size());
        assertNull(((ImageView) plan.findViewById(R.id.codeImg)).getDrawable());

        // the outcome: fields left empty, then filled but the device has no location fix
        CRMVisitDetailActivity detail = openVisitFromRecords(crm, "CV4");
        // The outcome screen is opened directly, without beAtTheFarm, so the device has no
        // location fix.
        click(detail, R.id.feedText);
        CRMFinishInformationActivity outcome = next(detail);
        // Submitting with every field empty is stopped first by the form check.
        click(outcome, R.id.finishG);
        assertEquals("请完善信息", lastToast());
        fillOutcome(outcome);
        click(outcome, R.id.finishG);
        // With the form filled, the missing fix is the remaining reason for refusal.
        assertEquals("请检查定位或者网络！", lastToast());
        settle();
        // The screen stays open and CV4 keeps an empty subject, so nothing was written.
        assertFalse(outcome.isFinishing());
        assertNull(server.find("crmVisits", "id", "CV4").getString("subject"));
    }

    /** The place the device is at: Robolectric's location manager has a GPS fix there, the geocoder its address. */
    private static void beAtTheFarm() {
        // Location permissions are granted first so the app may read the last known GPS location
        // set below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.68);
        fix.setLongitude(117.12);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The geocoder shadow answers with these address parts, which the outcome screen joins
        // into its address.
        PlaceGeocoder.place("山东省", "济南市", "历城区", "港沟街道张家村", "8号");
    }

    /** The visit detail's link to the outcome screen, with the device at the farm. */
    private static CRMFinishInformationActivity openOutcome(CRMVisitDetailActivity detail) {
        // The fix must exist before the outcome screen starts, because the address is looked up as
        // it loads.
        beAtTheFarm();
        click(detail, R.id.feedText);
        return next(detail);
    }

    /** 09:00~10:30, accompany, subject, preparation. */
    private static void fillOutcome(CRMFinishInformationActivity outcome) {
        // Begin and end times are picked through their dialogs, giving the 09:00~10:30 duration
        // checked later.
        click(outcome, R.id.beginDateText);
        pick(null, 9, 0);
        click(outcome, R.id.endDateText);
        pick(null, 10, 30);
        // On this screen the numText, customerText and contectText ids hold accompany, subject and
        // preparation, as the stored fields in recordTheOutcomeOfAVisit show.
        type(outcome, R.id.numText, "技术员王工");
        type(outcome, R.id.customerText, "育肥料订货");
        type(outcome, R.id.contectText, "报价单");
    }

    /** 客户管理 → 我的拜访, loaded. */
    private static ListView visitRecords(CRMTabarActivity crm) {
        // The first bottom tab opens customer management; the visit records tab is found by its
        // text, not by an id.
        click(crm, R.id.llBottomTabTab1);
        settle();
        TextView tab = find(fragment(crm, CRMCustomerTabFragment.class).getView(), TextView.class, "我的拜访");
        tab.performClick();
        settle();
        ListView records = fragment(crm, CRMVisitListFragment.class).getView().findViewById(R.id.lvBaseList);
        // All four records must be present before the list is handed back.
        idleUntil(() -> rows(records) == 4);
        settle();
        return records;
    }

    /**
     * Scans the records for the one with the given visit id, taps it and returns the detail screen
     * it starts; fails the test if no row matches.
     */
    private static CRMVisitDetailActivity openVisitFromRecords(CRMTabarActivity crm, String id) {
        ListView records = visitRecords(crm);
        for (int i = 0; i < rows(records); i++) {
            if (((VisitListModel) records.getAdapter().getItem(i)).crmVisitId().equals(id)) {
                tapRow(records, i);
                return next(crm);
            }
        }
        throw new AssertionError("no visit " + id);
    }
}
