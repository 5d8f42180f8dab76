/*
 * Shows, under a calendar set to week mode, the meeting bookings for one chosen day. A date string
 * with zero-padded month and day is built from today in initView and again from each calendar tap.
 * getDataSource sends it through postCrmJson with the stored person id. GetJsonStringCallback
 * rebuilds the shared list field from the reply's meetingLists array and hands it to onLoadSucceed
 * with the page last stored by getListAsync. onResume reloads the last chosen date, and a tapped
 * row opens the detail screen using the meeting id from that same list.
 */
package com.hf.business.CRMFragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hf.business.CRMFragments.adapter.CRMMeetingListAdapter;
import com.hf.business.R;
import com.hf.business.activitys.crm.CRMMeetingDetailActivity;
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
import zuo.biao.library.model.MeetingModel;

/**拜访计划列表界面（会议室预定）。
 */
public class CRMMeetingListFragment extends BaseListFragment<MeetingModel, ListView, CRMMeetingListAdapter> {

	//声明
	private MaterialCalendarView widget;//日历控件
	/**
	 * Last date sent to the server, kept so onResume can request the same day again; initView sets
	 * it before onResume first runs.
	 */
	private String dateString;//点击日期字符串
	/**
	 * Page number handed over by the base class through getListAsync and passed back to
	 * onLoadSucceed unchanged; no request ever sends it.
	 */
	private int pageCurrent;
	private boolean isShow = false;
	/**
	 * Meetings for the current date, filled by the response callback and read by onItemClick, so
	 * row positions index straight into this list.
	 */
	List<MeetingModel> list = new ArrayList<MeetingModel>();


	public static CRMMeetingListFragment createInstance() {
		return new CRMMeetingListFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The layout must be set before initView, which looks up calendarView inside it.
		setContentView(R.layout.crm_visitplan);
		initView();
		initData();
		initEvent();
		//自动加载
		onRefresh();
		return view;
	}


	//UI显示区(操作view)<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

	@Override
	public void initView() {//必须调用
		super.initView();
		widget = (MaterialCalendarView) findViewById(R.id.calendarView);
		if(widget != null){
			// Week mode shows one week row of the calendar instead of a whole month.
			widget.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
		}

//			获取当前日期
		Calendar calendar= Calendar.getInstance();
		widget.setSelectedDate(calendar.getTime());
//			获取当前年月日并组成字符串
		int currmonth = calendar.get(Calendar.MONTH) + 1;
		String selectMStr;
		if(currmonth < 10){
			selectMStr = "0" + currmonth;
		}else{
			selectMStr = currmonth + "";
		}

		int currday = calendar.get(Calendar.DATE);
		String selectDStr;
		if(currday < 10){
			selectDStr = "0" + currday;
		}else{
			selectDStr = currday + "";
		}

		// Month 3 and day 5 become "03" and "05", giving year-03-05, the form the server's
		// selectDate takes.
		dateString = calendar.get(Calendar.YEAR) + "-" + selectMStr + "-" + selectDStr;
		// Today's meetings are requested at once; onResume later requests the same date again.
		getDataSource(dateString);

// 添加日历点击事件
		widget.setOnDateChangedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
//				获取点击日期并转化显示为字符串
				int selectMonyh = date.getMonth() + 1;
				String selectM;
				if(selectMonyh < 10){
					selectM = "0" + selectMonyh;
				}else{
					selectM = selectMonyh + "" ;
				}

				int currday = date.getDay();
				String selectDStr;
				if(currday < 10){
					selectDStr = "0" + currday;
				}else{
					selectDStr = currday + "";
				}

				dateString =  date.getYear() + "-" + selectM + "-" + selectDStr;

//                            获取拜访数据
				getDataSource(dateString);

			}
		});
	}
	@Override
	public void setList(List<MeetingModel> list) {
		// 界面中显示为ListView
		setList(new AdapterCallBack<CRMMeetingListAdapter>() {

			@Override
			public void refreshAdapter() {
				// Uses the list passed into setList, not the field of the same name.
				adapter.refresh(list);
			}

			@Override
			public CRMMeetingListAdapter createAdapter() {
				return new CRMMeetingListAdapter(context);
			}
		});
	}

	//界面交互处理层

	@Override
	public void initData() {//必须在onCreateView方法内调用<<<<<<<<<<<<<<
		super.initData();
	}
