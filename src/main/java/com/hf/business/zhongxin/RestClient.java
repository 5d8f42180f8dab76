/*
 * Sends asynchronous HTTP requests through one static AsyncHttpClient that all its methods share.
 * Most methods that take a Context add a request-source header and a session header before
 * sending, reading the session from the "data_file" preferences. The plain variants read the
 * "clientSession" key, and the ForBusiness variants read "clientSessionForBP". Headers, basic-auth
 * credentials and timeouts set on the shared client stay on it, so each call also carries whatever
 * earlier calls left behind.
 */
package com.hf.business.zhongxin;

import android.content.Context;
import android.content.SharedPreferences;

import com.hf.business.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class RestClient {

	/**
	 * Built once at class load from getSchemeRegistry, and every request method below reuses this
	 * instance, so state set on it carries over between calls.
	 */
	private static AsyncHttpClient asyClient = new AsyncHttpClient(
			getSchemeRegistry());

	/**
	 * Maps http to port 80 with a plain socket factory and https to port 443 with the default SSL
	 * socket factory. Any exception during setup makes it return null instead of a registry.
	 */
	public static SchemeRegistry getSchemeRegistry() {
		SchemeRegistry registry = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
		} catch (Exception e) {
			registry = null;
		}
		return registry;
	}

	public static void asyGet(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// With no stored session, the header value defaults to an empty string, and the header is
		// still added.
		SharedPreferences settings = context.getSharedPreferences(
				"data_file", Context.MODE_APPEND);
		// addHeader on the shared client replaces an earlier value under the same key, so the
		// session header reflects the latest preference read.
		asyClient.addHeader(context.getString(R.string.request_source_key),
				context.getString(R.string.request_source_value));
		asyClient.addHeader(context.getString(R.string.client_session_key),
				settings.getString("clientSession", ""));
		// Sets no timeout, so it uses whatever the shared client holds now, which may be 60000 ms
		// from an earlier POST.
		asyClient.get(url, params, responseHandler);
	}

	public static void asyPost(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		SharedPreferences settings = context.getSharedPreferences(
				"data_file", Context.MODE_APPEND);
		asyClient.addHeader(context.getString(R.string.request_source_key),
				context.getString(R.string.request_source_value));
		asyClient.addHeader(context.getString(R.string.client_session_key),
				settings.getString("clientSession", ""));
		// This 60000 ms stays on the shared client for every later request, including GETs and
		// PUTs that set no timeout themselves.
		asyClient.setTimeout(60000);
		asyClient.post(url, params, responseHandler);
	}

	public static void asyPut(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		SharedPreferences settings = context.getSharedPreferences(
				"data_file", Context.MODE_APPEND);
		asyClient.addHeader(context.getString(R.string.request_source_key),
				context.getString(R.string.request_source_value));
		asyClient.addHeader(context.getString(R.string.client_session_key),
				settings.getString("clientSession", ""));
		asyClient.put(url, params, responseHandler);
	}
	
	// 基本认证
	public static void asyGet(String url, RequestParams params, String userName,
			String passWord, AsyncHttpResponseHandler responseHandler) {
		// The credentials remain on the shared client after this call, and the request also
		// carries any headers added by earlier calls, since these methods add none.
		asyClient.setBasicAuth(userName, passWord);
		asyClient.get(url, params, responseHandler);
	}

	public static void asyPost(String url, RequestParams params, String userName,
			String passWord, AsyncHttpResponseHandler responseHandler) {
		asyClient.setBasicAuth(userName, passWord);
		asyClient.post(url, params, responseHandler);
	}
	
	/**
	 * Same header steps as asyGet, but the session comes from clientSessionForBP, and the timeout
	 * is raised to 60000 ms before sending.
	 */
	public static void asyGetForBusiness(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		SharedPreferences settings = context.getSharedPreferences(
				"data_file", Context.MODE_APPEND);
		asyClient.addHeader(context.getString(R.string.request_source_key),
				context.getString(R.string.request_source_value));
		asyClient.addHeader(context.getString(R.string.client_session_key),
				settings.getString("clientSessionForBP", ""));
		System.out.println("asyGetForBusinessurl:"+url);
		asyClient.setTimeout(60000);
		asyClient.get(url, params, responseHandler);
	}
	// 业务登录：有密码时用基本认证提交，否则带会话请求
	public static void asyForBusinessLogin(Context context, String url, RequestParams params, String userName,
			String passWord, AsyncHttpResponseHandler responseHandler){
		// Only an exact empty string selects the session-header GET. A null password fails the
		// equals check and takes the basic-auth POST branch, which adds no headers of its own.
		if (!("").equals(passWord)) {
			asyClient.setBasicAuth(userName, passWord);
			asyClient.post(url, params, responseHandler);
		} else {
			SharedPreferences settings = context.getSharedPreferences(
					"data_file", Context.MODE_APPEND);
			asyClient.addHeader(context.getString(R.string.request_source_key),
					context.getString(R.string.request_source_value));
			asyClient.addHeader(context.getString(R.string.client_session_key),
					settings.getString("clientSessionForBP", ""));
			System.out.println("url:"+url);
			asyClient.setTimeout(60000);
			asyClient.get(url, params, responseHandler);
		}
	}
	
	/**
	 * POST counterpart of asyGetForBusiness, which uses the clientSessionForBP session rather than
	 * the clientSession key that asyPost reads.
	 */
	public static void asyPostForBusiness(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		SharedPreferences settings = context.getSharedPreferences("data_file", Context.MODE_APPEND);
		asyClient.addHeader(context.getString(R.string.request_source_key), context.getString(R.string.request_source_value));
		asyClient.addHeader(context.getString(R.string.client_session_key), settings.getString("clientSessionForBP", ""));
		asyClient.setTimeout(60000);
		System.out.println("url:"+url);
		asyClient.post(url, params, responseHandler);
	}
	
	/**
	 * Sets no timeout, so the PUT uses whatever timeout the shared client holds at that moment.
	 */
	public static void asyPutForBusiness(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		SharedPreferences settings = context.getSharedPreferences(
				"data_file", Context.MODE_APPEND);
		asyClient.addHeader(context.getString(R.string.request_source_key),
				context.getString(R.string.request_source_value));
		asyClient.addHeader(context.getString(R.string.client_session_key),
				settings.getString("clientSessionForBP", ""));
		asyClient.put(url, params, responseHandler);
	}
}
