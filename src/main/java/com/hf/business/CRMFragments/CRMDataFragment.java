/*
 * Shows the setting_fragment layout; its init hooks and click switch are empty. Its only behaviour
 * is the dialog callback: a positive button press with request code 0 runs logout, which finishes
 * context, and any other code or a negative press does nothing.
 */
package com.hf.business.CRMFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hf.business.R;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.ui.AlertDialog;

public class CRMDataFragment extends BaseFragment implements View.OnClickListener
        , AlertDialog.OnDialogButtonClickListener {
    private static final String TAG = "SettingFragment";

    /**创建当前Fragment的实例
     * @return
     */
    public static CRMDataFragment createInstance() {
        CRMDataFragment sf = new CRMDataFragment();
        return sf;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.setting_fragment);

        initView();
        initData();
        initEvent();

        return view;
    }


    @Override
    public void initView() {
    }


    @Override
    public void initData() {
    }


    private void logout() {
        context.finish();
    }



    @Override
    public void initEvent() {

    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // A negative or dismissing press ends here, so logout needs a positive answer.
        if (isPositive == false) {
            return;
        }
        switch (requestCode) {

            case 0:
                logout();
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


}
