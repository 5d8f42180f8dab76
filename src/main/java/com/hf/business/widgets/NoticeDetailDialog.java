/*
 * Dialog whose theme comes from the caller and whose layout is always dialog_notice_detail, set
 * during construction.
 */
package com.hf.business.widgets;

import android.app.Dialog;
import android.content.Context;

import com.hf.business.R;

/**
 * 通知详情弹框：单据编号、金额、状态
 * 布局在构造时设置，创建后即可 findViewById
 */
public class NoticeDetailDialog extends Dialog {

    public NoticeDetailDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_notice_detail);
    }
}
