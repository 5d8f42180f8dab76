/*
 * Shows an HTML string passed in the launching intent, rather than a URL, in a WebView with
 * JavaScript on.
 */
package cn.quarivex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hf.business.R;

/**
 * 内置浏览器：显示 extra "nxyhtml" 的网页内容（农信银支付表单）；没有时为空白页
 */
public class WebActivityQP extends Activity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String html = getIntent().getStringExtra("nxyhtml");
        // The markup is rendered as given in UTF-8, so any forms or scripts inside it run in this
        // page.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }
}
