/*
 * Opens a payment-request page in a WebView by posting the stored account and token. For users
 * whose cached role is "0", the account is also sent as a_store_id. The role comes from the user
 * info JSON held in Preferences and is read once in onCreate, before the POST body is built. When
 * the activity is destroyed, clearCookies empties the process-wide CookieManager, which affects
 * every WebView in the app.
 */
package com.nortezo.qqddapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class QD_MyWithdraw extends TActionBarActivity {
    private WebView mWebView;
    private String account;
    private String token;
    private String role;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__my_withdraw);
        setTitle("请款单");
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();

        // role is set only when this JSON parses and its result flag is true; otherwise it stays
        // null and the plain body is posted. Parse errors are swallowed.
        String qdUserInfo = Preferences.getQdUserInfo();
        if (qdUserInfo != null) {
            Log.e("获取本地用户信息", qdUserInfo);
            try {
                JSONObject jsonObject = new JSONObject(qdUserInfo);
                boolean result = jsonObject.getBoolean("result");
                String info = jsonObject.getString("info");
                if (result) {
                    JSONObject datas = jsonObject.getJSONObject("datas");
                    role = datas.getString("role");

                }
            } catch (JSONException e1) {
            }
        }

        mWebView = (WebView) findViewById(R.id.webView_my_withdraw);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each visit fetch the page fresh instead of reusing a cached copy.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
        Log.e("工种", "role="+role);
        String postData = "member_name="+account+"&token="+token+"&qqddapp=app";
        // Calling equals on the "0" literal keeps a null role from throwing.
        if ("0".equals(role)){
          postData = "member_name="+account+"&token="+token+"&a_store_id="+account+"&qqddapp=app";
        }
        mWebView.postUrl("https://app.shop.example/shop/index.php?act=qingkuan", EncodingUtils.getBytes(postData,"base64"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCookies(this);
    }

    /**
     * removeAllCookie clears cookies for every WebView in the process, not only this one.
     * CookieSyncManager.createInstance is called first because older platform versions need that
     * instance to exist before cookies are changed.
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
