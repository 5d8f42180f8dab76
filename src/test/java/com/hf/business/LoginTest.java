/*
 * Logs each fixture user in through the login screen and checks the home tabs, then covers a wrong
 * password, an empty password and the remember-password option. Assertions read the stub server's
 * sessions and wxKeys and the saved preferences.
 */
package com.hf.business;

import android.widget.EditText;
import android.widget.TabHost;

import com.hf.business.activitys.BusinessHomeActivity;
import com.hf.business.activitys.BusinessLoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 登录：each user type reaches its home tabs; the refusals. */
public class LoginTest extends Jobs {

    @Test
    public void eachUserTypeReachesItsHomeTabs() {
        // Each pair is a user and its expected tab count: the three named accounts get five tabs,
        // the phone-number account two.
        String[][] users = {{"kehu01", "5"}, {"yewu01", "5"}, {"peihuo01", "5"}, {"13700000031", "2"}};
        for (String[] user : users) {
            BusinessHomeActivity home = login(user[0]);
            TabHost tabs = home.getTabHost();
            assertEquals(user[0], Integer.parseInt(user[1]), tabs.getTabWidget().getTabCount());
            assertEquals("我的", tabs.getCurrentTabTag());
            assertTrue(tabs.getCurrentView() != null);
            answered();  // a late answer to this home's 我的 tab would store this user's type over the next one's
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        BusinessLoginActivity login = typeLogin("yewu01", "654321");
        idleUntil(() -> "用户名或密码错误".equals(lastToast()));
        // A refused login starts no further screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldSendsNothing() {
        BusinessLoginActivity login = typeLogin("yewu01", "");
        settle();
        assertEquals(login.getString(R.string.error_passWord_null_tag), lastToast());
        // The empty password is caught on the device: no session reaches the server.
        assertTrue(server.sessions().isEmpty());
    }

    @Test
    public void rememberedPasswordFillsTheFieldNextTime() {
        BusinessLoginActivity login = start(BusinessLoginActivity.class);
        type(login, R.id.login_username, "kehu01");
        type(login, R.id.login_pwd, PASSWORD);
        // rl_save_pwd switches on remembering the password before the first login.
        click(login, R.id.rl_save_pwd);
        click(login, R.id.login_btn);
        next(login);
        BusinessLoginActivity again = start(BusinessLoginActivity.class);
        // The reopened screen fills the password field with the stored value rather than the typed
        // text, and logging in with it still succeeds.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", ((EditText) again.findViewById(R.id.login_pwd)).getText().toString());
        click(again, R.id.login_btn);
        next(again);
        answered();
        assertEquals(PASSWORD, pref("userpwdwx"));  // the chat login is sent the password, not its hash
        // Each of the two logins also added one wxKeys entry on the server.
        assertEquals(2, server.map("wxKeys").size());
        BusinessLoginActivity other = start(BusinessLoginActivity.class);
        type(other, R.id.login_username, "yewu01");
        type(other, R.id.login_pwd, PASSWORD);
        click(other, R.id.login_btn);
        next(other);
        // A login without the save option leaves the remembered text empty.
        assertEquals("", pref("pwdText"));
    }
}
