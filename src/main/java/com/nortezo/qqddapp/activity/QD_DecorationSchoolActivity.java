/*
 * Opens the decoration-school page in an in-app WebView with JavaScript enabled. It POSTs the
 * stored account, token and an "app" marker as a form-style body.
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

public class QD_DecorationSchoolActivity extends TActionBarActivity
{
    private WebView webDecoratSchoole;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__decoration_school);

        setTitle("装修学堂");

        webDecoratSchoole = (WebView) findViewById(R.id.webView_decorate_schoole);
        // 支持javascript
        webDecoratSchoole.getSettings().setJavaScriptEnabled(true);
        webDecoratSchoole.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link clicks inside this WebView instead of opening an
        // external browser.
        webDecoratSchoole.setWebViewClient(new WebViewClient());


        // Account and token are read once at creation, so a later login or logout does not change
        // the page already loaded.
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        String postData = "menber_name="+account+"&token="+token+"&qqddapp=app";
        webDecoratSchoole.postUrl("https://api.homedecor.example/shop/index.php?act=zhuangxiu", EncodingUtils.getBytes(postData, "base64"));

    }
}
