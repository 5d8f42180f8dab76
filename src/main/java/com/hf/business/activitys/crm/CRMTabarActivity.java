/*
 * Hosts the CRM's four bottom tabs (schedule, customers, targets, data) on top of
 * BaseBottomTabActivity. The activity supplies the tab click ids, the icon and text ids, the
 * fragment for each position and the title text for each selected tab. onCreate asks for coarse
 * location permission before building the views. The add icon opens a chooser that starts one of
 * five "new item" screens. Pressing back twice within two seconds exits the process.
 */
package com.hf.business.activitys.crm;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.hf.business.CRMFragments.CRMAimFragment;
import com.hf.business.CRMFragments.CRMCustomerTabFragment;
import com.hf.business.CRMFragments.CRMDataFragment;
import com.hf.business.CRMFragments.CRMDayManagerFragment;
import com.hf.business.R;

import zuo.biao.library.base.BaseBottomTabActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;

/**tabar
 */
public class CRMTabarActivity extends BaseBottomTabActivity implements OnBottomDragListener {

    /**跳转到CRMTabarActivity
     * @param context
     * @return
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, CRMTabarActivity.class);
    }



    /**
     * Indexed by tab position in selectTab, so the order must match the click ids: 0 schedule, 1
     * customers, 2 targets, 3 data.
     */
    private static final String[] TAB_NAMES = {"日程管理" , "客户管理","目标管理","数据管理"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crmtabar, this);
        // Asks for permission with request code 1 only when it is not already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
        initView();
        initData();
        initEvent();
    }
    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always show
     * the toast.
     */
    private long firstTime=0L;
    /**
     * Built once in initView and returned by getFragment for position 1 and for any position
     * outside 0..3.
     */
    private CRMCustomerTabFragment crmCustomerTabFragment;
    private ImageView addImg;
    @Override
    public void initView() {
        super.initView();
        exitAnim = R.anim.bottom_push_out;
        addImg = (ImageView)findView(R.id.addImg);
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onCreateAlertDialog();
            }
        });
        ImageView backBtn = (ImageView)findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Created with "杭州" as its argument; it must exist before getFragment is asked for
        // position 1.
        crmCustomerTabFragment = CRMCustomerTabFragment.createInstance("杭州");

    }
    //新增dialog
    public void onCreateAlertDialog(){
        // The item index arrives as which: 0 visit, 1 meeting, 2 customer, 3 plan template, 4 plan
        // target.
        final String[] items = {"新增拜访","新增会议","新增客户","新增计划模板","新增计划目标"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择新增类型");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0){
                    // Every option starts its screen with request code 11 and an empty string
                    // argument.
                    toActivity(CRMAddNewVisitActivity.createIntent(context, ""), 11, false);
                } else if (which == 1){
                    toActivity(CRMAddNewMeetingActivity.createIntent(context, ""), 11, false);
                } else if (which == 2){
                    toActivity(CRMAddNewCustomerActivity.createIntent(context, ""), 11, false);
                } else if (which == 3){
                    toActivity(CRMAddNewAimPlanActivity.createIntent(context, ""), 11, false);
                } else if (which == 4){
                    toActivity(CRMAddNewAimActivity.createIntent(context, ""), 11, false);
                }
            }
        });
        builder.show();
    }
    @Override
    protected int[] getTabClickIds() {
        // Order sets the tab position: the first id is position 0, and so on through position 3.
        return new int[]{
                R.id.llBottomTabTab0
                , R.id.llBottomTabTab1
                , R.id.llBottomTabTab2
                , R.id.llBottomTabTab3
        };
    }

    @Override
    protected int[][] getTabSelectIds() {
        // Two rows, icons first and texts second, each indexed by tab position like the click ids.
        return new int[][]{
                {R.id.ivBottomTabTab0 , R.id.ivBottomTabTab1, R.id.ivBottomTabTab2, R.id.ivBottomTabTab3}
                , {R.id.tvBottomTabTab0 , R.id.tvBottomTabTab1, R.id.tvBottomTabTab2, R.id.tvBottomTabTab3}
        };
    }

    @Override
    public int getFragmentContainerResId() {
        return R.id.flMainTabFragmentContainer;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected Fragment getFragment(int position) {
        // Positions 2 and 3 get a fresh fragment on each call; positions 1 and anything outside
        // 0..3 reuse crmCustomerTabFragment.
        return position == 0 ? CRMDayManagerFragment.createInstance() : (position == 1 ? crmCustomerTabFragment : (position == 2 ? CRMAimFragment.createInstance() : (position == 3 ? CRMDataFragment.createInstance() : crmCustomerTabFragment)));
    }

    @Override
    protected void selectTab(int position) {
        // Position must be 0..3 to index TAB_NAMES.
        tvBaseTitle.setText(TAB_NAMES[position]);
    }



    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Neither drag direction does anything on either tab.
        switch (currentPosition) {
            case 0:
                break;
            case 1:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // With firstTime 10000, a press at 11500 (gap 1500) exits, while a press at
                    // 13000 (gap 3000) only shows the toast and sets firstTime to 13000.
                    long secondTime = System.currentTimeMillis();
                    if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2000毫秒，则不退出
                        showShortToast("再按一次退出");
                        firstTime = secondTime;//更新firstTime
                    } else {
                        // Sends the task to the background, then ends the whole process with
                        // System.exit(0).
                        moveTaskToBack(false);
                        System.exit(0);
                    }
                    // Returning true consumes the back key, so the default handling that would
                    // close the activity does not run.
                    return true;
                default:
                    return super.onKeyUp(keyCode,event);
            }
    }
}
