/*
 * Puts the setting_fragment layout into a fragment whose initView, initData and initEvent hooks
 * are empty. A positive click on a dialog with request code 0 finishes the host activity.
 */
package com.hf.business.CRMFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hf.business.R;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.ui.AlertDialog;

public class CRMCustomerFragment extends BaseFragment implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public static CRMCustomerFragment createInstance() {
        return new CRMCustomerFragment();
    }

    @Override // zuo.biao.library.base.BaseFragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The content view is set before the init hooks run, so any view lookups added to initView
        // will find their views.
        setContentView(R.layout.setting_fragment);
        initView();
        initData();
        initEvent();
        return this.view;
    }

    @Override // zuo.biao.library.base.BaseFragment
    public void initView() {
    }

    @Override // zuo.biao.library.base.BaseFragment
    public void initData() {
    }

    @Override // zuo.biao.library.base.BaseFragment
    public void initEvent() {
    }

    private void logout() {
        this.context.finish();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        view.getId();
    }

    @Override // zuo.biao.library.ui.AlertDialog.OnDialogButtonClickListener
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Negative clicks and any request code other than 0 are ignored.
        if (isPositive && requestCode == 0) {
            logout();
        }
    }
}
