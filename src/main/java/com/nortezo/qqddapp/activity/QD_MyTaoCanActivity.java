/*
 * Shows the user's package list page in a WebView, loaded with a POST whose body carries the
 * stored account and token so the page knows who is asking.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

import org.apache.http.util.EncodingUtils;

/**
 * 我的套餐
 */

public class QD_MyTaoCanActivity extends TActionBarActivity {


    private WebView mWebView;

    private String token;
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__my_tao_can);
        setTitle("我的套餐");
        initWebView();

    }

    private void initWebView() {
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();


        mWebView = (WebView) findViewById(R.id.webView_my_taoCan);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        //防止由web页面跳转至手机浏览器
        mWebView.setWebViewClient(new WebViewClient());

        // The body is a form-style string of three key=value pairs joined by &, carrying the same
        // fields the other screens post.
        String postData = "member_name=" + account + "&token=" + token + "&qqddapp=app";

        // postUrl takes raw bytes, so the string is converted with Apache's EncodingUtils using
        // the charset name given as the second argument.
        byte[] myData = EncodingUtils.getBytes(postData, "base64");
        //调用 PostUrl 方法完成对网页的 Post 请求，第一个参数为请求网页 URL，第二个
        //参数为请求数据；

        mWebView.postUrl("https://app.decoration-portal.example/shop/index.php?act=buy_dd&op=taocan_list", myData);


    }
}
