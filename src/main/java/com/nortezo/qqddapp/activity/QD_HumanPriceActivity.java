/*
 * Shows a web page in a WebView, posting the stored account, token and app flag to it as form
 * fields. Each time the screen opens, it also records isFirstLook=false in the "isFirst"
 * SharedPreferences file.
 */
package com.nortezo.qqddapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

import org.apache.http.util.EncodingUtils;

public class QD_HumanPriceActivity extends TActionBarActivity {
    private WebView mWebView;
    private String account;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__human_price);
        setTitle("0元装修活动");

        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        //记录已进入过该页面
        SharedPreferences sp = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isFirstLook", false);
        // commit writes synchronously, so the flag is stored before the page starts loading.
        edit.commit();
        mWebView = (WebView) findViewById(R.id.webView_humanPrice);
        // JavaScript is enabled, and setting a WebViewClient keeps link navigation inside this
        // WebView.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
        //传递这三个数据
        String postData = "member_name=" + account + "&token=" + token + "&qqddapp=app";
        Log.e("postData", "member_name=" + account + "&qqddapp=app");
        mWebView.postUrl("https://qz.shop.example/mobile/zxfh", EncodingUtils
                .getBytes(postData,
                        "base64"));
    }
}
