/*
 * Shows the web page whose address arrives in the bannerurl intent extra and lets that page drive
 * native payment. onCreate records isFirstLook as false, keeps navigation on https pages of the
 * banner's host, and loads the page in one of three ways depending on the address, attaching the
 * stored account and token only over https. Results flow back into the page by running JavaScript:
 * mHandler reports Alipay outcomes through app_return and client presence through alipay_app, and
 * isLogin passes credentials to javatTaocan2. getPaySDK stores the WeChat order id in
 * NimApplication so that onResume can report it once the application's pay code is zero or below.
 */
package com.nortezo.qqddapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.alipay.PayResult;
import com.nortezo.qqddapp.java.MyJavascriptInterface;
import com.nortezo.qqddapp.util.AMapUtil;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页横幅链接的网页页面
 */
public class QD_ShouyeBannerActivity extends TActionBarActivity {
    private IWXAPI api;
    private WebView mWebView;
    private String bannerurl;
    private NimApplication application;
    private String account;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__shouye_banner);
        setTitle("返回");
        // Required: a missing extra leaves bannerurl null and the equals call below throws.
        bannerurl = getIntent().getStringExtra("bannerurl");
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        application = (NimApplication) getApplication();
        // commit writes synchronously, so the flag is stored before the page loads; it is written
        // on every creation of this screen.
        SharedPreferences sp = getSharedPreferences("isFirst", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isFirstLook", false);
        edit.commit();
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Cached copies are used whenever present, even if expired, and the network only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            // 网页可调用支付接口，只在横幅所在站点的 https 页面间跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return !url.startsWith("https://" + Uri.parse(bannerurl).getHost() + "/");
            }
        });
        // This local handler ignores its messages and shadows the mHandler field, so the bridge
        // gets a handler that does not process payment results.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        mWebView.addJavascriptInterface(new MyJavascriptInterface(mWebView, mHandler, this), "javaObject");
        // Exact match on the http form of the login address; it is then loaded over https with the
        // credentials appended as query parameters.
        if (bannerurl.equals("http://mall.example/mobile/index.php?act=indiana_login&op=app_member_login")) {
            String getData = "&member_name=" + account + "&token=" + token + "&qqddapp=app";
            String url = "https://mall.example/mobile/index.php?act=indiana_login&op=app_member_login";
            mWebView.loadUrl(url + getData);
        } else if (bannerurl.startsWith("https://")) {
            // Sent as a POST body, so the credentials are not part of the loaded address.
            String postData = "member_name=" + account + "&token=" + token + "&qqddapp=app";
            Log.e("QD_JianShanActivity", "bannerurl=" + bannerurl);
            mWebView.postUrl(bannerurl, EncodingUtils.getBytes(postData, "base64"));
        } else {
            // 账号和登录令牌只经 https 发送
            mWebView.loadUrl(bannerurl);
        }
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Runs on the main thread because it is created there during construction; it handles
     * SDK_PAY_FLAG from alipay() and 100 from alipayWap().
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    Log.e("支付宝返回结果", "resultInfo==" + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付宝返回结果", "resultStatus==" + resultStatus);
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(QD_ShouyeBannerActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                    } else {

                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(QD_ShouyeBannerActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {

                            // 其他值判断为支付失败
                            Toast.makeText(QD_ShouyeBannerActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    // Runs after the toast for every status, so the page receives the raw result
                    // and status whatever the outcome.
                    openJs(payResult.getResult(), resultStatus);
                    break;
                }
                case 100: {
                    // Per the branch, the page gets 1 when the checked package is installed and 0
                    // otherwise.
                    if (AMapUtil.isInstallByRead("com.eg.android.AlipayGphone")) {
                        openAliJs("1");
                    } else {
                        //未安装支付宝客户端
                        openAliJs("0");
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The argument is only logged; the thread just posts message 100 so the installation check and
     * the JavaScript call run on the main thread through mHandler.
     */
    public void alipayWap(String str) {
        Log.e("alipayWap", "str==" + str);
        Thread payThread = new Thread() {
            @Override
            public void run() {

                Message msg = new Message();
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread1 = new Thread(payThread);
        payThread1.start();

    }

    /**
     * PayTask.pay blocks until the payment flow ends, so it runs on a background thread and the
     * raw result is posted to mHandler as SDK_PAY_FLAG.
     */
    public void alipay(String info) {
        // 订单信息
        final String payInfo = info;
        Thread payThread = new Thread() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(QD_ShouyeBannerActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread1 = new Thread(payThread);
        payThread1.start();

    }

    // 转义拼入 JavaScript 单引号字符串的参数
    private static String escapeJs(String value) {
        // Callers wrap the result in single quotes, so a null reaches the page as the
        // four-character string null.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; it's becomes it\'s and a line break becomes \n.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    void openJs(String order, String result) {
        mWebView.loadUrl("javascript:app_return('" + escapeJs(order) + "','" + escapeJs(result) + "')");
    }

    void openAliJs(String isWap) {
        Log.e("openAliJs", "openAliJs");
        // isWap is not escaped; within this class it only receives the fixed values 1 or 0 from
        // mHandler.
        mWebView.loadUrl("javascript:alipay_app('" + isWap + "')");
    }

    /**
     * 获取预支付订单信息的接收类，生成预支付订单参数
     */
    public void getPaySDK(String content) {
        // Without the WeChat package the user gets a non-cancelable dialog whose button steps the
        // WebView back one page; post queues goBack to run after the click handler returns.
        if (!AMapUtil.isInstallByRead("com.tencent.mm")) {
            new AlertDialog.Builder(this).setMessage("未安装微信客户端!").setPositiveButton("确定", new
                    DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.goBack();
                                }
                            });
                        }
                    }).setCancelable(false).show();
        } else {
            Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
            // Cleared before parsing so a failed or rejected order leaves no stale order id for
            // onResume to report.
            application.setOrder_id(null);
            // Null or empty content does nothing beyond the toast.
            if (content != null && content.length() > 0) {
                Log.e("PAY_GET", "订单信息" + content);
                try {
                    JSONObject json = new JSONObject(content);

                    // 返回错误
                    if (json == null || json.has("retcode")) {
                    } else {
                        PayReq req = new PayReq();

                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data"; // optional
                        // Stored before sendReq; a missing order_id throws here, so no request is
                        // sent and the order id stays null.
                        application.setOrder_id(json.getString("order_id"));
                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        api.sendReq(req);
                        Toast.makeText(this, "获取成功", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void isLogin() {
        // Uses the account read in onCreate; the JavaScript call is queued on the WebView with
        // flag 1 and the escaped account and token.
        if (account != null && !account.equals("")) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:javatTaocan2('1','" + escapeJs(account) + "','" + escapeJs(token) + "')");
                }
            });
        } else {
            LoginActivity.start(QD_ShouyeBannerActivity.this);
            overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the current page is the banner address itself, ignoring case, the default handling
        // closes the activity; otherwise back steps through WebView history when there is any.
        if ((keyCode == event.KEYCODE_BACK)) {
            String getUrl = mWebView.getUrl();
            Log.e("getUrl()", String.valueOf(getUrl));
            if (bannerurl.equalsIgnoreCase(getUrl)) {

            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("QD_OpenTaoCanWeb", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("QD_OpenTaoCanWeb", "onResume");
        // A pay code of zero or below sends the stored order id and the code to app_return, then
        // the code is set to 1 so later resumes do not send it again; for pay code 0 and order 42
        // the page runs app_return('42','0').
        if (application.getPaycode() <= 0) {
            openJs(application.getOrder_id(), String.valueOf(application.getPaycode()));
            application.setPaycode(1);
        }

    }

}
