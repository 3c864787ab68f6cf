/*
 * Opens an in-app WebView with JavaScript enabled and loads the design-gallery page. It posts the
 * stored account name, token and an "app" marker as a form-style request body, so the page
 * receives the user's session.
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

public class QD_CommendedWebActivity extends TActionBarActivity
{

    private WebView mWebView;
    private String  account;
    private String  token;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__commended_web);

        setTitle("设计鉴赏");
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();

        mWebView = (WebView) findViewById(R.id.webView_commended);
        // 支持javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser.
        mWebView.setWebViewClient(new WebViewClient());

        // The values are joined into one key=value&… string. Both come from Preferences at
        // creation time.
        String postData = "member_name=" + account + "&token=" + token + "&qqddapp=app";

        // postUrl sends the byte array as the body of a POST to this address, instead of a GET.
        mWebView.postUrl("https://api.homedecor.example/shop/index.php?act=qqdd_cat", EncodingUtils.getBytes(postData, "base64"));
    }
}
