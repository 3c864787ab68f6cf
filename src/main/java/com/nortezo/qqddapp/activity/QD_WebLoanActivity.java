/*
 * Opens a loan web page inside a WebView by POSTing the stored member name and token along with
 * qqddapp=app. The credentials are read from Preferences in onCreate and sent once, with the first
 * page load.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

import org.apache.http.util.EncodingUtils;

public class QD_WebLoanActivity extends TActionBarActivity {

    private WebView mWebView;
    private String account, token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd_web_loan);
        setTitle("贷款");
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();

        mWebView= (WebView) findViewById(R.id.webView_new_loan);

        // The loan page runs with JavaScript enabled.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        mWebView.setWebViewClient(new WebViewClient());

        // The form body is built by plain concatenation; for account a and token t it reads
        // member_name=a&token=t&qqddapp=app.
        String postData = "member_name="+account+"&token="+token+"&qqddapp=app";
        // The logged copy leaves out the token.
        Log.e("postData","member_name="+account+"&qqddapp=app");
        // postUrl takes the body as a byte array, which EncodingUtils produces from the string
        // here.
        mWebView.postUrl("https://app.shop.example/shop/index.php?act=loan&op=index", EncodingUtils.getBytes(postData, "base64"));


    }
}
