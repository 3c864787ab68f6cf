/*
 * Hosts a site page in a WebView under a pull-to-refresh layout. It logs into the page by putting
 * the stored account and token in the URL and lets the page start WeChat payments through a
 * JavaScript bridge named "javaObject". The first load happens one second after creation with the
 * spinner showing, and each pull reloads after two seconds; isRefresh blocks a second pull while
 * one is pending. Bridge calls arrive off the UI thread and are posted to it before any dialog,
 * toast or payment request is made.
 */
package com.nortezo.qqddapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.util.AMapUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DuoBaoActivity extends TActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private WebView mWebView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    // 微信
    private IWXAPI api;

    /**
     * Read once in initData, so a login change made elsewhere is not used until the activity is
     * created again.
     */
    private String account, token;


    /**
     * Set when a pull starts and cleared in the delayed task, so pulls made during the two-second
     * wait do not queue extra loads.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duo_bao);
        initData();
        initWXapi();
        initWeb();

        // 一开始自动刷新
        autoRefresh();
    }

    private void initData() {
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
    }

    private void initWXapi() {
        // 注册WX
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // The app is registered under the same id the API object was created with; this must be
        // done before sendReq is used.
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void initWeb() {
        setTitle("安心保险");

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mWebView = (WebView) findViewById(R.id.wv_duobao);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even a stale one; the network is used only
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mWebView.setWebViewClient(new WebViewClient() {
            // 网页可调用支付接口，只在本站的 https 页面间跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation, so any link outside this prefix,
                // including plain http pages on the same host, simply does not load.
                return !url.startsWith("https://app.mall.example/");
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());

        // 监听返回键，网页可后退时先后退
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean onKeyDown = false;
                // Only ACTION_DOWN is handled, so one press steps back one page; when there is no
                // history, false lets the activity handle back and close.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    mWebView.goBack();
                    onKeyDown = true;
                }
                return onKeyDown;
            }
        });

        // 添加JS交互回调
        mWebView.addJavascriptInterface(this, "javaObject");
    }

    private void getWeb() {
        // The login URL already has a query string, so each parameter is appended with a leading
        // ampersand.
        String getData = "&member_name=" + this.account + "&token=" + this.token + "&qqddapp=app";
        mWebView.loadUrl("https://app.mall.example/mobile/index.php?act=indiana_login&op=app_member_login" + getData);
    }

    private void autoRefresh() {
        // 手动调用onMeasure方法
        mSwipeRefreshLayout.measure(0, 0);
        mSwipeRefreshLayout.setRefreshing(true);

        // The Handler is created on the UI thread and runs there; the spinner is hidden once
        // loadUrl is called, without waiting for the page to finish.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWeb();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * 网页调用的微信支付入口
     *
     * @param info 订单信息（json格式）
     * @param type 调用类型
     */
    @JavascriptInterface
    public void javaDoItWX(final String info, final String type) {
        // Bridge methods run on a WebView background thread, so the work is posted to the UI
        // thread, where dialogs and toasts must be created.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                payWX(info, type);
            }
        });
    }

    private void payWX(String info, String type) {
        // Only the "indiana_pay" type is handled; any other type is silently ignored.
        if (type.equals("indiana_pay")) {

            // 未安装微信时提示并返回上一页
            if (!AMapUtil.isInstallByRead("com.tencent.mm")) {
                new AlertDialog.Builder(this)
                        .setMessage("未安装微信客户端!")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Back navigation is posted through the WebView, so it
                                        // runs on its thread after the dialog click returns.
                                        mWebView.goBack();
                                    }
                                });
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                Toast.makeText(DuoBaoActivity.this, "获取订单中...", Toast.LENGTH_SHORT).show();
                if (info != null && info.length() > 0) {
                    Log.e("PAY_GET", "订单信息" + info);
                    try {
                        // 解析json格式的支付信息
                        JSONObject json = new JSONObject(info);
                        // A "retcode" key marks an error reply, so no request is sent. getString
                        // throws if any payment field is missing, which skips sendReq and only
                        // logs the error.
                        if (null != json && !json.has("retcode")) {
                            PayReq req = new PayReq();
                            req.appId = json.getString("appid");
                            req.partnerId = json.getString("partnerid");
                            req.prepayId = json.getString("prepayid");
                            req.nonceStr = json.getString("noncestr");
                            req.timeStamp = json.getString("timestamp");
                            req.packageValue = json.getString("package");
                            req.sign = json.getString("sign");
                            req.extData = "app data"; // optional
                            // Hands the signed request to the payment app; this method does not
                            // receive the payment result.
                            api.sendReq(req);
                            Toast.makeText(DuoBaoActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reloads two seconds after a pull, then clears both the spinner and the guard.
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
