package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hf.business.R;

/**
 * 银行支付网页：显示 extra "urlStr" 的支付地址（payUrl），页内跳转仍在本页打开
 */
public class BusinessWebViewBankActivity extends Activity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String urlStr = getIntent().getStringExtra("urlStr");
        if (urlStr != null) {
            webView.loadUrl(urlStr);
        }
    }
}
