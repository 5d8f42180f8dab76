/*
 * Lets the user set order-search criteria: a recipient customer picked from a searchable popup
 * list loaded from the server, a query type from a two-item dialog, and start and end dates from
 * date pickers. One click listener sends taps from the screen rows and from the popup's buttons to
 * the matching method. The chosen values are kept in the label text views and in customerID. The
 * popup and its list view are rebuilt on each tap of the recipient row, and getCustomer fills the
 * list asynchronously. The end-date check reads the start-date label, so the start date should be
 * chosen first.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hf.business.R;
import com.hf.business.common.ActivityManager;
import com.hf.business.zhongxin.RestClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessOrderQuery extends Activity {
	/** 
	 * 订单管理 订单查询
	 */
	private LinearLayout pick_up_person;
	private RelativeLayout query_type_rel;
	private TextView query_type_val;
	private ListView listView1;
	private TextView iv_exit,iv_ok;
	private TextView et_customer;//选中客户
	private RelativeLayout order_query_starttime,order_query_endtime;
	private TextView tv_order_query_starttime,tv_order_query_endtime;
	/**
	 * Set only when a row in the customer popup is tapped, from that row's id text; an empty
	 * string means no customer has been chosen.
	 */
	private String customerID = ""; // 客户id
	/**
	 * Shared by getCustomer's response handler and the adapter built from it; cleared on every
	 * successful response before it is refilled.
	 */
	private ArrayList<HashMap<String, String>> personList = new ArrayList<HashMap<String, String>>();//收件人
	
	private PopupWindow popuWindow1; //客户下拉列表
	private LinearLayout layout_buttom;
	private EditText searchCustomeNameEditText; 

	ActivityManager actManager = ActivityManager.getActivityManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_order_query);
		// Registers this activity with the shared ActivityManager stack.
		actManager.pushActivity(this);
		
		initView();
		
	}
   
	/** 
	 * init view
	 */
	private void initView() {
		pick_up_person = (LinearLayout) this.findViewById(R.id.pick_up_person);
		pick_up_person.setOnClickListener(clickEvent);
		et_customer = (TextView) this.findViewById(R.id.et_customer);
		
		query_type_rel = (RelativeLayout) this.findViewById(R.id.query_type_rel);
		query_type_rel.setOnClickListener(clickEvent);
		query_type_val = (TextView) this.findViewById(R.id.query_type_val);
				
		order_query_endtime = (RelativeLayout) this.findViewById(R.id.order_query_starttime);
		order_query_endtime.setOnClickListener(clickEvent);
		tv_order_query_starttime = (TextView) this.findViewById(R.id.tv_order_query_starttime);
		
		order_query_endtime = (RelativeLayout) this.findViewById(R.id.order_query_endtime);
		order_query_endtime.setOnClickListener(clickEvent);
		tv_order_query_endtime = (TextView) this.findViewById(R.id.tv_order_query_endtime);
	}
	/**
	 *初始化单选下拉列表
	 */
    private void initPopuWindow1() {

		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View contentView1 = mLayoutInflater.inflate(R.layout.layout_pop_change_customer, null);

		// The popup fills the screen, and INPUT_METHOD_NEEDED lets the search field's keyboard
		// appear over it.
		popuWindow1 = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popuWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popuWindow1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		popuWindow1.setOutsideTouchable(true);
		popuWindow1.setFocusable(true);

		popuWindow1.setTouchable(true);
		// 设置动画
		popuWindow1.setAnimationStyle(R.style.mypopaddress_anim_style);

	
		layout_buttom = (LinearLayout) contentView1.findViewById(R.id.layout_buttom);
		layout_buttom.setFocusable(true);
		layout_buttom.setFocusableInTouchMode(true);
		searchCustomeNameEditText = (EditText) contentView1.findViewById(R.id.textView1);
		searchCustomeNameEditText.setOnEditorActionListener(editorActionListener);
		listView1 = (ListView) contentView1.findViewById(R.id.listView1);
		// Starts an unfiltered load with an empty key; the response arrives later and fills
		// listView1 from the callback.
		getCustomer("");
		iv_exit = (TextView) contentView1.findViewById(R.id.iv_exit);
		iv_exit.setOnClickListener(clickEvent);
		iv_ok = (TextView) contentView1.findViewById( R.id.iv_ok );
		iv_ok.setOnClickListener( clickEvent );
		
		// The anchor is looked up in the activity layout, not in the popup's content view.
		RelativeLayout search_top_layout = (RelativeLayout) this.findViewById(R.id.search_top_layout);
		popuWindow1.showAsDropDown(search_top_layout);
		popuWindow1.update();

		// Dims the activity window to half opacity; the change is posted to run on a later pass of
		// the main looper rather than inside this call.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
			}
		}, 1);

		// 设置popupWIndow消失监听
		popuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

	}
	/** 
	 * 获取收件人数据
	 */
	public void getCustomer(String key) {
		// The key is URI-encoded so spaces and non-ASCII characters survive in the query string;
		// an empty key sends receiveName with no value.
		String url = getString(R.string.address_base) + "/api/business/order/customer?receiveName="+Uri.encode(key);		

		RestClient.asyGetForBusiness(getApplicationContext(), url, null, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// optBoolean gives false when success is missing, which leads to the no-users
					// toast.
					boolean result = response.optBoolean("success");	
					// Clearing before the branch means a response with success false leaves an
					// empty list.
					personList.clear();
					if (result) {
						// getJSONObject and getJSONArray throw JSONException if data or userInfo
						// is absent; the catch below then skips the adapter update, so the list
						// view keeps its previous adapter.
						JSONArray userInfo = response.getJSONObject("data").getJSONArray("userInfo");
						for (int i = 0; i < userInfo.length(); i++) {
							JSONObject user = (JSONObject) userInfo.get(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", user.optString("customerID"));
							map.put("name", user.optString("customerName"));
							personList.add(map);
						}

						
					} else {
						Toast.makeText(getApplicationContext(),
								"没有相关用户", Toast.LENGTH_SHORT).show();
						
					}
					// The adapter is rebuilt on each parsed response, including the empty one, so
					// the list shows the latest search.
					SimpleAdapter sa = new SimpleAdapter(
							BusinessOrderQuery.this, personList,
							R.layout.layout_company_item, new String[] {
									"name", "id" }, new int[] { R.id.title,
									R.id.id });
					listView1.setAdapter(sa);
					listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							// Reads the id and name back from the row's views rather than from
							// personList; the adapter mapping binds id to R.id.id and name to
							// R.id.title.
							TextView tid = (TextView) view
									.findViewById(R.id.id);
							TextView title = (TextView) view
									.findViewById(R.id.title);
							customerID = tid.getText().toString();
							et_customer.setText(title.getText().toString());
							
							popuWindow1.dismiss();
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Both failure overloads only show the throwable's message; personList and the
				// list keep their earlier contents.
				Toast.makeText(getApplicationContext(),
						throwable.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(),
						throwable.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	   /**
     * 点击键盘enter 触发搜索
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // Only the search field (textView1) starts a search, and any editor action such as enter
          // or done triggers it.
          switch (v.getId()) {
            case R.id.textView1://搜索
              collapseSoftInputMethod(v);
              getCustomer(v.getText().toString());
              break;
          }
          // Returning false lets the default editor action handling continue.
          return false;
        }
    };
    
	/** 
	 * 切换开始时间
	 */
	private void choseStartTime() {
		// The picker opens on today's date each time, not on the last chosen start date.
		Calendar starttime_cal = Calendar.getInstance(Locale.CHINA);
		Date starttime_myDate = new Date();
		starttime_cal.setTime(starttime_myDate);

		int starttime_year = starttime_cal.get(Calendar.YEAR);
		int starttime_month = starttime_cal.get(Calendar.MONTH);
		int starttime_day = starttime_cal
				.get(Calendar.DAY_OF_MONTH);

		/**
		 * 初始化时间选择器
		 */
		DatePickerDialog starttime_dlg = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						String starttime_month ; 
						String starttime_day;												
						// monthOfYear is zero-based, so 0 to 8 become "01" to "09"; for example
						// monthOfYear 8 and dayOfMonth 5 give "09" and "05", and monthOfYear 11
						// gives "12".
						if (monthOfYear<9){
							starttime_month = "0"+(monthOfYear+1);
						}else{
							starttime_month = Integer.toString(monthOfYear+1);
						}
						if(dayOfMonth<10){
							starttime_day = "0"+dayOfMonth;
						}else{
							starttime_day =Integer.toString(dayOfMonth);
						}
						// The label holds yyyy-MM-dd text, which choseEndTime parses back.
						tv_order_query_starttime.setText(Integer.toString(year)+"-"+ starttime_month
								+ "-" + starttime_day);
					}
				}, starttime_year, starttime_month, starttime_day);

		starttime_dlg.show();
	}
	/** 
	 * 切换结束时间
	 */
	private void choseEndTime() {
		Calendar endtime_cal = Calendar.getInstance(Locale.CHINA);
		Date endtime_myDate = new Date();
		endtime_cal.setTime(endtime_myDate);

		int endtime_year = endtime_cal.get(Calendar.YEAR);
		int endtime_month = endtime_cal.get(Calendar.MONTH);
		int endtime_day = endtime_cal
				.get(Calendar.DAY_OF_MONTH);

		/**
		 * 初始化时间选择器
		 */
		DatePickerDialog endtime_dlg = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						String endtime_month;
						String endtime_day;
						/**
						 * 获取日期
						 */
						if (monthOfYear < 9) {
							endtime_month = "0"+ (monthOfYear + 1);
						}else{
							endtime_month = Integer.toString(monthOfYear + 1);	
						}
						if(dayOfMonth<10){
							endtime_day ="0"+dayOfMonth;
						}else{
							endtime_day = Integer.toString(dayOfMonth);
						}
						
						/**
						 * 判断日期是否大于开始时间
						 */
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date date1;//开始
						Date date2;//结束
						try {
							// If the start label does not hold yyyy-MM-dd text, for instance
							// before a start date is picked, parse throws ParseException; the
							// catch prints it and the end label stays unchanged.
							date1 = sdf.parse(tv_order_query_starttime.getText().toString());
							date2 = sdf.parse(Integer.toString(year)+"-"+ endtime_month+ "-" + endtime_day);
							// A same-day end passes because after() is false for equal dates; only
							// an end strictly before the start is rejected, and then the old end
							// label is kept.
							if(date1.after(date2)){
								Toast.makeText(getApplicationContext(),
										"结束时间不能在开始时间之前!", Toast.LENGTH_SHORT).show();	
							}else{
								tv_order_query_endtime
								.setText(Integer.toString(year)+"-"+ endtime_month+ "-" + endtime_day);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}	
					}
				}, endtime_year, endtime_month, endtime_day);
		endtime_dlg.show();
	}


	/**
	 * 初始化单选查询类别列表
	 */
	private void queryTypeRadioList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.order_query_type_title));
		// Preselects the first option when the current label matches neither one.
		int result_index=0;
		final String[] queryType = {
				getString(R.string.order_query_type_1),
				getString(R.string.order_query_type_2) };
		
		for (int i = 0; i < queryType.length; i++) { //进行初始化选中项
			if (queryType[i].equals(query_type_val.getText().toString())) {
				result_index = i;
			}
		}
		builder.setSingleChoiceItems(queryType, result_index ,	new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int index) {
						// The label keeps the chosen option's text, and the next dialog finds its
						// preselected item by that text.
						query_type_val.setText(queryType[index]);
						dialog.dismiss();
					}
		});
		builder.show();
	}
	
	
	 /**
     * 隐藏软键盘
     * @param view
     */
    private void collapseSoftInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

  
	// 按钮点击事件
	private View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Routes by view id; this listener serves both the activity's rows and the popup's two
			// buttons.
			switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.pick_up_person://选择收件人
				initPopuWindow1();
				break;
			case R.id.query_type_rel://选择查询类型
				queryTypeRadioList();
				break;
			case R.id.order_query_starttime://选择开始日期
				choseStartTime();
				break;
			case R.id.order_query_endtime://选择结束日期
				choseEndTime();
				break;
			case R.id.iv_exit:
				// Dismissing fires the dismiss listener, which restores window opacity.
				popuWindow1.dismiss();
				collapseSoftInputMethod(view);
				break;		
			case R.id.iv_ok:
				// Runs the same search as pressing enter in the field.
				collapseSoftInputMethod(searchCustomeNameEditText);
				getCustomer(searchCustomeNameEditText.getText().toString());
				break;
			default:
				break;
			}
		}
	};
}
