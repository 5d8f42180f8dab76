package com.hf.business;

import android.widget.TextView;

import cn.quarivex.DalreLiaDemoActivity;
import cn.quarivex.WebActivityQP;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The secure-keyboard demo: its licence is refused, so the keyboard stays locked and its outputs stay empty. */
public class SecureKeyboardDemoTest extends Jobs {

    @Test
    public void lockedKeyboardGivesEmptyOutputAndOpensTheBankPage() {
        DalreLiaDemoActivity demo = start(DalreLiaDemoActivity.class);
        type(demo, R.id.passguardedit1, "123456");
        click(demo, R.id.getmd5);
        assertEquals("", ((TextView) demo.findViewById(R.id.Show1)).getText().toString());
        click(demo, R.id.getLen);
        assertEquals("0", ((TextView) demo.findViewById(R.id.Show1)).getText().toString());
        click(demo, R.id.btn_toqp);
        assertEquals(WebActivityQP.class, next(demo).getClass());
    }
}
