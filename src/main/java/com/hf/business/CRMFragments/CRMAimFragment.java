/*
 * Shows a row of tabs above a swipeable pager holding three child fragments, titled 年, 月 and 周 in
 * that order. onCreateView sets the layout and then calls initView, initData and initEvent in
 * turn; only initView does any work. It finds the tab and pager views, gives the pager an adapter
 * built on the child fragment manager, and links the tabs to the pager. A positive click on a
 * dialog with request code 0 finishes the host activity.
 */
package com.hf.business.CRMFragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hf.business.CRMFragments.adapter.TitleFragmentPagerAdapter;
import com.hf.business.R;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.ui.AlertDialog;

public class CRMAimFragment extends BaseFragment implements View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    private static final String TAG = "CRMAimFragment";
    private boolean isShow = false;
    private TabLayout tabLayout;
    private ViewPager viewpager;

    public static CRMAimFragment createInstance() {
        return new CRMAimFragment();
    }

    @Override // zuo.biao.library.base.BaseFragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The layout must be set before initView runs, because findView looks up the tab and pager
        // views inside it.
        setContentView(R.layout.crm_aimfragment);
        initView();
        initData();
        initEvent();
        return this.view;
    }

    @Override // zuo.biao.library.base.BaseFragment
    public void initView() {
        this.tabLayout = (TabLayout) findView(R.id.tab1);
        this.viewpager = (ViewPager) findView(R.id.viewpager1);
        List<Fragment> arrayList = new ArrayList<>();
        arrayList.add(CRMYearAimFragment.createInstance());
        arrayList.add(CRMMonthFragment.createInstance());
        arrayList.add(CRMWeekAimFragment.createInstance());
        // A limit equal to the page count (3) keeps every page alive when the user switches tabs,
        // so pages are not torn down and rebuilt.
        this.viewpager.setOffscreenPageLimit(arrayList.size());
        // Titles match fragments by index, so both lists must keep the same order and length.
        this.viewpager.setAdapter(new TitleFragmentPagerAdapter(getChildFragmentManager(), arrayList, new String[]{"年", "月", "周"}));
        this.tabLayout.setupWithViewPager(this.viewpager);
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
        if (isPositive && requestCode == 0) {
            logout();
        }
    }
}
