/*
 * Shows one shared loading dialog at a time and lets a back-press cancel the network requests
 * tagged with the showing context. Show and hide share the static dialog. Hide dismisses it and
 * nulls it, so the next show creates a fresh one. Confirming the cancel prompt cancels OkHttp
 * requests tagged with the context that last called show.
 */
package com.hf.business.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.hf.business.widgets.LProgrssDialog;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 
 * 类说明 自定义加载框
 */
public class CustomProcessDialog {
	
    private static LProgrssDialog m_customProgrssDialog;
    private static Context contextDia;

    /**
     * 显示加载条
     *@param context
     *引用的context
     */
    public final static void showCustomProgrssDialog(final Context context) {
        // A dialog that has not been hidden is reused, so a later show with another context keeps
        // the first dialog's window.
        if (null == m_customProgrssDialog) {
            m_customProgrssDialog = LProgrssDialog.createProgrssDialog(context);
        }
        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.show();
            m_customProgrssDialog.setCancelable(true);
            // Stored so the cancel prompt and cancelTag use the context of the latest show.
            contextDia = context;
            m_customProgrssDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					AlertDialog alert = new AlertDialog.Builder(contextDia)
					.setTitle("提示")
					.setMessage("确定要取消本次网络请求吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
					                ToastUtil.showShortToast("网络请求已取消");
					            	// Only requests tagged with this same context object are
					            	// cancelled.
					            	OkHttpUtils.getInstance().cancelTag(contextDia);
									if (m_customProgrssDialog != null) {
										m_customProgrssDialog.dismiss();
									}
					                // Cleared so the next show builds a new dialog instead of
					                // reusing a dismissed one.
					                m_customProgrssDialog = null;
									return;
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Closes only the prompt and leaves the requests running.
									dialog.cancel();
								}
							}).create();
					alert.show();
				}
            });
        }
    }

    /**
     * 隐藏自定义加载条
     */
    public final static void hideCustomProgressDialog() {
    	System.out.println("隐藏加载条");
        if (m_customProgrssDialog != null) {
            m_customProgrssDialog.dismiss();
            m_customProgrssDialog = null;
        }
    }
}
