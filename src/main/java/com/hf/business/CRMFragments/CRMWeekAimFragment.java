/*
 * Loads the current user's weekly sales targets from a CRM endpoint and lists them. initData,
 * called from onCreateView, and onResume each send a personid-only request through postCrmJson
 * with a progress dialog shown. GetJsonStringCallback parses the "weeks" array into CrmAimModel
 * rows in the list field and passes them to onLoadSucceed. Rows do nothing when tapped.
 */
package com.hf.business.CRMFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hf.business.CRMFragments.adapter.CRMAimWeekAdapter;
import com.hf.business.R;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.base.BaseListFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.model.CrmAimModel;

public class CRMWeekAimFragment extends BaseListFragment<CrmAimModel, ListView, CRMAimWeekAdapter> {
  /**创建一个实例
   */
  public static CRMWeekAimFragment createInstance() {
    return new CRMWeekAimFragment();
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater,container,savedInstanceState);
    //必须在onCreateView方法内
    setContentView(R.layout.activity_aimweeklistview);
    // initData sends a request during view creation, and onResume sends the same request again, so
    // the first display triggers two loads.
    initView();
    initData();
    initEvent();
    onRefresh();
    return view;
  }
  @Override
  public void initView() {//必须在onCreateView方法内
    super.initView();
  }
  @Override
  public void setList(List<CrmAimModel> modelList) {
    // Unlike the visit-plan list, refreshAdapter uses the modelList argument given to setList.
    setList(new AdapterCallBack<CRMAimWeekAdapter>() {
      @Override
      public CRMAimWeekAdapter createAdapter() {
        return new CRMAimWeekAdapter(context);
      }

      @Override
      public void refreshAdapter() {
        adapter.refresh(modelList);
      }
    });
  }
  /**
   * Only assigned at its declaration here, which decides whether onAfter also hides the custom
   * progress dialog.
   */
  private boolean isShow=false;
  @Override
  public void initData() {//必须在onCreateView方法内
    super.initData();
    Map<String, String> params = new HashMap<String, String>();
    // Falls back to "" when no id is saved in shared preferences.
    String personid=SprefsUtil.getData(getContext(),"personid","").toString();
    params.put("personid", personid);
    Log.w("PushDemoActivity","验证OSPCRM平台用户Notice:"+params);
    context.showProgressDialog(R.string.loading);
    postCrmJson(R.string.crm_saleTarget,getString(R.string.crm_saleTarget),params);
  }
  /**
   * The id is echoed to onResponse to pick the parser; with no network the caller's dialog is
   * dismissed and a toast shown.
   */
  private  void postCrmJson(int id,String url, Map<String, String> params ){
    if (HttpUtil.isNetworkAvailable(getContext())) {
      try{
        ParamReqLogic.Instance(getContext()).postCRMJson(id,url,params,new CRMWeekAimFragment.GetJsonStringCallback());
      }catch (Exception e){
        e.printStackTrace();
      }
    }else{
      context.dismissProgressDialog();
      ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
    }
  }
  private int pageCurrent;
  @Override
  public void getListAsync(final int page) {
    // Only records the page so onLoadSucceed can report it; the requests come from initData and
    // onResume.
    pageCurrent=page;

  }

  List<CrmAimModel> list = new ArrayList<>();

  @Override
  public void onResume() {
    super.onResume();
    // A fresh list is created; the callback clears and fills whichever list the field holds when
    // the reply arrives.
    list=new ArrayList<>();
    Map<String, String> params = new HashMap<String, String>();
    String personid=SprefsUtil.getData(getContext(),"personid","").toString();
    params.put("personid", personid);
    Log.w("PushDemoActivity","验证OSPCRM平台用户Notice:"+params);
    context.showProgressDialog(R.string.loading);
    postCrmJson(R.string.crm_saleTarget,getString(R.string.crm_saleTarget),params);
  }

  @Override
  public void initEvent() {
    super.initEvent();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  }

  public class GetJsonStringCallback extends StringCallback {
    @Override
    public void onBefore(Request request, int id) {
      if (isShow) {
      }
    }

    @Override
    public void onAfter(int id) {
      // Runs after both success and error, so the dialog shown by initData or onResume always
      // closes.
      context.dismissProgressDialog();
      if (isShow) {
        CustomProcessDialog.hideCustomProgressDialog();
      }
    }

    @Override
    public void inProgress(float progress, long total, int id) {
      Log.e("PushDemoActivity", "inProgress:" + progress);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
      Log.w("PushDemoActivity", "{onError}e=" + e.toString());
    }

    @Override
    public void onResponse(String response, int id) {
      switch (id) {
        // Only sales-target replies are parsed; other ids are ignored.
        case R.string.crm_saleTarget:
          try
          {
            if(response!=null&&!"".equals(response)) {
              JSONObject result;
              JSONArray array;
              list.clear();
              result = new JSONObject(response);
              Log.w("PushDemoActivity","验证OSPCRM平台用户3333333Data:"+result);
              array = new JSONArray();
              // getJSONArray throws if "weeks" is absent, which shows the JSON error toast and
              // leaves the list cleared.
              array=result.getJSONArray("weeks");
              for (int i=0 ;i<array.length(); i++){
                CrmAimModel aim=new CrmAimModel();
                JSONObject data1 = array.getJSONObject(i);
                Log.w("PushDemoActivity","验证OSPCRM平台用户3333333data_1:"+data1);
                // optString returns "" for a missing key instead of throwing, so a row with absent
                // fields still appears with blank text.
                aim.setCustomerId(String.valueOf(data1.optString("customerId")));
                aim.setCustomerName(String.valueOf(data1.optString("customerName")));
                aim.setCustomerNum(String.valueOf(data1.optString("customerNum")));
                aim.setMaterialModel(String.valueOf(data1.optString("materialModel")));
                aim.setMaterialName(String.valueOf(data1.optString("materialName")));
                aim.setSalesAim(String.valueOf(data1.optString("salesAim")));
                aim.setUserName(String.valueOf(data1.optString("userName")));
                list.add(aim);
              }
              // Called only after the whole array has been parsed, so a failure part-way leaves
              // the adapter showing its previous data.
              onLoadSucceed(pageCurrent, list);
            }else{
              ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
            }
          }catch (JSONException jsonE){
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
          }
          catch (Exception e) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
          }finally {
          }
          break;
        default:
          break;
      }
    }
  }
}
