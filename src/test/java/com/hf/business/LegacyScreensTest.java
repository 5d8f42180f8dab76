/*
 * Drives the older registration, password, rating, customer and receivable screens under
 * Robolectric against the stub server, checking both what each screen shows and what the server
 * stored. Each test starts its screen directly with an intent, logging in first where the screen
 * reads the session. Helpers read the SMS code back from the server's verifyCodes map, find list
 * rows by the values in their data maps, and wait for a pull-to-refresh list to reach a given row
 * count before reading its visible text. Steps within a test depend on server state and
 * preferences left by the earlier steps.
 */
package com.hf.business;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hf.business.activitys.CommentActivity;
import com.hf.business.activitys.CustomerActivity;
import com.hf.business.activitys.PwdmgrActivity;
import com.hf.business.activitys.ReceivableActivity;
import com.hf.business.activitys.RegisterActivity;

import org.junit.Test;

import java.util.Map;

import static com.hf.stubserver.StubServer.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older RestClient screens nothing in the app opens (started by their intents, after logging in where they need
 * the session): phone registration, password management, rating an order, customer and receivable lists.
 */
public class LegacyScreensTest extends Jobs {

    /**
     * Reads a view's current text as a String; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the row of the list whose data holds the text, once the reply has filled the list. */
    private static void pick(ListView list, String text) {
        // Checking the adapter first matters: it stays null until the reply arrives, and position
        // would throw on a null adapter, so the short-circuit must test it before searching.
        idleUntil(() -> list.getAdapter() != null && position(list, text) >= 0);
        int pos = position(list, text);
        // Builds the row from the adapter instead of taking a child of the list, so the click
        // works even when the row is not laid out or scrolled into view; the position also serves
        // as the row id.
        View row = list.getAdapter().getView(pos, null, list);
        list.performItemClick(row, pos, pos);
    }

