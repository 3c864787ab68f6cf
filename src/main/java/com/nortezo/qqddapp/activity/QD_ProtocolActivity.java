/*
 * Shows the user agreement page in a WebView with JavaScript enabled, loading it by POSTing
 * qqddapp=app to the server, and makes the action bar's up button act as Back.
 */
package com.nortezo.qqddapp.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortezo.qqddapp.R;

import org.apache.http.util.EncodingUtils;

public class QD_ProtocolActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		
		ActionBar actionBar = getActionBar();
		// Shows the up arrow; taps on it arrive in onOptionsItemSelected as android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("返回");
		
		WebView webView = (WebView) findViewById(R.id.webView_protocol);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient()); //设置浏览器窗口属性
		webView.setWebViewClient(new WebViewClient()); //设置WebView属性，运行执行javascript脚本
		
		String url = "http://app.mall.example/shop/index.php?act=qqdd_login&op=xieyi";
        String data = "qqddapp=app";
        webView.postUrl(url, EncodingUtils.getBytes(data, "base64"));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		// The up arrow behaves exactly like the Back key, and every other item gets the default
		// handling.
		if (item.getItemId() == android.R.id.home){
        onBackPressed();
        handled = true;
    }else{
        handled = super.onOptionsItemSelected(item);
    }
	return handled;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
