/*
 * Runs a card-terminal payment screen. It reads the merchant number, terminal number, order
 * number, amount and phone from the launching Intent, binds a remote Mpos service through the
 * ServiceManager singleton, and sends setDevice, getDeviceId, pay and queryOrderInfo requests as
 * Bundles. Each request carries a listener stub whose umsServiceResult switches to the UI thread
 * with runOnUiThread before touching views. A successful pay leads to queryOrder, and a query
 * reply with payState "1" leads to updateOrder, an HTTP GET to the business backend that shows a
 * blocking progress dialog until it answers. Each service call first checks mUmsMposService, and
 * when that is null it only rebinds and the request is not sent.
 */
package com.chinaums.mposdemo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.mpos.service.IUmsMposResultListener;
import com.hf.business.R;
import com.hf.business.utils.AutoInstall;
import com.hf.business.utils.Common;
import com.hf.business.utils.FileUtils;
import com.hf.business.widgets.LProgrssDialog;
import com.hf.business.zhongxin.RestClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class YinlianEposActivity extends Activity {
	private TextView tv_callback;// 控件
	// 商户号
	private String billsMID;
	// 终端号
	private String billsTID;
	// 订单号
	private String merOrderId;
	// 金额
	private String amount;
	// 支付手机
	private String payMobile;

	private LinearLayout linDeviceManager;//设备管理
	private LinearLayout pay;//epos支付
	private LinearLayout installepos;//安装epos控件
	/**
	 * Debounce flag shared by the device and pay buttons. A tap sets it false and a one-shot Timer
	 * sets it back after 1.5 s; GetDeviceIdResultListener also sets it true when its request
	 * fails.
	 */
	private boolean clickable = true;
	private LProgrssDialog m_customProgrssDialog;
	ProgressDialog mProgressDialog;
	/**
	 * This client is static, so all instances of the activity share it; downloadAPK uses it for
	 * the plugin download.
	 */
	public static AsyncHttpClient apkclient = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_epos_pay_yinlian);
		initView();//实例化控件
		initClickListener();//控件单击事件监听
		// 绑定Mpos Service
		ServiceManager.getInstance().bindMpospService(getApplicationContext());
		
		//接收传入的支付商户号，终端号，商户订单号，金额，手机号
		Intent intent = getIntent();
		billsMID= intent.getStringExtra("eposPayID");
		billsTID = intent.getStringExtra("terminalNumber");
		merOrderId = intent.getStringExtra("merOrderId");
		amount = intent.getStringExtra("amount");
		payMobile = intent.getStringExtra("payMobile");
		System.out.println("商户号商户终端号订单号:"+billsMID+"/"+billsTID+"/"+merOrderId+"/"+ amount+"/"+payMobile);
		System.out.println("商户号商户终端号订单号:"+ Double.valueOf(amount)*100);
		System.out.println("商户号商户终端号订单号:"+ Float.valueOf(amount)*100 );
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 控件单击事件监听
	 */
	public void initClickListener() {
		// 设备查询
		linDeviceManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap within 1.5 s of the first finds clickable false and does nothing,
				// so one tap cannot send two setDevice requests.
				if (clickable) {
					clickable = false;
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							clickable = true;
							// Cancelling inside the task ends the Timer's background thread once
							// its single run is done; without it each tap would leave a thread
							// waiting.
							timer.cancel();
						}
					}, 1500);// 1.5秒
					setupDevice();
				}
			}
		});
		//epos支付
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickable) {
					clickable = false;
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							clickable = true;
							timer.cancel();
						}
					}, 1500);// 1.5秒
					// Same 1.5 s debounce as the device button, here guarding against sending two
					// pay requests for one order.
					bookOrderAndPay();
				}
			}
		});
		
		// Opens a fixed web page through an ACTION_VIEW Intent, so whatever browser handles the
		// link shows it, outside this activity.
		installepos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
                intent.setAction("android.intent.action.VIEW");   
               Uri content_url = Uri.parse("http://fir.im/l4zx");   
              intent.setData(content_url);  
              startActivity(intent);
			}
		});
	}
	


	/**
	 * 绑定设备
	 */
	
	public void setupDevice() {
		Bundle bundleSetUp = new Bundle();
		bundleSetUp.putString("billsMID", billsMID);
		bundleSetUp.putString("billsTID", billsTID);
		try {
			// When the service is not bound yet, this branch only starts a bind and the setDevice
			// request is dropped, so the user has to tap again after the bind completes. The same
			// pattern repeats in getDeviceId_2, bookOrderAndPay and queryOrder.
			if (ServiceManager.getInstance().mUmsMposService == null)
				ServiceManager.getInstance().bindMpospService(
						getApplicationContext());
			else
				ServiceManager.getInstance().mUmsMposService.setDevice(
						bundleSetUp, new SetupDeviceResultListener());
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * 获取设备号
	 */
	public void getDeviceId_2() {
		// Sends the same merchant and terminal pair as setupDevice; the reply goes to
		// GetDeviceIdResultListener, which shows the printed bundle on success.
		Bundle bundleYysdemo = new Bundle();
		bundleYysdemo.putString("billsMID", billsMID);
		bundleYysdemo.putString("billsTID", billsTID);

		// 获得设备号
		try {
			if (ServiceManager.getInstance().mUmsMposService == null)
				ServiceManager.getInstance().bindMpospService(
						getApplicationContext());
			else
				ServiceManager.getInstance().mUmsMposService.getDeviceId(
						bundleYysdemo, new GetDeviceIdResultListener());
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	/*
	 * 订购并支付
	 */
	public void bookOrderAndPay() {
		Bundle bundleYys = new Bundle();
		bundleYys.putString("billsMID", billsMID);
		bundleYys.putString("billsTID", billsTID);
		bundleYys.putString("merOrderId", merOrderId);
		bundleYys.putString("merOrderDesc", "hefeng");
		// The service takes the amount as a whole number of hundredths. For "0.29" the double
		// product is 28.999999999999996; Math.round turns it into 29, where a plain int cast would
		// give 28.
		bundleYys.putString("amount", (int)Math.round(Double.valueOf(amount)*100)+"");
		bundleYys.putString("operator", "000001");
		bundleYys.putString("consumerPhone", payMobile);
		// This flag is passed to the service with the value true, along with a fixed description,
		// a fixed operator code and an empty memo.
		bundleYys.putBoolean("isShowOrderInfo", true);
		bundleYys.putString("memo", "");

		// 开始交易
		try {
			if (ServiceManager.getInstance().mUmsMposService == null)
				ServiceManager.getInstance().bindMpospService(
						getApplicationContext());
			else
				ServiceManager.getInstance().mUmsMposService.pay(bundleYys,
						new BookOrderAndPayResultListener());
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查询订单
	 * 
	 * @param billsMid
	 * @param billsTid
	 * @param orderID
	 */
	public void queryOrder(String billsMid, String billsTid, String orderID) {

		Bundle bundleQueryOrder = new Bundle();
		bundleQueryOrder.putString("billsMID", billsMid);
		bundleQueryOrder.putString("billsTID", billsTid);
		// The platform order id is sent empty, so the lookup rests on the merchant order id passed
		// as orderID.
		bundleQueryOrder.putString("orderId", "");
		bundleQueryOrder.putString("merOrderId", orderID);

		try {
			if (ServiceManager.getInstance().mUmsMposService == null)
				ServiceManager.getInstance().bindMpospService(
						getApplicationContext());
			else
				ServiceManager.getInstance().mUmsMposService.queryOrderInfo(
						bundleQueryOrder, new QueryOrderResultListener());
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 通知EAS
	 * 
	 * @param billNumber
	 * @param payWay
	 */
	public void updateOrder(String billNumber, String payWay) {

		// Builds the GET URL by plain concatenation: the base address from resources, then
		// bankFlowId and payWay as query parameters, with the values inserted as given.
		StringBuffer sb_url = new StringBuffer();
		sb_url.append(getString(R.string.address_base)
				+ "/api/business/order/notifyStore");
		sb_url.append("?bankFlowId=" + billNumber);
		sb_url.append("&payWay=" + payWay);
		// The dialog is shown before the request, and every callback below hides it; a callback
		// that skipped hideCustomProgressDialog would leave the non-cancelable dialog covering the
		// screen.
		showCustomProgrssDialog();
		RestClient.asyGetForBusiness(getApplicationContext(),
				sb_url.toString(), null, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Toast.makeText(getApplicationContext(), "更新EAS成功",
								1000).show();
						hideCustomProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Toast.makeText(getApplicationContext(), "更新EAS失败",
								1000).show();
						hideCustomProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// The two JSON-typed failure callbacks write the failure to tv_callback,
						// while the String-typed one only shows a toast.
						tv_callback.setText("更新EAS失败");
						hideCustomProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						tv_callback.setText("更新EAS失败");
						hideCustomProgressDialog();
					}
				});
	}

	// Mpos Service
	class BookOrderAndPayResultListener extends IUmsMposResultListener.Stub {

		@Override
		public void umsServiceResult(final Bundle bundle)
				throws RemoteException {
			// umsServiceResult is called on a binder thread, so the view updates and follow-up
			// calls are posted to the UI thread.
			YinlianEposActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String strYys = Common.printBundle(bundle);
					String resultStatus = bundle.getString("resultStatus");
					String resultInfo = bundle.getString("resultInfo");
					String payStatus = bundle.getString("payStatus");
					String signatureStatus = bundle
							.getString("signatureStatus");
					Log.i("======", resultStatus + "=====-" + resultInfo);
					Log.i("TAG", "返回信息--->" + strYys);

					// Only payStatus decides success here. The orderId from the reply is stored in
					// ServiceManager, and both branches of the signature check then run the same
					// toast and the same queryOrder by merchant order id.
					if ("success".equals(payStatus)) {
						String orderId = bundle.getString("orderId");
						ServiceManager.getInstance().setOrderID(orderId);
						String printStatus = bundle.getString("printStatus");
						System.out.println("payStatus:" + payStatus);
						if ("success".equals(payStatus)) {
							if (!"success".equals(signatureStatus)) {
								// 订购并支付未签名
								Toast.makeText(getApplicationContext(),
										"支付成功进行查单", 1000).show();
								// 支付成功后进行查单，查询订单支付状态
								queryOrder(billsMID, billsTID, merOrderId);
							} else {
								// 订购并支付签名成功
								Toast.makeText(getApplicationContext(),
										"支付成功进行查单", 1000).show();
								queryOrder(billsMID, billsTID, merOrderId);
							}
						}
					} else {
						// Both branches write the same failure text, so the "havetopay" case
						// currently shows the same message as any other failure.
						if ("havetopay".equals(resultStatus)) {
							tv_callback.setText("支付失败:" + resultInfo);

						} else {

							tv_callback.setText("支付失败:" + resultInfo);
						}

					}
					// This runs after the branches above, so for this one resultInfo it blanks the
					// failure text they just wrote.
					if ("判读电量失败".equals(resultInfo)) {
						tv_callback.setText("");
					}
				}
			});
		}

	}
	
	/**
	 * Shows the card number, status code and info from the reply in a long toast; the reply keys
	 * are cardNum, resultStatus and resultInfo.
	 */
	class getCardNoListener extends IUmsMposResultListener.Stub {
		@Override
		public void umsServiceResult(final Bundle bundle)
				throws RemoteException {
			YinlianEposActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String cardno = bundle
							.getString("cardNum");
					String status = bundle.getString("resultStatus");
					String statusInfo = bundle
							.getString("resultInfo");
					Toast.makeText(YinlianEposActivity.this, "返回值：状态码="
							+ status + "&卡号=" + cardno + ",信息="
							+ statusInfo, Toast.LENGTH_LONG).show();
					Log.i("==================", "卡号=" + cardno);
				}
			});
		}
	}

	// 绑定设备
	class SetupDeviceResultListener extends IUmsMposResultListener.Stub {

		@Override
		public void umsServiceResult(final Bundle bundle)
				throws RemoteException {
			YinlianEposActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String strSetUp = Common.printBundle(bundle);
					String resultStatus = bundle.getString("resultStatus");
					String resultInfo = bundle.getString("resultInfo");
					// Only resultStatus "success" counts as activated; any other reply shows the
					// whole printed bundle so every field can be read.
					if ("success".equals(resultStatus)) {
						tv_callback.setText("设备激活成功");
					} else {
						tv_callback.setText("设备绑定失败: " + strSetUp);
					}
				}
			});
		}

	}

	/*
	 * 获取设备号
	 */
	class GetDeviceIdResultListener extends IUmsMposResultListener.Stub {

		@Override
		public void umsServiceResult(final Bundle bundle)
				throws RemoteException {
			YinlianEposActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String strDeviceId = Common.printBundle(bundle);
					String resultStatus = bundle.getString("resultStatus");
					String resultInfo = bundle.getString("resultInfo");
					Toast.makeText(getApplicationContext(),
							resultStatus + resultInfo, 1000).show();
					if ("success".equals(resultStatus)) {
						tv_callback.setText(strDeviceId);
						Toast.makeText(getApplicationContext(), "获得设备号成功",
								1000).show();
					} else {
						// On failure the debounce flag is set back at once, without waiting for
						// the 1.5 s timer.
						clickable = true;
						tv_callback.setText("设备没有绑定: " + strDeviceId);

					}

				}
			});
		}

	}

	// 查单结果
	class QueryOrderResultListener extends IUmsMposResultListener.Stub {
		@Override
		public void umsServiceResult(final Bundle bundle)
				throws RemoteException {
			YinlianEposActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String receive = Common.printBundle(bundle);
					System.out.println("receive:" + receive);
					String resultStatus = bundle.getString("resultStatus");
					System.out.println("resultStatus:" + resultStatus);
					if ("success".equals(resultStatus)) {

						System.out.println("orderId"
								+ bundle.getString("orderId"));
						String mTvOrderTime = bundle.getString("dealDate");
						System.out.println("orderTime"
								+ bundle.getString("dealDate"));

						String orderState = bundle.getString("payState");

						System.out.println("orderState"
								+ bundle.getString("payState"));
						// Maps payState codes to messages: "1" paid, which also notifies the
						// backend; "2" failed, "3" in progress, "4" revoked, "5" revoking, "0"
						// new. Null or any other code shows the empty-state message.
						if (orderState != null && orderState.equals("1")) {
							Toast.makeText(getApplicationContext(),
									"查单结果:支付成功,正在更新EAS", 1000).show();
							// The backend is notified with the merOrderId read from this reply
							// bundle, not with the activity field, and it is sent as bankFlowId.
							updateOrder(bundle.getString("merOrderId"),
									"epos控件支付");

						} else if (orderState != null && orderState.equals("2")) {
							tv_callback.setText("查单结果:支付失败");
						} else if (orderState != null && orderState.equals("3")) {
							tv_callback.setText("查单结果:支付中");
						} else if (orderState != null && orderState.equals("4")) {
							tv_callback.setText("查单结果:已撤销");
						} else if (orderState != null && orderState.equals("5")) {
							tv_callback.setText("查单结果:撤销中");
						} else if (orderState != null && orderState.equals("0")) {
							tv_callback.setText("查单结果:新订单");
						} else {
							tv_callback.setText("查单结果:查询状态为空");
						}

						System.out.println("mTvOrderAmount"
								+ bundle.getString("Amount"));

					} else {
						// Any resultStatus other than "success" is reported as the order not being
						// found, whatever the actual cause.
						tv_callback.setText("查单结果:此订单在银行系统中查询不到支付记录");

					}

				}
			});
		}
	}

	private void initView() {
		linDeviceManager = (LinearLayout) findViewById(R.id.main_device_manager);
		pay = (LinearLayout) findViewById(R.id.pay);
		installepos = (LinearLayout) findViewById(R.id.installepos);


		// tv_callback is the single status line that all listeners and updateOrder write to.
		tv_callback = (TextView) findViewById(R.id.bindmessage);

	}


	// 辅助功能

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bind in onCreate, so the service connection lives as long as this
		// activity.
		ServiceManager.getInstance()
				.unbindMposService(getApplicationContext());
	}
	
	/**
	 * Creates the dialog lazily and makes it non-cancelable. Because hideCustomProgressDialog sets
	 * the field to null, each show after a hide builds a fresh dialog.
	 */
	public void showCustomProgrssDialog(){
		if(m_customProgrssDialog == null){
			m_customProgrssDialog = LProgrssDialog.createProgrssDialog(this);
		}
		if(m_customProgrssDialog != null){//再次确定创建成功
			m_customProgrssDialog.show();
			m_customProgrssDialog.setCancelable(false);
		}
	}
	
	public void hideCustomProgressDialog(){
		if(m_customProgrssDialog != null){
			m_customProgrssDialog.dismiss();
			m_customProgrssDialog = null;
		}
	}
	
	/**
	 * Collects the package name of every installed app and prints each one; the collected list is
	 * not returned.
	 */
	private void showPhonePackageName() {
		//获取手机所有应用包名
		PackageManager pm = getApplicationContext().getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			String pn;
			for (int i = 0; i < pinfo.size(); i++) {
				pn = pinfo.get(i).packageName;
				System.out.println("包名:" + pn);
				pName.add(pn);
			}

		}	
	}
	
	// 判断手机是否已经安装指定包名的应用
	private boolean isAvilible(String packageName) {
		
		//获取手机所有应用包名
		PackageManager pm = getApplicationContext().getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			String pn;
			for (int i = 0; i < pinfo.size(); i++) {
				pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		// An exact, case-sensitive match against installed package names; if the package list is
		// null it returns false.
		return pName.contains(packageName);
	}
	
	// 下载APK文件
	private void downloadAPK() {
		// The dialog is non-cancelable and its message is refreshed by onProgress; both the
		// success and failure callbacks cancel it.
		mProgressDialog = new ProgressDialog(YinlianEposActivity.this);
		mProgressDialog.setProgress(1);
		mProgressDialog.setTitle("正在下载epos插件");// 设置标题
		mProgressDialog.setMessage("下载进度:0%");
		mProgressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
		mProgressDialog.show();
		// The pattern ".*" lets BinaryHttpResponseHandler accept any response Content-Type.
		// Without it, a server type outside the handler's default list would be routed to
		// onFailure.
		String[] allowedTypes = new String[] { ".*" };
		String apkurl = "http://pkg3.fir.im/09748a90f550df493bbf216ea4c32154b71e2131.apk?filename=mposplugin_phone_release_2.5.1.apk_2.5.1.apk";
		apkclient.get(apkurl, new BinaryHttpResponseHandler(allowedTypes) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				System.out.println("下载成功");
				mProgressDialog.setMessage("下载成功");
				mProgressDialog.cancel();
				String tempPath = "hfbusiness";// 存放文件的文件夹
				String fileName = "mposPlugin" + "_2.5.1";// 文件名
				String filePath = tempPath + "/" + fileName + ".apk";
				FileUtils fileutils = new FileUtils();
				// 如果没有生成目录则创建目录
				if (!fileutils.isFileExist(tempPath)) {
					fileutils.createSDDir(tempPath);
				}
				// Any earlier copy is deleted before writing, so the installer never sees an old
				// file under the same name.
				if (fileutils.isFileExist(filePath)) {
					fileutils.deleteFile(filePath);// 先删除之前的文件
				}
				// Wrapping a byte array in a new stream always gives a non-null stream, so the
				// write always runs; closing it frees nothing but keeps the usual stream handling.
				InputStream inputstream = new ByteArrayInputStream(binaryData);
				if (inputstream != null) {
					fileutils.write2SDFromInput(filePath, inputstream);
					try {
						inputstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// 安装插件
				AutoInstall.setUrl(Environment.getExternalStorageDirectory()
						+ "/" + filePath);
				// Installation starts right after the write, using the absolute path just set.
				AutoInstall.install(YinlianEposActivity.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
				System.out.println("下载失败");
				mProgressDialog.cancel();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Computes the percentage in double before the int cast, so 512000 of 2048000
				// bytes gives 25. With an int division it would give 0 until the download
				// finished. A totalSize of 0 makes the quotient NaN or infinite, and the cast then
				// gives 0 or Integer.MAX_VALUE.
				int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
				System.out.println("下载进度:" + count);
				mProgressDialog.setMessage("下载进度:" + count + "%");
			}
		});
	}

}