    /**
     * Returns the first index whose item, cast to a Map, holds the text among its values, or -1
     * when none does; an item that is not a Map makes the cast fail. With a province list whose
     * second item holds the searched name, the result is 1.
     */
    private static int position(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Map<?, ?>) list.getAdapter().getItem(i)).containsValue(text)) return i;
        }
        return -1;
    }


    /**
     * verifyCodes is keyed by phone number, so waiting for the key means the send has been
     * handled; the code is then read back so it can be typed like a received SMS.
     */
    private String codeSentTo(String phone) {
        idleUntil(() -> server.map("verifyCodes").containsKey(phone));
        return server.map("verifyCodes").getString(phone);
    }

    /**
     * Types the same password into both password fields so the screen's match check passes, then
     * submits; the phone field keeps whatever was typed before.
     */
    private static void fillRegister(RegisterActivity reg, String code, String password) {
        type(reg, R.id.verification_Code, code);
        type(reg, R.id.passWord, password);
        type(reg, R.id.passWordR, password);
        click(reg, R.id.register);
    }

    @Test
    public void registerWithSmsCodeAddressAndStation() {
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.phone, "13911112222");
        click(reg, R.id.sendCode);
        String code = codeSentTo("13911112222");
        // The send button turning into a countdown label shows the send was accepted before the
        // toast is checked.
        idleUntil(() -> text(reg, R.id.sendCode).endsWith("秒后重新发送"));
        assertEquals("验证码已发送至13911112222", lastToast());

        // A second screen asking for another phone straight after is refused as too frequent, and
        // no code is recorded for that phone even though the number differs.
        RegisterActivity again = start(RegisterActivity.class);
        type(again, R.id.phone, "13911113333");
        click(again, R.id.sendCode);
        idleUntil(() -> "您的操作太频繁了,请于2分钟后再尝试接收短信验证码".equals(lastToast()));
        assertFalse(server.map("verifyCodes").containsKey("13911113333"));

        // The address popup cascades: each pick fills the next list, down to the district, whose
        // empty street list shows the no-streets notice; the screen then shows the three names
        // joined without separators.
        click(reg, R.id.provinceSpinner);
        View address = popup();
        pick(address.findViewById(R.id.listView1), "山东省");
        pick(address.findViewById(R.id.listView2), "济南市");
        pick(address.findViewById(R.id.listView3), "历城区");
        idleUntil(() -> "暂无街道!".equals(((TextView) address.findViewById(R.id.tv_notice)).getText().toString()));
        assertEquals("山东省济南市历城区", text(reg, R.id.provinceSpinner_view));
        // The station list is offered for the chosen district; the pick is shown by name and later
        // stored on the server's user record.
        click(reg, R.id.btn_station);
        pick(popup().findViewById(R.id.listView5), "历城服务站");
        assertEquals("历城服务站", text(reg, R.id.tv_station));

        // Submits with the code sent to the first phone, on the first screen, which still holds
        // that phone.
        fillRegister(reg, code, "abc123");
        idleUntil(() -> "注册成功!".equals(lastToast()));
        assertTrue(reg.isFinishing());
        // The server stores the station id on the new user under the field name exactly as spelled
        // here.
        assertEquals("SS01", server.user("13911112222").getString("serviceStatioinID"));

        // The new account's login is then refused by the app with a message that this account's
        // permission is not supported on mobile.
        typeLogin("13911112222", "abc123");
        idleUntil(() -> "移动端不支持该账户权限,请到pc端登录使用".equals(lastToast()));
    }

    @Test
    public void registeredPhoneAndWrongCodeAreRefused() {
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.phone, "13900000021");
        click(reg, R.id.sendCode);
        // An already registered phone gets a message starting with the registered notice, and
        // submitting anyway is refused for the same reason whatever code is typed.
        idleUntil(() -> lastToast() != null && lastToast().startsWith("您的手机号已注册"));
        fillRegister(reg, "123456", "abc123");
        idleUntil(() -> "该手机号已注册".equals(lastToast()));

        type(reg, R.id.phone, "13911114444");
        click(reg, R.id.sendCode);
        String code = codeSentTo("13911114444");
        // Picks a code that must differ from the one sent: 000000, or 111111 when 000000 was what
        // was sent.
        fillRegister(reg, code.equals("000000") ? "111111" : "000000", "abc123");
        idleUntil(() -> "验证码不正确".equals(lastToast()));
        assertNull(server.user("13911114444"));
        // Two send clicks yet one sms entry: the registered phone got no SMS, only the new phone
        // did.
        assertEquals(1, server.list("sms").size());
    }

    /** Logs in and waits until the home tab has saved the user's phone, which the password screen masks. */
    private static void loggedInWithPhone(String user, String phone) {
        login(user);
        // Waiting on PayPhoneNo rather than on login alone keeps the password screen from opening
        // before the phone is saved.
        idleUntil(() -> phone.equals(pref("PayPhoneNo")));
    }

    @Test
    public void changeLoginPasswordWithSmsCode() {
        // before any phone is saved both pages open and show no phone
        assertEquals("", text(start(PwdmgrActivity.class, new Intent().putExtra("id", 0)), R.id.loginPhone));
        assertEquals("", text(start(PwdmgrActivity.class, new Intent().putExtra("id", 1)), R.id.mloginPhone));

        loggedInWithPhone("kehu01", "13900000021");
        PwdmgrActivity pwd = start(PwdmgrActivity.class, new Intent().putExtra("id", 0));
        // The phone keeps its first and last four digits: 13900000021 becomes 1390***0021, the
        // middle three replaced by stars.
        assertEquals("1390***0021", text(pwd, R.id.loginPhone));
        click(pwd, R.id.getCode_btn);
        String code = codeSentTo("13900000021");
        // On this page the confirmation appears as the code field's hint, not as a toast.
        idleUntil(() -> "验证码已发送至13900000021".equals(String.valueOf(((TextView) pwd.findViewById(R.id.getCode)).getHint())));
        type(pwd, R.id.getCode, code);
        type(pwd, R.id.pwd_old, PASSWORD);
        type(pwd, R.id.pwd_first, "654321");
        type(pwd, R.id.pwd_second, "654321");
        click(pwd, R.id.ok_btn);
        idleUntil(() -> "重设密码成功".equals(lastToast()));
        // The server keeps the MD5 of the new password, compared here using the stub's own md5.
        assertEquals(md5("654321"), server.user("kehu01").getString("password"));
    }

    @Test
    public void setPaymentPasswordWithSmsCode() {
        loggedInWithPhone("yewu01", "13800000011");
        // payflag true gives the page the set-payment-password title checked next.
        PwdmgrActivity pwd = start(PwdmgrActivity.class, new Intent().putExtra("id", 1).putExtra("payflag", true));
        assertEquals("设置支付密码", text(pwd, R.id.pwd_zftitle));
        click(pwd, R.id.mverifyCode_btn);
        String code = codeSentTo("13800000011");
        type(pwd, R.id.mverifyCode, code);
        type(pwd, R.id.mpwd_first, "246810");
        type(pwd, R.id.mpwd_second, "246810");
        click(pwd, R.id.medit_btn);
        idleUntil(() -> "重设密码成功".equals(lastToast()));
        assertTrue(pwd.isFinishing());
        assertEquals(md5("246810"), server.user("yewu01").getString("payPassword"));
    }

    @Test
    public void rateAnOrderAndItsProducts() {
        login("kehu01");
        // Order 1 loads three rows, the first carrying the store name and the other two the
        // products.
        CommentActivity comment = start(CommentActivity.class, new Intent().putExtra("sorderID", "1"));
        ListView list = comment.findViewById(R.id.commentList);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        // Settling lays the rows out, since getChildAt only sees views already attached to the
        // list.
        settle();
        assertEquals("东方饲料有限公司", ((TextView) list.getChildAt(0).findViewById(R.id.commentName)).getText().toString());
        // Rates rows 0, 1 and 2 with 5, 4 and 3 stars; the first becomes storeScore 5 and the rest
        // the product scores [4,3].
        for (int i = 0; i < 3; i++) {
            ((RatingBar) list.getChildAt(i).findViewById(R.id.commentRating)).setRating(5 - i);
            ((TextView) list.getChildAt(i).findViewById(R.id.commentEdit)).setText("评价" + i);
        }
        click(comment, R.id.comment_btn);
        idleUntil(() -> "评论成功！".equals(lastToast()));
        assertTrue(comment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertTrue(shadowOf(comment).getResultIntent().getBooleanExtra("commentResult", false));
        JSONObject rated = server.list("assessments").getJSONObject(0);
        // Order 1 is stored on the server under bill B1.
        assertEquals("B1", rated.getString("billID"));
        assertEquals(5, rated.getIntValue("storeScore"));
        assertEquals("[4,3]", rated.getJSONObject("wares").getJSONArray("wareScore").toJSONString());

        // an order the server refuses: sending the rating says the request failed
        CommentActivity unknown = start(CommentActivity.class, new Intent().putExtra("sorderID", "99"));
        ListView none = unknown.findViewById(R.id.commentList);
        idleUntil(() -> none.getAdapter().getCount() == 1);
        click(unknown, R.id.comment_btn);
        assertEquals("请求失败，请稍后重试", lastToast());
        assertFalse(unknown.isFinishing());
        assertEquals(1, server.list("assessments").size());
    }

    /**
     * Unwraps the pull-to-refresh view to its inner ListView, waits for exactly rows items and
     * settles layout before reading the visible text.
     */
    private static String listed(Activity screen, int listId, int rows) {
        ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == rows);
        settle();
        return Screens.visibleText(list);
    }

    @Test
    public void customerList() {
        login("yewu01");
        String shown = listed(start(CustomerActivity.class), R.id.customerList, 3);
        // Each label and value appear as consecutive lines of the visible text, for two of the
        // three customers.
        assertTrue(shown, shown.contains("张三养殖场\n手机号：\n13900000021\n地址：\n山东省济南市历城区港沟镇") && shown.contains("王五家庭农场\n手机号：\n13900000023"));
    }

    @Test
    public void receivableList() {
        login("yewu01");
        String shown = listed(start(ReceivableActivity.class), R.id.receivableList, 3);
        // Receivable 16500.00 less advance 1500.00 gives the 15000.00 shown as owed.
        assertTrue(shown, shown.contains("张三养殖场\n应收：\n16500.00\n预收：\n1500.00\n欠款：\n15000.00"));
    }
}
