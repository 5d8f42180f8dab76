package com.hf.business.base;

import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity基类：子类在 findViewById() 中初始化控件
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * 初始化控件
     */
    protected abstract void findViewById();
}
