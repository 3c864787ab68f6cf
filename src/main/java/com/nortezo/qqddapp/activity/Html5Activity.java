/*
 * Shows the user service agreement page in a WebView with scripts enabled, and pauses and resumes
 * the view along with the activity.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

public class Html5Activity extends TActionBarActivity {

    private WebView wv_protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html5);
        initView();
    }

    private void initView(){
        setTitle("用户服务协议");
        wv_protocol=(WebView) findViewById(R.id.wv_protocol);
        wv_protocol.getSettings().setJavaScriptEnabled(true);
        wv_protocol.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps links opening inside this view instead of handing them to an
        // external browser.
        wv_protocol.setWebViewClient(new WebViewClient());
        wv_protocol.loadUrl("http://test.mall.example/mobile/agreement.html");
    }

    @Override
    protected void onPause() {
        super.onPause();
        wv_protocol.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
        // one, so the matching resumeTimers call in onResume is required.
        wv_protocol.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_protocol.onResume();
        // Undoes both pause calls from onPause so that page scripts and timers run again.
        wv_protocol.resumeTimers();
    }
}
