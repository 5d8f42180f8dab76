/*
 * Shows a one-week calendar strip above a list of visit plans for the chosen day, loaded from a
 * CRM endpoint. initView formats today, and later each tapped date, as yyyy-MM-dd and passes it to
 * getDataSource. getDataSource sends the user id and that date through postCrmJson and shows a
 * progress dialog. GetJsonStringCallback parses the "visitLists" reply into the shared list field
 * and a parallel dtoList of raw visit JSON strings, then passes the list to onLoadSucceed.
 * onItemClick reads both collections at the same position, so they must stay index-aligned, and
 * onResume re-runs the query for the last chosen date.
 */
package com.hf.business.CRMFragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hf.business.CRMFragments.adapter.CRMVisitPlanAdapter;
import com.hf.business.R;
import com.hf.business.activitys.crm.CRMVisitDetailActivity;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.SprefsUtil;
import com.hf.business.utils.ToastUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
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
import zuo.biao.library.model.VisitPlanModel;

public class CRMVisitPlanFragment extends BaseListFragment<VisitPlanModel, ListView, CRMVisitPlanAdapter> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //必须在onCreateView方法内
        setContentView(R.layout.crm_visitplan);
        // initView needs the layout set just above, because it looks up calendarView, and it
        // already sends the first request for today before onResume sends another.
        initView();
        initData();
        initEvent();
        onRefresh();
        return view;
    }
    /**创建一个实例
     */
    public static CRMVisitPlanFragment createInstance() {
        return new CRMVisitPlanFragment();
    }
  @Override
  public void initView() {//必须在onCreateView方法内
    super.initView();
    // WEEKS display mode shows a single week row instead of the full month grid.
    widget = (MaterialCalendarView) findViewById(R.id.calendarView);
    if (widget!=null) {
      //TODO 设置一次显示week行
      widget.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
    }
    Calendar calendar = Calendar.getInstance();
    widget.setSelectedDate(calendar.getTime());
    // Calendar.MONTH is zero-based, so 1 is added; for example March reads 2, becomes 3 and is
    // padded to "03".
    int currmonth=calendar.get(Calendar.MONTH)+1;
    String selectMStr;
    if (currmonth<10){
      selectMStr="0"+currmonth;
    }else{
      selectMStr=""+currmonth;
    }
    int currday=calendar.get(Calendar.DATE);
    String selectDStr;
    if (currday<10){
      selectDStr="0"+currday;
    }else{
      selectDStr=""+currday;
    }
    // With month 3 and day 7 this gives "<year>-03-07", the selectDate format sent to the server.
    dateString=calendar.get(Calendar.YEAR)+"-"+selectMStr+"-"+selectDStr;
    getDataSource(dateString);
    //TODO 设置日历加载和数据
    widget.setOnDateChangedListener(new OnDateSelectedListener() {
      @Override
      public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        Log.w("PushDemoActivity","验证OSPCRM平台用户Notice:"+date.toString());
        String selectM;
        // The month is treated as zero-based here too, matching the Calendar handling above, so
        // both paths send the same format.
        int selectMonyh=date.getMonth()+1;
        if(selectMonyh<10){
          selectM="0"+selectMonyh;
        }else{
          selectM=""+selectMonyh;
        }
        String selectDStr;
        int currday=date.getDay();
        if (currday<10){
          selectDStr="0"+currday;
        }else{
          selectDStr=""+currday;
        }
        // Kept in the field so onResume can repeat the query for the date the user last picked.
        dateString=date.getYear()+"-"+selectM+"-"+selectDStr;
        getDataSource(dateString);
      }
    });
  }
  /**
   * Shared by the response callback (which fills it), the adapter refresh and onItemClick; rows
   * here match dtoList by index.
   */
  List<VisitPlanModel> list = new ArrayList<>();
  @Override
  public void setList(List<VisitPlanModel> list) {
    // refreshAdapter reads the field list rather than the parameter; onResponse passes that same
    // field object through onLoadSucceed.
    setList(new AdapterCallBack<CRMVisitPlanAdapter>() {
      @Override
      public CRMVisitPlanAdapter createAdapter() {
        return new CRMVisitPlanAdapter(context);
      }

      @Override
      public void refreshAdapter() {
        adapter.refresh(list);
      }
    });
  }
  /**
   * Only assigned at its declaration in this class, so the custom dialog branch in onAfter depends
   * on that initial value.
   */
  private boolean isShow=false;
  @Override
  public void initData() {//必须在onCreateView方法内
    super.initData();
    Map<String, String> params = new HashMap<>();
  }
  /**
   * The id is both the request tag and the key the callback's onResponse switch uses to choose a
   * parser. If there is no network or the call throws, the progress dialog shown by the caller is
   * dismissed here, because no callback will do it.
   */
  private  void postCrmJson(int id,String url, Map<String, String> params ){
    if (HttpUtil.isNetworkAvailable(getContext())) {
      try{
        ParamReqLogic.Instance(getContext()).postCRMJson(id,url,params,new GetJsonStringCallback());
      }catch (Exception e){
        e.printStackTrace();
        context.dismissProgressDialog();
      }
    }else{
      context.dismissProgressDialog();
      ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
    }
  }
  private int pageCurrent;
  @Override
  public void getListAsync(final int page) {
    // Only the page number is stored; loading is driven by the calendar and onResume, and
    // pageCurrent is echoed back to onLoadSucceed.
    pageCurrent=page;

  }
  private MaterialCalendarView widget;
  private String dateString;
  @Override
  public void onResume() {
    super.onResume();
    // Cleared before re-querying so stale rows from the previous date are not kept alongside new
    // ones.
    list.clear();
    getDataSource(dateString);
  }
  public   void getDataSource(String dateS){
    list.clear();
    Map<String, String> params = new HashMap<String, String>();
    // Read from shared preferences with "" as the default when no id is stored; the same value is
    // sent as both personid and createrid.
    String personid=SprefsUtil.getData(getContext(),"personid","").toString();
    params.put("personid", personid);
    params.put("createrid",personid);
    params.put("selectDate",dateS);
    // Dismissed later in onAfter, or in the failure branches of postCrmJson.
    context.showProgressDialog(R.string.loading);
    postCrmJson(R.string.crm_planmeetList,getString(R.string.crm_planmeetList),params);
  }
  @Override
  public void initEvent() {
    super.initEvent();
  }

  /**
   * Holds each row's raw crmVisitDto JSON string at the same index as list, and is replaced with a
   * new list on every parsed response.
   */
  private ArrayList dtoList = new ArrayList();

  /**
   * Tapping the selected row sets selectedPosition back to -1, and tapping any other row selects
   * it. The row's dateDuring then decides the action: without a "t" the detail screen opens,
   * otherwise a dialog shows.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ((CRMVisitPlanAdapter) adapter).selectedPosition = ((CRMVisitPlanAdapter) adapter).selectedPosition == position ? -1 : position;
    adapter.notifyListDataSetChanged();
    // Checked against list only; dtoList has the same length because both are filled in the same
    // loop.
    if (position < 0 || position >= list.size()) {
      return;
    }
    String dto= (String) dtoList.get(position);
    VisitPlanModel tmpVisit=new VisitPlanModel();
    tmpVisit=list.get(position);
    if(tmpVisit.getDateDuring().indexOf("t")==-1){
      if(dto!=null){
        try {
          JSONObject result=new JSONObject(dto);
          JSONObject customer=result.getJSONObject("customer");
          JSONObject contactor=result.getJSONObject("contactor");
          // The detail activity reads these values by position: 0 address, 9 visit id, 10 customer
          // id, 11 contactor id, 13 sign. Any missing key makes getString throw, and the catch
          // then skips navigation.
          String[] arr=new String[]{result.getString("address"),
              result.getString("num"),customer.getString("name"),
              contactor.getString("fullname")+":"+contactor.getString("mobilephone"),result.getString("accompany"),
              result.getString("subject"),result.getString("prepare"),result.getString("result"),
              result.getString("duration"),result.getString("id"),
              customer.getString("id"),contactor.getString("id"),result.getString("visitDate"),
              result.getString("sign")};
          Log.w("PushDemoActivity","验证OSPCRM平台用户Visitlis0000t:"+result.getString("sign"));
          toActivity(CRMVisitDetailActivity.createIntent(context,arr));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }else{
      // Rows whose dateDuring contains "t" show a dialog with the state as title and the duration
      // text as body.
      AlertDialog.Builder builder1=new AlertDialog.Builder(context);
      builder1.setTitle(tmpVisit.getNowStates());
      builder1.setMessage(tmpVisit.getDateDuring());
      builder1.show();
    }

  }
  /**
   * Receives the id given to postCRMJson back in every method, so a single class can handle
   * several endpoints.
   */
  public class GetJsonStringCallback extends StringCallback {
    @Override
    public void onBefore(Request request, int id) {
      if (isShow) {
      }
    }
    @Override
    public void onAfter(int id) {
      // Runs after both success and error, so the loading dialog closes either way.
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
      // Only logs; the user sees no message, but onAfter still closes the dialog.
      Log.w("PushDemoActivity", "{onError}e="+e.toString());
    }
    @Override
    public void onResponse(String response, int id) {
      switch (id) {
        // Only plan-list replies are parsed; any other id is ignored.
        case R.string.crm_planmeetList:
          try
          {
            if(response!=null&&!"".equals(response)) {
              JSONObject result;
              // Cleared before parsing, so if parsing throws midway the list may keep a partial
              // set of rows and onLoadSucceed is not called.
              list.clear();
              result = new JSONObject(response);
              Log.w("PushDemoActivity","验证OSPCRM平台用户List:"+result);
              JSONArray data_1 = new JSONArray();
              // getJSONArray throws when "visitLists" is missing, which lands in the JSONException
              // toast.
              JSONArray _array=result.getJSONArray("visitLists");
              dtoList=new ArrayList();
              for (int i = 0; i < _array.length(); i++) {
                VisitPlanModel tmpVisit=new VisitPlanModel();
                JSONObject data1 = _array.getJSONObject(i);
                tmpVisit.setCustomerName(data1.getString("customerName"));
                tmpVisit.setDateDuring(data1.getString("dateDuring"));
                tmpVisit.setAddress(data1.getString("address"));
                tmpVisit.setShowTxts(data1.getString("showTxts"));
                tmpVisit.setCustomerId(data1.getString("customerId"));
                tmpVisit.setNowStates(data1.getString("nowStates"));
                tmpVisit.setCrmCustomerinfoDto(data1.getString("crmCustomerinfoDto"));
                tmpVisit.setCrmCustomerinfoDto(data1.getString("crmVisitDto"));
                list.add(tmpVisit);
                // Added in the same iteration as list.add so the index of a row and its detail
                // JSON always match.
                dtoList.add(data1.getString("crmVisitDto"));
              }
              Log.w("PushDemoActivity", "验证OSPCRM平台用户List:" + dtoList);
              //dtoList集合是为了之后点击事件更加详细信息的数据源
              onLoadSucceed(pageCurrent, list);
              context.dismissProgressDialog();
            }else{
              // An empty or null body shows a toast and leaves list cleared without refreshing the
              // adapter.
              ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
            }
          }catch (JSONException jsonE) {
            ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
          } catch (Exception e) {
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
