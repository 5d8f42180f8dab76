/*
 * Robolectric tests of the CRM home as sales person yewu01: entering it and switching its tabs,
 * the screens the "+" dialog opens, leaving by pressing back twice, the day's visit and meeting
 * lists with their details, adding a meeting and choosing a day without entries. They use the
 * CrmJobs helpers: enterCrm to open the home, fragment to reach the list fragments, tapDay to
 * change the calendar's day and pick to confirm picker dialogs, and they check both the shown text
 * and the records in the test server. Days are taken from freeDayThisWeek, so each chosen day is
 * none of the days passed in.
 */
package com.hf.business;

import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hf.business.CRMFragments.CRMMeetingListFragment;
import com.hf.business.CRMFragments.CRMVisitPlanFragment;
import com.hf.business.activitys.crm.CRMAddNewAimActivity;
import com.hf.business.activitys.crm.CRMAddNewAimPlanActivity;
import com.hf.business.activitys.crm.CRMAddNewCustomerActivity;
import com.hf.business.activitys.crm.CRMAddNewMeetingActivity;
import com.hf.business.activitys.crm.CRMAddNewVisitActivity;
import com.hf.business.activitys.crm.CRMMeetingDetailActivity;
import com.hf.business.activitys.crm.CRMTabarActivity;
import com.hf.business.activitys.crm.CRMVisitDetailActivity;
import com.hf.business.utils.SprefsUtil;

import org.junit.Test;

import java.security.Permission;
import java.time.LocalDate;

import zuo.biao.library.model.MeetingModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** CRM: entering it, the day schedule, meetings. */
public class CrmScheduleTest extends CrmJobs {

    @Test
    public void enterTheCrm() {
        CRMTabarActivity crm = enterCrm();
        // Entering stores person id "CP1" and that person's token from the server in shared
        // preferences.
        assertEquals("CP1", SprefsUtil.getData(crm, "personid", ""));
        assertEquals(server.find("crmPersons", "id", "CP1").getString("token"), SprefsUtil.getData(crm, "token", ""));
        TextView title = crm.findViewById(R.id.tvBaseTitle);
        int[] tabs = {R.id.llBottomTabTab0, R.id.llBottomTabTab1, R.id.llBottomTabTab2, R.id.llBottomTabTab3};
        String[] titles = {"日程管理", "客户管理", "目标管理", "数据管理"};
        // The tabs are clicked from last to first, so even tab 0, shown first, is reached by a
        // click that must set its title.
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(crm, tabs[i]);
            settle();
            assertEquals(titles[i], title.getText().toString());
        }
        Class<?>[] adds = {CRMAddNewVisitActivity.class, CRMAddNewMeetingActivity.class, CRMAddNewCustomerActivity.class,
                CRMAddNewAimPlanActivity.class, CRMAddNewAimActivity.class};
        // Each row of the "+" dialog, in the ADD_* order, starts one screen;
        // getNextStartedActivity removes it, so the next row's check sees only its own.
        for (int row = 0; row < adds.length; row++) {
            tapAdd(crm, row);
            assertEquals(adds[row].getName(), shadowOf(crm).getNextStartedActivity().getComponent().getClassName());
        }
        // The first back press only warns with a toast.
        crm.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", lastToast());
        // the second back within 2 s ends the whole process (System.exit(0)): stopped at the exit to see it asked for
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so System.exit becomes an exception carrying its status;
        // checkPermission does nothing, so no other check is refused while this manager is
        // installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            crm.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // Reached only if the second back press did not call System.exit.
            fail("the second back did not leave");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The earlier security manager is restored even when the test fails.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void daySchedule() {
        CRMTabarActivity crm = enterCrm();
        ListView visits = fragment(crm, CRMVisitPlanFragment.class).getView().findViewById(R.id.lvBaseList);
        // Today has two visits; the first, with no time set, shows 暂无 where the second shows
        // 09:00~10:30.
        idleUntil(() -> rows(visits) == 2);
        assertEquals("张三养殖场|山东省济南市历城区港沟街道张家村|暂无|联系人：张三 13900000021|待拜访|"
                + "李四养殖场|山东省济南市章丘区明水街道李家庄|09:00~10:30|联系人：李四 13900000022|已拜访", text(visits));
        // the day pager's pages hang on the day fragment's own fragment manager: still shown after tab changes
        click(crm, R.id.llBottomTabTab2);
        // Tab 2 and then tab 0 again, so the list is checked after a tab change.
        click(crm, R.id.llBottomTabTab0);
        settle();
        assertTrue(visits.isShown());
        tapRow(visits, 1);
        CRMVisitDetailActivity detail = next(crm);
        assertEquals("李四养殖场", ((TextView) detail.findViewById(R.id.customerText)).getText().toString());
        assertEquals("乳猪料试用回访", ((TextView) detail.findViewById(R.id.seamText)).getText().toString());
    }

    @Test
    public void meetingsOfTheDayAndADetail() {
        CRMTabarActivity crm = enterCrm();
        ((TabLayout) crm.findViewById(R.id.tab)).getTabAt(1).select();
        // The meeting list fragment is looked up only after its tab is selected.
        ListView meetings = fragment(crm, CRMMeetingListFragment.class).getView().findViewById(R.id.lvBaseList);
        idleUntil(() -> rows(meetings) == 1);
        settle();
        assertEquals("三楼会议室|东方饲料有限公司办公楼|会议时间：08:30~09:30|李明", text(meetings));
        tapRow(meetings, 0);
        CRMMeetingDetailActivity detail = next(crm);
        TextView subject = detail.findViewById(R.id.seamText);
        // The detail fills in after its request returns, so the test waits for the subject.
        idleUntil(() -> subject.length() > 0);
        // The date text must equal LocalDate.now().toString(), the ISO form yyyy-MM-dd.
        assertEquals(LocalDate.now() + "|08:30|09:30|本周销售例会|销售例会|东方饲料有限公司办公楼|三楼会议室|上周销量回顾，本周拜访安排",
                texts(detail, R.id.dateText, R.id.beginText, R.id.endText, R.id.seamText, R.id.typeText, R.id.addressText,
                        R.id.roomText, R.id.contentsText));
    }

