/*
 * Opens the URL passed in the launching intent in a JavaScript-enabled WebView using the shared
 * activity_webview layout. The bank payment page extends this class without changes.
 */
package com.hf.business.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hf.business.R;

/**
 * 资讯详情网页：显示 extra "urlStr" 的地址，页内链接仍在本页打开
 */
public class HFBusinessWebViewActivity extends Activity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A default WebViewClient keeps followed links in this WebView rather than opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        String urlStr = getIntent().getStringExtra("urlStr");
        if (urlStr != null) {
            webView.loadUrl(urlStr);
        }
    }
}
