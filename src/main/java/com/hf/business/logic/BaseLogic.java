/*
 * Base for request classes; builds full request URLs by appending a path to one of three base
 * addresses held in string resources.
 */
package com.hf.business.logic;

import android.content.Context;

import com.hf.business.R;

/**
 * @description 请求逻辑基类：拼接三个后台的完整请求地址
 */
public class BaseLogic {

    /**
     * Has to be set before any of the URL methods is called, since each one reads a string
     * resource through it.
     */
    protected Context context;

    public BaseLogic() {
    }

    /**
     * OSP后台地址 + 请求路径
     */
    protected String getSpcyUrl(String method) {
        return context.getString(R.string.spcy_url) + method;
    }

    /**
     * 微信(内容)后台地址 + 请求路径
     */
    protected String getSpcyWXUrl(String method) {
        return context.getString(R.string.spcy_wx_url) + method;
    }

    /**
     * CRM后台地址 + 请求路径
     */
    protected String getSpcyCRMUrl(String method) {
        return context.getString(R.string.spcy_crm_url) + method;
    }
}