//	调用新接口
	private void postCrmJson(int id, String url, Map<String, String> params){
		// Offline, no request is sent and no callback will run, so the progress dialog opened by
		// getDataSource is closed here.
		if(HttpUtil.isNetworkAvailable(getContext())){
			try{
				ParamReqLogic.Instance(getContext()).postCRMJson(id, url, params, new GetJsonStringCallback());
			}catch(Exception e){
				e.printStackTrace();
				// A throw while sending also means no callback, so the dialog is closed here too.
				context.dismissProgressDialog();
			}
		}else{
			context.dismissProgressDialog();
			ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.network_enable));
		}
	}

	@Override
	public void getListAsync(int page) {
		pageCurrent = page;
	}

	//	获取拜访计划数据
	public void getDataSource(String dateString){
		//清空数据源
		list.clear();
		Map<String, String> params = new HashMap<String, String>();
		// Stored person id, or an empty string when none is saved; it is sent as both personid and
		// createrid.
		String personid = SprefsUtil.getData(getContext(), "personid", "").toString();
		params.put("personid",personid);
		params.put("createrid",personid);
		params.put("selectDate",dateString);
		// Closed again in onAfter, or in postCrmJson when no request goes out.
		context.showProgressDialog(R.string.loading);
		// The string resource id serves both as the request id that onResponse switches on and,
		// through getString, as the URL.
		postCrmJson(R.string.crm_planmeetList, getString(R.string.crm_planmeetList), params);
	}

	@Override
	public void onResume() {
		super.onResume();
		list.clear();
		// Reloads the last shown date whenever the screen comes back, e.g. after the detail screen
		// closes.
		getDataSource(dateString);
	}

	@Override
	public void initEvent() {//必须调用
		super.initEvent();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((CRMMeetingListAdapter) adapter).selectedPosition = ((CRMMeetingListAdapter) adapter).selectedPosition == position ? -1 : position;
		adapter.notifyListDataSetChanged();
		MeetingModel meetingModel = new MeetingModel();
		// Positions outside the loaded list open nothing, though the highlight has already
		// changed.
		if (position < 0 || position >= list.size()) {
			return;
		}
		meetingModel = list.get(position);
		// Only the meeting id is passed to the detail screen.
		toActivity(CRMMeetingDetailActivity.createIntent(context, meetingModel.getMeetingId().toString()));
	}


	// 自定义功能内部类
	// 1.正在获取列表数据的回调处理类
	public class GetJsonStringCallback extends StringCallback {

		@Override
		public void onBefore(Request request, int id) {
			if (isShow) {
			}

		}

		@Override
		public void onAfter(int id) {
			// onAfter runs after both success and error, so the loading dialog closes on either
			// path.
			context.dismissProgressDialog();
			if (isShow) {
				CustomProcessDialog.hideCustomProgressDialog();
			}
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// Failures are only logged; the user sees no message and the list keeps its cleared
			// state.
			Log.w("PushDemoActivity", "{onError}e=" + e.toString());
		}


		@Override
		public void onResponse(String response, int id) {

			switch (id) {

				// Only replies tagged with the meeting-list resource id are parsed; other ids fall
				// to default.
				case R.string.crm_planmeetList:
					try {
						if (null != response && !"".equals(response)) {
							//每次重新连接清空集合
							list.clear();
							JSONObject allData = new JSONObject(response);
							Log.w("PushDemoActivity", "验证OSPCRM平台用户List:" + allData);
							JSONArray array = new JSONArray();
							// getJSONArray throws JSONException when meetingLists is absent, which
							// ends in the JSON-error toast below.
							array = allData.getJSONArray("meetingLists");
							for (int i = 0; i <array.length() ; i++) {
								MeetingModel meeting = new MeetingModel();
								JSONObject date = array.getJSONObject(i);
								// getString throws on any missing field, so one incomplete meeting
								// discards the whole reply.
								meeting.setMeetingRoom(date.getString("meetingRoom"));
								meeting.setDateDuring(date.getString("dateDuring"));
								meeting.setAddress(date.getString("address"));
								meeting.setSetter(date.getString("setter"));
								meeting.setMeetingId(date.getString("meetingId"));
								meeting.setNowStates(date.getString("nowStates"));
								list.add(meeting);
								Log.i("list", list.toString());
							}
							// Passes the rebuilt list and stored page back to the base list
							// fragment, which drives setList.
							onLoadSucceed(pageCurrent, list);
							context.dismissProgressDialog();
						} else {
							// A null or empty body shows a toast and leaves the list empty, as
							// cleared before the request.
							ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_null_exception));
						}
					}
					catch(JSONException e){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}catch(Exception e){
						ToastUtil.showShortToast(OSPApplication.getAppContext().getResources().getString(R.string.login_json_exception));
					}
					break;

				default:
					break;
			}

		}

		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e("PushDemoActivity", "inProgress:" + progress);
		}


	}

}
