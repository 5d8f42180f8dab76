/*
 * Lists organisation relation rows passed in as a JSON array string. Each row holds storage and
 * finance unit IDs and names plus a settle flag. onCreate registers the activity with two activity
 * managers and sets the static instance. init then parses the orgUnitRelationList extra, converts
 * it with CompanyUtil.getOrgListData and binds each row map to a grid item. The back image
 * finishes the screen. onDestroy cancels OkHttp requests tagged with the application context.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.hf.business.R;
import com.hf.business.adapter.BusinessOrgRelationAdapter;
import com.hf.business.common.AppManager;
import com.hf.business.common.OSPApplication;
import com.hf.business.utils.CompanyUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class BusinessOrgRelationActivity extends Activity {
    LinearLayout ll_orgRelation_layout;
    PullToRefreshGridView orderAll1;
    LinearLayout emptyView;
    LinearLayout nonetwork;
    ImageView back;
    BusinessOrgRelationAdapter adapter1;
    public static BusinessOrgRelationActivity instance=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgrelation);
        OSPApplication.actManagerBase.pushActivity(this);
        AppManager.getInstance().addActivity(this);
        instance=this;
        init();
    }

    private void init() {
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);
        nonetwork = (LinearLayout) findViewById(R.id.nonetworkLayout);
        // The no-network layout starts hidden and this class never shows it.
        nonetwork.setVisibility(View.GONE);

        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(clickEvent);
        ll_orgRelation_layout=(LinearLayout)findViewById(R.id.ll_orgRelation_layout);
        ArrayList<Map<String, String>> orgRelationArr=new ArrayList<Map<String,String>>();
        Intent intent = getIntent();
        String orgUnitRelationList = intent.getStringExtra("orgUnitRelationList");
        // Parsing and conversion share one try block. Bad or absent JSON is only printed, which
        // leaves the grid unbound and the empty view hidden.
        JSONArray orgRelationListObj = new JSONArray();
        try {
            orgRelationListObj = new JSONArray(orgUnitRelationList);
            orgRelationArr = CompanyUtil.getOrgListData(orgRelationListObj);
            if (orgRelationArr.size()>0) {
                // The grid is looked up only when there are rows, so orderAll1 stays null for an
                // empty list.
                orderAll1 = (PullToRefreshGridView) findViewById(R.id.orgRelationList);
                // The five keys pair by position with the five view IDs, so the two arrays must
                // change together. For example, the third key, financeOrgUnitID, fills
                // R.id.financeOrgID.
                adapter1 = new BusinessOrgRelationAdapter(BusinessOrgRelationActivity.this, orgRelationArr, R.layout.layout_orgrelation_item,
                        new String[] { "storageOrgUnitID","storageOrgUnitName", "financeOrgUnitID","financeOrgUnitName","isCenterSettle"},
                        new int[] { R.id.storageOrgID,R.id.storageOrgName, R.id.financeOrgID,R.id.financeOrgName,R.id.isSettle});
                orderAll1.setAdapter(adapter1);

            }else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    //点击事件
    private View.OnClickListener clickEvent=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch(view.getId()){
                case R.id.back:
                    BusinessOrgRelationActivity.this.finish();
                    break;
            } 
        }
    };

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The application context is shared by the whole app, so this cancels every request tagged
        // with it, not only requests started here.
        OkHttpUtils.getInstance().cancelTag(getApplicationContext());
    }
}
