/*
 * Hosts a ViewPager with two child pages, a visit plan and a meeting list, whose tabs in a
 * TabLayout take their titles from the pager adapter. A hidden add icon can open a dialog that
 * launches the add-visit or add-meeting screen with request code 11. A broadcast receiver for the
 * "visitPlan" action can be registered on the host activity. A positive dialog answer with request
 * code 0 finishes context through logout.
 */
package com.hf.business.CRMFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hf.business.CRMFragments.adapter.TitleFragmentPagerAdapter;
import com.hf.business.R;
import com.hf.business.activitys.crm.CRMAddNewMeetingActivity;
import com.hf.business.activitys.crm.CRMAddNewVisitActivity;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.ui.AlertDialog;

public class CRMDayManagerFragment extends BaseFragment implements View.OnClickListener
        , AlertDialog.OnDialogButtonClickListener {
    private static final String TAG = "CRMDayManagerFragment";
    private ViewPager viewpager;
    private TabLayout tabLayout;

    private ImageView addImg;
    /**
     * 创建当前Fragment的实例
     *
     * @return
     */
    public static CRMDayManagerFragment createInstance() {
        CRMDayManagerFragment sf = new CRMDayManagerFragment();
        return sf;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.activity_crmdaymanager);

        initView();
        initData();
        initEvent();

        return view;
    }


    @Override
    public void initView() {
        // Builds the pager and tabs; onCreateView calls it after setContentView, so the views
        // exist.
        tabLayout = (TabLayout) findView(R.id.tab);
        viewpager = (ViewPager) findView(R.id.viewpager);

        // Pages and titles match by index: "我的拜访" labels the visit plan page and "会议日程" labels the
        // meeting list.
        List<Fragment> fragments = new ArrayList<>();
        String[] titles = {"我的拜访", "会议日程"};
        fragments.add(CRMVisitPlanFragment.createInstance());
        fragments.add(CRMMeetingListFragment.createInstance());

        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewpager.setAdapter(adapter);
        // Creates one tab per adapter page, labelled with the adapter's titles, and keeps tab and
        // page selection in step.
        tabLayout.setupWithViewPager(viewpager);

        addImg = (ImageView) findViewById(R.id.addImg);
        addImg.setOnClickListener(clickEvent);
        // The add icon is hidden, so its dialog cannot be opened from this layout as it stands.
        addImg.setVisibility(View.GONE);
    }

    private View.OnClickListener clickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addImg:
                    onCreateAlertDialog();
                    break;
            }
        }
    };

    /**
     * Index 0 opens the add-visit screen and any other index opens the add-meeting screen, both
     * with request code 11.
     */
    public void onCreateAlertDialog() {

        String[] gender = new String[]{"新增拜访", "新增会议"};

        android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(context);

        builder1.setTitle("请选择新增类型");

        builder1.setItems(gender, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {

                    //跳转到新建拜访页面
                    toActivity(CRMAddNewVisitActivity.createIntent(context, ""), 11, false);

                } else {

                    //跳转到新建会议页面
                    toActivity(CRMAddNewMeetingActivity.createIntent(context, ""), 11, false);

                }

            }
        });
        builder1.show();


    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("visitPlan");
        // The receiver is registered on the host activity, so it has to be unregistered against
        // that same activity.
        context.getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter accepts only "visitPlan", so intents delivered here carry a non-null
            // action.
            if (intent.getAction().equals("visitPlan")) {
            }
        }
    };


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
        // Negative presses return early; only a positive answer can trigger logout.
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
        // No view ids are handled yet, so every click falls to the default branch.
        switch (v.getId()) {

            default:
                break;
        }
    }


}
