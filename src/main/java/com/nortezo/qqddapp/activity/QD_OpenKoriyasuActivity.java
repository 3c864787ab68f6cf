/*
 * Shows the apply-for-maintenance web form. onCreate reads the saved account and token from
 * preferences and enables JavaScript in the layout's WebView. It then POSTs them with an app
 * marker as a form body to the weibao1 page, whose response fills the view.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

import org.apache.http.util.EncodingUtils;

public class QD_OpenKoriyasuActivity extends TActionBarActivity{
private WebView mWebView;
    private String account;
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd_open_koriyasu);
        setTitle("申请维保");
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        mWebView = (WebView) findViewById(R.id.webView_koriyasu);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        // A default WebViewClient keeps any further pages loading inside this WebView rather than
        // an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        String postData = "member_name=" + account + "&token=" + token + "&qqddapp=app";
        mWebView.postUrl("https://app.workorder.example/shop/index.php?act=buy_dd&op=weibao1", EncodingUtils.getBytes(postData, "base64"));
    }
}
