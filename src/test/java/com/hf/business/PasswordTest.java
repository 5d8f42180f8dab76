/*
 * Exercises the change-password screen reached through 我的 and 选项. A valid six-digit change must
 * close the screen, store the MD5 of the new password and swap which password logs in, while a
 * short or mismatched entry is refused with a toast and leaves the stored password as it was.
 */
package com.hf.business;

import android.widget.TextView;

import com.hf.business.activitys.BusinessOptionActivity;
import com.hf.business.activitys.BusinessUpdatePwdActivity;
import com.hf.business.activitys.MyBusinessActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 修改密码 (选项 → 修改密码): the new password logs in, the old one no longer does; the refusals. */
public class PasswordTest extends Jobs {

    private static BusinessUpdatePwdActivity open(String user) {
        MyBusinessActivity my = mine(user);
        click(my, R.id.go_optioin);
        BusinessOptionActivity options = next(my);
        click(options, R.id.layout_update_pwd);
        return next(options);
    }

    private static void submit(BusinessUpdatePwdActivity screen, String pwd, String again) {
        type(screen, R.id.et_new_pwd, pwd);
        type(screen, R.id.et_confirm_new_pwd, again);
        click(screen, R.id.confirm_update_pwd_btn);
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() {
        BusinessUpdatePwdActivity screen = open("kehu01");
        submit(screen, "654321", "654321");
        idleUntil(screen::isFinishing);
        assertEquals("密码修改成功", lastToast());
        // The server keeps the MD5 hash, so the check compares hashes.
        assertEquals(com.hf.stubserver.StubServer.md5("654321"), server.user("kehu01").getString("password"));

        typeLogin("kehu01", PASSWORD);
        idleUntil(() -> "用户名或密码错误".equals(lastToast()));
        // next asserts that a following screen opens, which only a successful login gives.
        next(typeLogin("kehu01", "654321"));
    }

    @Test
    public void shortOrDifferentPasswordsAreRefused() {
        BusinessUpdatePwdActivity screen = open("kehu01");
        submit(screen, "12345", "12345");
        assertEquals("设置密码位数需为六位", lastToast());
        // A short password is refused but kept in the field.
        assertEquals("12345", ((TextView) screen.findViewById(R.id.et_new_pwd)).getText().toString());

        submit(screen, "654321", "654322");
        assertEquals("两次输入的密码不一致,请重新输入", lastToast());
        // A mismatch clears the new-password field instead.
        assertEquals("", ((TextView) screen.findViewById(R.id.et_new_pwd)).getText().toString());
        // settle runs pending work first, so the still-open screen and the unchanged stored hash
        // hold after it.
        settle();
        assertFalse(screen.isFinishing());
        assertEquals(com.hf.stubserver.StubServer.md5(PASSWORD), server.user("kehu01").getString("password"));
    }
}
