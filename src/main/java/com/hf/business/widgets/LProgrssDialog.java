/*
 * Loading dialog built only through createProgrssDialog, which applies the LProgrssDialog style
 * and the dialog_lprogrss layout; the private constructor means every instance gets that content.
 */
package com.hf.business.widgets;

import android.app.Dialog;
import android.content.Context;

import com.hf.business.R;

/**
 * 自定义加载框：转动的进度圈和“加载中...”
 */
public class LProgrssDialog extends Dialog {

    private LProgrssDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LProgrssDialog createProgrssDialog(Context context) {
        LProgrssDialog dialog = new LProgrssDialog(context, R.style.LProgrssDialog);
        dialog.setContentView(R.layout.dialog_lprogrss);
        return dialog;
    }
}
