/*
 * Shows one article in a WebView with JavaScript on, building the page address from the id extra;
 * links open inside the view because a WebViewClient is set.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

/**
 * 装修学堂文章详情
 */
public class XuetangDetailActivity extends TActionBarActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuetang_detail);
        setTitle("学堂详情");
        String id = getIntent().getStringExtra("id");
        webView = (WebView) findViewById(R.id.web_xuetang_detail);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://app.shop.example/shop/index.php?act=qqdd_design&op=xt_detail&qqddapp=app&id=" + id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and leaves the activity only once there
        // is no page left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
