/*
 * Hosts a pull-to-refresh web page that logs the stored account in through its URL and lets the
 * page start WeChat payments. onCreateView reads the account and token, registers the WeChat API
 * and configures the WebView. It then loads the login URL after a one-second delay while the
 * refresh spinner shows. Page script calls javaDoItWX through the javaObject bridge, the call is
 * moved to the UI thread, and payWX builds a PayReq from the order JSON and sends it through the
 * WeChat API. Pulling down reloads the same URL after two seconds.
 */
package com.nortezo.qqddapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.netease.nim.demo.config.preference.Preferences;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.util.AMapUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DuoBaoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View mView;
    private WebView mWebView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Lets onRefresh schedule only one reload while a pull is pending. The delayed task clears it.
     */
    private boolean isRefresh = false;
    private String account;
    private String token;
    /**
     * Set in initWXapi before the page can load, and used by payWX to send the payment request.
     */
    private IWXAPI api;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_duo_bao, container, false);
        initData();
        initWXapi();
        initWeb();
        autoRefresh();
        return mView;
    }
    private  void   initData(){
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
    }

    /**
     * 初始化微信api
     */
    private void initWXapi() {
        api = WXAPIFactory.createWXAPI(getContext(),"YOUR_WECHAT_APP_ID" , false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initWeb() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.srl_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mWebView = (WebView) mView.findViewById(R.id.wv_duobao);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            // 网页可调用支付接口，只在本站的 https 页面间跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation without opening anything else. A plain
                // http address on the same host also fails this prefix test and is dropped.
                return !url.startsWith("https://app.decor-platform.example/");
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back steps through page history while there is any. On the first page the key is
                // left unconsumed so the host activity handles it.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }

        });

        // Exposes this fragment's @JavascriptInterface methods to page script under the name
        // javaObject. javaDoItWX is the only such method here.
        mWebView.addJavascriptInterface(this, "javaObject");
    }

    private void getWeb() {
        // The base URL already carries a query string, so these parameters start with &.
        String getData = "&member_name=" + account + "&token=" + token + "&qqddapp=app";
        mWebView.loadUrl("https://app.decor-platform.example/mobile/index.php?act=indiana_login&op=app_member_login" + getData);
    }

    private void autoRefresh(){
        mSwipeRefreshLayout.measure(0,0);
        mSwipeRefreshLayout.setRefreshing(true);
        // The Handler is bound to the UI thread's looper because onCreateView runs there. As a
        // result, getWeb and the spinner update run on that thread one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWeb();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @JavascriptInterface
    public void javaDoItWX(final String content, final String type) {
        // Bridge calls arrive on a WebView background thread, so the work is posted to the UI
        // thread before any dialog or toast is created.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                payWX(content, type);
            }
        });
    }

    private void payWX(final String content, String type) {
        // Only the "indiana_pay" type is handled, and any other type is ignored without feedback.
        if (type.equals("indiana_pay")) {
            if (!AMapUtil.isInstallByRead("com.tencent.mm")) {
                // Without the WeChat package installed, this non-cancellable dialog's button steps
                // the page back instead of paying.
                new AlertDialog.Builder(getContext())
                        .setMessage("未安装微信客户端!")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.goBack();
                                    }
                                });
                            }
                        }).setCancelable(false)
                        .show();

            } else {
                    // The toast is shown before the empty check, so empty content still shows it
                    // and then stops.
                    Toast.makeText(getContext(), "获取订单中...", Toast.LENGTH_SHORT).show();
                if (content == null || content.length() <= 0) {
                    return;
                }
               Log.e("PAY_GET","订单信息"+content);
                try {
                    JSONObject json = new JSONObject(content);
                    // A reply that carries retcode is treated as having no order, and no request
                    // is sent.
                    if (json == null || json.has("retcode")) {
                        return;
                    }
                    // Each field is copied from the lowercase key of the same meaning, for example
                    // "prepayid" into prepayId. A missing key throws before sendReq, so no partly
                    // filled request is sent.
                    PayReq req = new PayReq();
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.packageValue = json.getString("package");
                    req.sign = json.getString("sign");
                    req.extData = "app data";
                    api.sendReq(req);
                    // This toast follows sendReq whatever that call returns.
                    Toast.makeText(getContext(), "获取成功", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    @Override
    public void onRefresh() {
        // A pull keeps the spinner for two seconds, then reloads the login URL and clears both the
        // spinner and the guard.
        if (!isRefresh) {
            isRefresh = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWeb();
                    mSwipeRefreshLayout.setRefreshing(false);
                    isRefresh = false;
                }
            }, 2000);
        }
    }
}
