/*
 * Lists payment-history rows and lets the user check or re-submit a payment. A tap on a row's
 * detail or notice button takes one of two paths. If the row's numberType is "9", it sends an
 * order query through UmsPayManager, and QueryOrderResultListener handles the result. Otherwise it
 * sends a repair-pay HTTP request through getJson, and GetJsonStringCallback handles the response.
 * Several fields carry state from a click to its later response: isEAS, tmpBillNumber, tmpSource
 * and tmpUpdateBillNumber. When a server call succeeds, freshDataStatus marks the matching row as
 * paid and redraws the list.
 */
package com.hf.business.adapter;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.mpos.aar.IUmsPayListener;
import com.chinaums.mpos.aar.UmsPayManager;
import com.hf.business.R;
import com.hf.business.activitys.BusinessPayHisActivity;
import com.hf.business.common.OSPApplication;
import com.hf.business.logic.ParamReqLogic;
import com.hf.business.utils.Common;
import com.hf.business.utils.CustomProcessDialog;
import com.hf.business.utils.HttpUtil;
import com.hf.business.utils.ToastUtil;
import com.hf.business.widgets.NoticeDetailDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class BusinessPayHisAdapter extends SimpleAdapter {
	private String TAG = "BusinessPayHisAdapter";
	private BusinessPayHisActivity mBusinessPayHisActivity;
	BusinessPayHisActivity mContext;
	ArrayList<Map<String, String>> mdata;
	StringBuffer sb_url = new StringBuffer();
	private String str_MID, str_TID, str_payWay;
	private NoticeDetailDialog noticeDetailDialog;
	private TextView notice_detail_billNumber, notice_detail_acount,
			notice_detail_state;


	private TextView tv_billNumber, tv_bizDate, tv_payWay, tv_detail, tv_notice;
	private LinearLayout pay_his_button_group;
	/**
	 * Set by the click handlers: tv_notice sets it true and tv_detail sets it false.
	 * QueryOrderResultListener reads the value it holds when the result arrives, and only a true
	 * value leads to updateOrder.
	 */
	private Boolean isEAS = false;// 判断是否点击为EAS补单
	/**
	 * Holds the billNumber from the last updateOrder call. The osp_notifyStore response uses it to
	 * pick which row to mark as paid.
	 */
	private String tmpUpdateBillNumber = "";
	/**
	 * Value written into a row's "payStatus" by freshDataStatus.
	 */
	private final String hasPayed = "是";
	/**
	 * Hold the arguments of the last getBankDetail call. Only one pair is kept, and the
	 * osp_order_repairPay response reads whatever pair is current.
	 */
	private String tmpBillNumber = ""; // 临时变量，保存点击按钮源的单号
	private String tmpSource = ""; // 临时变量，保存点击按钮源

	public BusinessPayHisAdapter(BusinessPayHisActivity context,
								 ArrayList<Map<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mBusinessPayHisActivity = context;
		mContext = context;
		mdata = data;
	}

	/**
	 * Binds one row. The tv_* and dialog fields are shared by all rows, so they end up holding the
	 * views of the row bound most recently. The click listeners capture position and read mdata
	 * when clicked, not when bound.
	 */
	private void initView(View convertView, final int position) {
		tv_billNumber = ViewHolder.getView(convertView, R.id.tv_billNumber);
		tv_bizDate = ViewHolder.getView(convertView, R.id.tv_bizDate);
		tv_payWay = ViewHolder.getView(convertView, R.id.tv_2);
		str_payWay = mdata.get(position).get("numberType");
		str_MID = mdata.get(position).get("eposPayNo");
		str_TID = mdata.get(position).get("terminalNumber");
		tv_detail = ViewHolder.getView(convertView, R.id.tv_detail);
		// For numberType "9" rows this queries the bank order, using eposPayNo as MID,
		// terminalNumber as TID and ebankNo as merOrderId. Other rows call getBankDetail with
		// source "bankDetail", whose success response does not change the row status.
		tv_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mdata.get(position).get("numberType").equals("9")) {
					System.out.println("***银联epos***");
					System.out.println(mdata.get(position).get("ebankNo"));
					System.out.println("sss:" + mdata.get(position));
					queryOrder(mdata.get(position).get("eposPayNo"), mdata
							.get(position).get("terminalNumber"), mdata.get(
							position).get("ebankNo"));
					isEAS = false;
				} else {
					getBankDetail("bankDetail", mdata.get(position).get(
							"billNumber"), mdata.get(position).get("bizDate"),
							mdata.get(position).get("payType"));
				}
			}
		});
		tv_notice = ViewHolder.getView(convertView, R.id.tv_notice);
		// Same routing as the detail button, with two differences. For "9" rows, isEAS becomes
		// true, so a paid result is followed by updateOrder. For other rows the source is "", so a
		// successful response marks the row as paid.
		tv_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mdata.get(position).get("numberType").equals("9")) {
					queryOrder(mdata.get(position).get("eposPayNo"), mdata
							.get(position).get("terminalNumber"), mdata.get(
							position).get("ebankNo"));
					isEAS = true;
				} else {
					getBankDetail("", mdata.get(position).get("billNumber"),
							mdata.get(position).get("bizDate"), mdata.get(
							position).get("payType"));
				}
			}
		});
		pay_his_button_group = ViewHolder.getView(convertView,
				R.id.pay_his_button_group);
		// Each bind builds a new NoticeDetailDialog and looks up its billNumber, account and state
		// text views.
		noticeDetailDialog = new NoticeDetailDialog(mContext,
				R.style.NoticeDetailDialog);
		noticeDetailDialog.setCancelable(true);
		notice_detail_billNumber = noticeDetailDialog
				.findViewById(R.id.notice_detail_billNumber);
		notice_detail_acount = noticeDetailDialog
				.findViewById(R.id.notice_detail_acount);
		notice_detail_state = noticeDetailDialog
				.findViewById(R.id.notice_detail_state);
	}

	/**
	 * SimpleAdapter fills the mapped columns first, then initView adds the click handlers for this
	 * row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		initView(view, position);
		return view;
	}

	/*** 请求回调,接收信息 ***/
	public class GetJsonStringCallback extends StringCallback {
		/**
		 * Shows a progress dialog for each request. onAfter hides it and asks OkHttpUtils to
		 * cancel calls tagged with the activity.
		 */
		@Override
		public void onBefore(Request request, int id) {
			CustomProcessDialog.showCustomProgrssDialog(mContext);
		}

		@Override
		public void onAfter(int id) {
			CustomProcessDialog.hideCustomProgressDialog();
			OkHttpUtils.getInstance().cancelTag(mContext);
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			Log.w(TAG, "{onError}e=" + e.toString());
		}

		@Override
		public void onResponse(String response, int id) {
			Log.e(TAG, "onResponse：" + "response=" + response);
			// The id is the string resource id that getJson was given. That id also names the
			// request URL, so it routes each response to its handler.
			switch (id) {
				case R.string.osp_notifyStore:
					try {
						// An empty or null body shows login_null_exception. A parse error, or any
						// other exception, shows login_json_exception.
						if (!(response == null || "".equals(response))) {
							JSONObject allData = null;
							allData = new JSONObject(response);
							System.out.println("EAS补单返回:"+response.toString());
							if (allData.optBoolean("success")) {
								Toast.makeText(
										mContext,
										allData.optString("message"),
										Toast.LENGTH_SHORT).show();
								// Success on the store notification marks the row whose ebankNo
								// equals tmpUpdateBillNumber as paid. Failure shows a fixed
								// message, and the list is left unchanged.
								freshDataStatus(tmpUpdateBillNumber);
							} else {
								Toast.makeText(mContext,
										"更新EAS失败",
										Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							ToastUtil.showShortToast(OSPApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.login_null_exception));
						}
					} catch (JSONException e1) {
						ToastUtil.showShortToast(OSPApplication.getAppContext()
								.getResources().getString(R.string.login_json_exception));
					} catch (Exception e1) {
						ToastUtil.showShortToast(OSPApplication.getAppContext()
								.getResources().getString(R.string.login_json_exception));
					}
					break;
				case R.string.osp_order_repairPay:
					try {
						if (!(response == null || "".equals(response))) {
							JSONObject allData = null;
							allData = new JSONObject(response);
							System.out.println("通知商户:"+response.toString());
							// Only a success that did not come from the detail button (tmpSource
							// is not "bankDetail") refreshes a row. In every other case only the
							// server message is shown. Example: a notice tap on row B sends source
							// "", success arrives, and freshDataStatus(B) runs.
							if (allData.optBoolean("success")
									&& !tmpSource.equals("bankDetail")) {
								freshDataStatus(tmpBillNumber);
								Toast.makeText(mContext,
										allData.optString("message"),
										Toast.LENGTH_LONG)
										.show();
							} else {
								Toast.makeText(mContext,
										allData.optString("message"),
										Toast.LENGTH_LONG)
										.show();
							}
						} else {
							ToastUtil.showShortToast(OSPApplication
									.getAppContext()
									.getResources()
									.getString(
											R.string.login_null_exception));
						}
					} catch (JSONException e1) {
						ToastUtil.showShortToast(OSPApplication.getAppContext()
								.getResources().getString(R.string.login_json_exception));
					} catch (Exception e1) {
						ToastUtil.showShortToast(OSPApplication.getAppContext()
								.getResources().getString(R.string.login_json_exception));
					}
					break;
			}
		}

		@Override
		public void inProgress(float progress, long total, int id) {
			Log.e(TAG, "inProgress:" + progress);
		}
	}

	/** Get请求 **/
	private void getJson(int id, String url, Map<String, String> params) {
		// The request is sent only when HttpUtil reports a network. Otherwise a network_enable
		// toast is shown. Exceptions thrown while sending are printed and then ignored.
		if (HttpUtil.isNetworkAvailable(mContext)) {
			try {
				ParamReqLogic.Instance(mContext).getJson(id, url, params,
						new GetJsonStringCallback());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			/** 网络错误提示 **/
			ToastUtil.showShortToast(OSPApplication.getAppContext()
					.getResources().getString(R.string.network_enable));
		}
	}

	/* 未补单的补单 */
	private void getBankDetail(String source, String str_billNumber,
							   String str_bizDate, String str_payWay) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bankFlowId", str_billNumber);
		params.put("trxDate", str_bizDate);
		params.put("payWay", str_payWay);
		// Any source other than "bankDetail" is sent as an empty string.
		if (source.equals("bankDetail")) { // 获取银联单号
			params.put("source", "bankDetail");
		} else {
			params.put("source", "");
		}
		// These are stored before the request goes out, so that onResponse can find them once the
		// reply arrives.
		tmpBillNumber = str_billNumber;
		tmpSource = source;
		getJson(R.string.osp_order_repairPay,
				mContext.getString(R.string.osp_order_repairPay), params);
	}

	/**
	 * Builds {business_id, data:{billsMID, billsTID, merOrderId, orderId:""}} and stores it as a
	 * string under the "ums_request" key. If a JSONException occurs, the Bundle is returned
	 * without that key.
	 */
	public Bundle queryParamsFromInput(String billsMID, String billsTID,
									   String merOrderId) {
		Bundle requestBudle = new Bundle();
		try {
			JSONObject params = new JSONObject();

			params.put("business_id", "ums.trade.query.order.x4o1jmkb"); // 写死

			JSONObject data = new JSONObject();
			data.put("billsMID", billsMID); // 商户号
			data.put("billsTID", billsTID); // 终端号

			data.put("merOrderId", merOrderId); // 商户订单号
			data.put("orderId", ""); // 订单号
			params.put("data", data);
			requestBudle.putString("ums_request", params.toString());
			Log.i(TAG, "请求参数---> " + params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestBudle;
	}

	/**
	 * 该方法在主线程中执行
	 */
	public void queryOrder(String billsMID, String billsTID, String merOrderId) {
		// UmsPayManager hands the outcome to QueryOrderResultListener. No result is returned here.
		Bundle args = queryParamsFromInput(billsMID, billsTID, merOrderId);
		UmsPayManager.getInstance().umspay(mContext, args,
				new QueryOrderResultListener());
	}

	/* 银联EPOS点击EAS补单后补单 */
	public void updateOrder(String billNumber, String mcardType,
							String mpAccount, String payWay) { // billNumber 银联单号
		Map<String, String> params = new HashMap<String, String>();
		params.put("bankFlowId", billNumber); // 银联流水
		params.put("payWay", payWay); // 支付方式Epos
		params.put("cardNo", mpAccount);
		params.put("cardType", mcardType); // 卡类型
		// Saved so that the osp_notifyStore response can mark the row whose ebankNo equals this
		// billNumber.
		tmpUpdateBillNumber = billNumber;
		getJson(R.string.osp_notifyStore,
				mContext.getString(R.string.osp_notifyStore), params);

	}

	// 重新更新列表信息
	private void freshDataStatus(String merOrderId) {
		// Matches on "ebankNo", not on billNumber. Each matching row is set to paid and the
		// adapter is notified once per match. If nothing matches, the list is left as it was.
		for (int k = 0; k < mdata.size(); k++) {
			if (merOrderId.equals(mdata.get(k).get("ebankNo"))) {
				mdata.get(k).put("payStatus", hasPayed);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 银联基础监听器
	 */
	class QueryOrderResultListener implements IUmsPayListener {
		/**
		 * The result is handled on the UI thread because the handler shows toasts and may start
		 * updateOrder.
		 */
		@Override
		public void onReturnResult(final Bundle result) {
			// 切换到主线程处理结果
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String receive = Common.printBundle(result);
					System.out.println("receive:" + receive);
					String resultStatus = result.getString("resultStatus"); // 返回结果码
					System.out.println("resultStatus:" + resultStatus);
					// Any resultStatus other than "success" shows the whole printed Bundle as the
					// toast.
					if ("success".equals(resultStatus)) { // 查询成功
						String orderId = result.getString("orderId"); // 订单号
						System.out.println("orderId" + orderId);
						String orderTime = result.getString("dealDate"); // 订单生成时间
						System.out.println("orderTime"
								+ result.getString("dealDate"));
						String orderState = result.getString("payState"); // 订单状态
						System.out.println("orderState"
								+ result.getString("payState"));
						// payState codes: "1" means paid, "2" not paid, "3" paying, "4" revoked,
						// "5" revoking and "0" new. A null or any other value shows the "status
						// empty" message.
						if (orderState != null && orderState.equals("1")) {
							// A paid order found through the notice button is re-submitted. It
							// goes with its merOrderId, cardType and pAccount, and the payWay is
							// fixed to the epos control value.
							if (isEAS) {
								Toast.makeText(mContext, "支付成功,进行补单",
										Toast.LENGTH_LONG).show();
								updateOrder(result.getString("merOrderId"),
										result.getString("cardType"),
										result.getString("pAccount"),
										"epos控件支付");
								System.out.println("第二次补单:"
										+ result.getString("merOrderId"));
							} else {
								Toast.makeText(mContext,
										"查询银行结果此订单支付成功", Toast.LENGTH_LONG)
										.show();
							}
						} else if (orderState != null
								&& orderState.equals("2")) {
							Toast.makeText(mContext, "查询银行结果此订单未支付成功",
									Toast.LENGTH_LONG).show();
						} else if (orderState != null
								&& orderState.equals("3")) {
							Toast.makeText(mContext, "支付中", Toast.LENGTH_LONG)
									.show();
						} else if (orderState != null
								&& orderState.equals("4")) {
							Toast.makeText(mContext, "已撤销", Toast.LENGTH_LONG)
									.show();
						} else if (orderState != null
								&& orderState.equals("5")) {
							Toast.makeText(mContext, "撤销中", Toast.LENGTH_LONG)
									.show();
						} else if (orderState != null
								&& orderState.equals("0")) {
							Toast.makeText(mContext, "新订单", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(mContext, "查询状态为空",
									Toast.LENGTH_LONG).show();
						}
						System.out.println("mTvOrderAmount"
								+ result.getString("Amount"));
					} else { // 查询失败
						Toast.makeText(mContext, receive, Toast.LENGTH_LONG)
								.show();
					}
				}
			});
		}
	}
	/**
	 * Caches child views per row. The cache is a SparseArray keyed by view id and stored as the
	 * row view's tag.
	 */
	public static class ViewHolder {
		@SuppressWarnings("unchecked")
		public static <T extends View> T getView(View convertView, int id) {
			// Assumes the tag is either empty or a SparseArray set by this method. Any other tag
			// object makes this cast fail.
			SparseArray<View> viewHolder = (SparseArray<View>) convertView
					.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				convertView.setTag(viewHolder);
			}
			View childView = viewHolder.get(id);
			// The first lookup of an id calls findViewById and stores the result. Later lookups
			// come from the cache, and a null found on the first lookup is looked up again each
			// time.
			if (childView == null) {
				childView = convertView.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}

	}
}
