/*
 * Shows a single web page: onCreate inflates a layout with a WebView and loads a fixed address
 * into it, and onDestroy only calls the superclass.
 */
package com.hf.business.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.hf.business.R;

public class FirWebviewActivity extends Activity{
    private WebView firwebview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firweb);
        firwebview = (WebView) findViewById(R.id.firwebview);
        firwebview.loadUrl("http://fir.im/fw4h");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
