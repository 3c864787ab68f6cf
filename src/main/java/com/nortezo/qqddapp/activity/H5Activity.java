/*
 * Shows one of two fixed web pages, chosen by the title passed under EXTRA_KEY, and uses the same
 * string as the action bar title. The back key steps through page history before leaving the
 * activity.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

public class H5Activity extends TActionBarActivity {

    public static final String EXTRA_KEY="EXTRA_KEY";

    private String mTitle;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        getDatas();
        initViews();
    }

    private void getDatas(){
        mTitle=getIntent().getStringExtra(EXTRA_KEY);
    }

    private void initViews(){
        setTitle(mTitle);
        mWebView=(WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A switch on a null String throws, so the extra must be present. A title that matches
        // neither case leaves the WebView blank.
        switch (mTitle){
            case "免费设计":
                mWebView.loadUrl("http://app.mall.example/mobile/index.php?act=free&op=design");
                break;

            case "免费量房":
                mWebView.loadUrl("http://app.mall.example/mobile/index.php?act=free&op=measure");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is no page history, the default handling runs and the activity closes.
        if (keyCode==KeyEvent.KEYCODE_BACK&&mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
