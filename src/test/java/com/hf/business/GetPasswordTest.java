/*
 * Walks the password flows that start from the login screen. chooseWay goes from a login button to
 * the way chooser and then to the chosen screen, and lookUp also types a code and submits it,
 * returning the info screen. Each success test checks what the info screen shows, asks for a
 * password to be sent, reads the six-digit password from the stub server's SMS list and logs in
 * with it on a fresh login screen. The last test tries an unknown code on each way and expects a
 * not-found toast, no new screen and no SMS.
 */
package com.hf.business;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.hf.business.activitys.BusinessChoseRegisterWayActivity;
import com.hf.business.activitys.BusinessDeliveryDriverInfoActivity;
import com.hf.business.activitys.BusinessEASCustomerInfoActivity;
import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.activitys.BusinessIDcardInfoActivity;
import com.hf.business.activitys.BusinessLoginActivity;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 获取密码 (登录 → 注册 / 忘记密码): look the records up by ID card, EAS code or as a driver, have a password sent, log in with it. */
public class GetPasswordTest extends Jobs {

    /** The login screen's button → the chooser → the way picked there. */
    private static Activity chooseWay(int loginButton, int way) {
        // Each call starts a new login screen, so no earlier state is carried between flows.
        BusinessLoginActivity login = start(BusinessLoginActivity.class);
        click(login, loginButton);
        BusinessChoseRegisterWayActivity chooser = next(login);
        click(chooser, way);
        return next(chooser);
    }

    private static Activity lookUp(int loginButton, int way, int field, String code) {
        Activity screen = chooseWay(loginButton, way);
        type(screen, field, code);
        click(screen, R.id.submitVerifyIdentityBtn);
        // next() waits for the info screen that the submit starts and returns it built.
        return next(screen);
    }

    /** The password in the last SMS to the phone. */
    private String smsPassword(String phone) {
        String text = null;
        // The loop keeps the last matching text, so when a phone has several messages the newest
        // one is used.
        for (Object o : server.list("sms")) {
            if (((JSONObject) o).getString("to").equals(phone)) text = ((JSONObject) o).getString("text");
        }
        // String.valueOf turns a missing text into "null", so the assertion fails with that
        // message instead of a NullPointerException.
        Matcher m = Pattern.compile("密码为：(\\d{6})").matcher(String.valueOf(text));
        assertTrue(text, m.find());
        return m.group(1);
    }

    private static void logsIn(String user, String password) {
        // A new login screen is used; a home screen with at least one tab shows that the password
        // worked.
        BusinessHomeActivity home = next(typeLogin(user, password));
        assertTrue(home.getTabHost().getTabWidget().getTabCount() > 0);
    }

    @Test
    public void byIdCardPasswordGoesToTheBoundPhone() {
        BusinessIDcardInfoActivity info = (BusinessIDcardInfoActivity) lookUp(R.id.register_btn, R.id.register_by_id,
                R.id.input_id_card_et, "370101197001010021");
        String shown = Screens.visibleText(info.findViewById(R.id.id_card_info_layout));
        assertTrue(shown, shown.contains("东方饲料有限公司") && shown.contains("13900000021") && shown.contains("赵强"));
        click(info, R.id.send_bind_phone_btn);
        idleUntil(() -> "发送成功".equals(lastToast()));
        // The customer logs in as kehu01 with the password sent to the bound phone shown above.
        logsIn("kehu01", smsPassword("13900000021"));
        click(info, R.id.back_login_btn);
        // Going back closes both the info screen and the chooser, which is reached through its
        // static instance.
        assertTrue(info.isFinishing() && BusinessChoseRegisterWayActivity.instance.isFinishing());
    }

    @Test
    public void byEasCodeStaffGetsALoginAndItsPassword() {
        BusinessEASCustomerInfoActivity info = (BusinessEASCustomerInfoActivity) lookUp(R.id.forgetpassword_btn,
                R.id.register_by_eas_code, R.id.input_eas_code_et, "P0003");
        String shown = Screens.visibleText(info.findViewById(R.id.EASinfolayout));
        assertTrue(shown, shown.contains("赵强") && shown.contains("13800000013"));
        click(info, R.id.sendpersonphone);
        idleUntil(() -> "发送成功".equals(lastToast()));
        // The EAS way gives the code P0003 a login of its own, stored with userType salePerson.
        assertEquals("salePerson", server.user("P0003").getString("userType"));
        logsIn("P0003", smsPassword("13800000013"));
    }

    @Test
    public void driverGetsAPasswordByIdCard() {
        BusinessDeliveryDriverInfoActivity info = (BusinessDeliveryDriverInfoActivity) lookUp(R.id.register_btn,
                R.id.delivery_driver_password, R.id.input_id_card_et, "370101198801010031");
        String shown = Screens.visibleText(info.findViewById(R.id.id_card_info_layout));
        assertTrue(shown, shown.contains("孙师傅") && shown.contains("13700000031"));
        click(info, R.id.send_bind_phone_btn);
        idleUntil(() -> "发送成功".equals(lastToast()));
        // The driver's user name is the phone number itself.
        logsIn("13700000031", smsPassword("13700000031"));
    }

    @Test
    public void unknownIdCardOrCodeIsNotFound() {
        // Each row holds the way's button id, its input field and the toast it shows; only the EAS
        // way words the toast differently.
        Object[][] ways = {{R.id.register_by_id, R.id.input_id_card_et, "查不到此用户！"},
                {R.id.register_by_eas_code, R.id.input_eas_code_et, "查找不到用户"},
                {R.id.delivery_driver_password, R.id.input_id_card_et, "查不到此用户！"}};
        for (Object[] way : ways) {
            // Toasts are reset each round, so the previous round's identical toast cannot satisfy
            // the wait.
            org.robolectric.shadows.ShadowToast.reset();
            Activity screen = chooseWay(R.id.register_btn, (int) way[0]);
            // The same unknown number is typed on every way, including the EAS code field.
            type(screen, (int) way[1], "370101199901019999");
            click(screen, R.id.submitVerifyIdentityBtn);
            idleUntil(() -> way[2].equals(lastToast()));
            // No started activity means no info screen opened.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // No SMS was sent in any of the three rounds.
        assertTrue(server.list("sms").isEmpty());
    }
}