    @Test
    public void addAMeeting() {
        CRMTabarActivity crm = enterCrm();
        CRMAddNewMeetingActivity add = add(crm, ADD_MEETING);
        Spinner types = add.findViewById(R.id.spinnerText);
        idleUntil(() -> rows(types) == 4);
        // The day is neither today nor two days ahead, so the new meeting is expected to be its
        // only row.
        LocalDate day = freeDayThisWeek(LocalDate.now(), LocalDate.now().plusDays(2));
        fillMeeting(add, day, "新品推介", "东方饲料有限公司办公楼", "");
        type(add, R.id.roomText, "二楼会议室");
        // Position 3 is stored as meettingType 产品推介会.
        choose(add, R.id.spinnerText, 3);
        click(add, R.id.giveBtn);
        idleUntil(add::isFinishing);
        assertEquals("新增成功！", lastToast());
        JSONObject stored = server.find("crmMeetings", "meetingRoom", "二楼会议室");
        // dateDuring joins the two picked times, 15:00 and 16:30, as "15:00~16:30", and the
        // creator is CP1.
        assertEquals(day + "|15:00~16:30|新品推介|产品推介会|CP1", stored.getString("begindate") + "|" + stored.getString("dateDuring")
                + "|" + stored.getString("meettingSeem") + "|" + stored.getString("meettingType") + "|" + stored.getString("createrid"));

        ((TabLayout) crm.findViewById(R.id.tab)).getTabAt(1).select();
        CRMMeetingListFragment list = fragment(crm, CRMMeetingListFragment.class);
        ListView meetings = list.getView().findViewById(R.id.lvBaseList);
        idleUntil(() -> rows(meetings) == 1);
        answered();  // every load of today answered before another day is chosen
        tapDay(list.getView().findViewById(R.id.calendarView), day);
        // Waiting for the new room too keeps a late answer for today, which also has one row, from
        // passing the check.
        idleUntil(() -> rows(meetings) == 1 && ((MeetingModel) meetings.getAdapter().getItem(0)).getMeetingRoom().equals("二楼会议室"));
        settle();
        assertEquals("二楼会议室|东方饲料有限公司办公楼|会议时间：15:00~16:30|李明", text(meetings));
    }

    @Test
    public void anEmptyDayShowsEmptyLists() {
        CRMTabarActivity crm = enterCrm();
        // Today, tomorrow and two days ahead are excluded, so both lists for the chosen day should
        // come back empty.
        LocalDate day = freeDayThisWeek(LocalDate.now(), LocalDate.now().plusDays(1), LocalDate.now().plusDays(2));
        CRMVisitPlanFragment plans = fragment(crm, CRMVisitPlanFragment.class);
        ListView visits = plans.getView().findViewById(R.id.lvBaseList);
        idleUntil(() -> rows(visits) == 2);
        answered();  // each load of the list asks again for its day: no answer for today may come after the new day's
        tapDay(plans.getView().findViewById(R.id.calendarView), day);
        idleUntil(() -> rows(visits) == 0);

        ((TabLayout) crm.findViewById(R.id.tab)).getTabAt(1).select();
        CRMMeetingListFragment list = fragment(crm, CRMMeetingListFragment.class);
        ListView meetings = list.getView().findViewById(R.id.lvBaseList);
        idleUntil(() -> rows(meetings) == 1);
        answered();  // every load of today answered before another day is chosen
        tapDay(list.getView().findViewById(R.id.calendarView), day);
        idleUntil(() -> rows(meetings) == 0);
        // Both empty lists show no text at all.
        assertEquals("", text(meetings) + text(visits));
    }

    @Test
    public void anIncompleteMeetingIsRefusedBeforeAnyRequest() {
        CRMAddNewMeetingActivity add = add(enterCrm(), ADD_MEETING);
        idleUntil(() -> rows(add.findViewById(R.id.spinnerText)) == 4);
        int before = server.list("crmMeetings").size();
        // The room is left empty, so the meeting is refused with 请完善信息 before any request and
        // nothing is added to the server's meetings.
        fillMeeting(add, LocalDate.now(), "新品推介", "东方饲料有限公司办公楼", "");
        click(add, R.id.giveBtn);
        settle();
        assertEquals("请完善信息", lastToast());
        assertFalse(add.isFinishing());
        assertEquals(before, server.list("crmMeetings").size());
    }

    /** Date, 15:00~16:30, subject, address, contents; the room as given. */
    private static void fillMeeting(CRMAddNewMeetingActivity add, LocalDate day, String subject, String address, String room) {
        click(add, R.id.meetingDate);
        // Only the date is used here; pick sets the time only when the dialog has a TimePicker.
        pick(day, 0, 0);
        click(add, R.id.beginDateText);
        // A null date leaves the picker's date as it is and sets only the time.
        pick(null, 15, 0);
        click(add, R.id.endDateText);
        pick(null, 16, 30);
        type(add, R.id.seamText, subject);
        type(add, R.id.addressText, address);
        type(add, R.id.roomText, room);
        type(add, R.id.contentsText, "新品介绍与订货政策");
    }
}
