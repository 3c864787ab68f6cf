/*
 * Hosts a shop web page in a WebView and bridges it to native payment. onCreate registers the
 * WeChat API, lets it dispatch any request or response carried by the launching intent to onReq or
 * onResp, enables JavaScript, exposes MyJavascriptInterface as javaObject and loads a member login
 * address carrying the stored account and token as query parameters. Alipay orders go through
 * alipay(), which pays on a background thread and hands the result string to mHandler on the main
 * thread. WeChat orders go through getPaySDk, which turns a JSON order into a PayReq sent through
 * the registered API.
 */
package com.nortezo.qqddapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.alipay.PayResult;
import com.nortezo.qqddapp.java.MyJavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class QD_ShopActivity extends TActionBarActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Static, so a single WebView reference is shared by all instances and each onCreate
     * overwrites it.
     */
    private static WebView mWebView;
    private String account;
    private String token;
    private String url = "https://store.example/shop/index.php?act=buy_dd&op=payment&id=492";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__shop);
        setTitle("免费夺宝");
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Runs after registerApp; if the launching intent carries a WeChat request or response,
        // onReq or onResp runs here during onCreate.
        api.handleIntent(getIntent(), this);
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
        // This local handler ignores every message and shadows the mHandler field, so messages the
        // bridge sends through it are not treated as payment results.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        mWebView.addJavascriptInterface(new MyJavascriptInterface(mWebView, mHandler, this), "javaObject");
        // String concatenation renders a null account or token as the text null; for account abc
        // and token t1 the suffix is &member_name=abc&token=t1&qqddapp=app.
        String getData = "&member_name=" + account + "&token=" + token + "&qqddapp=app";
        String url = "https://mall.example/mobile/index.php?act=indiana_login&op=app_member_login";
        mWebView.loadUrl(url + getData);
    }

    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask.pay; only the status
                    // decides which toast is shown.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(QD_ShopActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(QD_ShopActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(QD_ShopActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void alipay(String info) {
        // 订单信息
        final String payInfo = info;
        // PayTask.pay blocks until the payment flow ends, so it runs off the main thread and posts
        // its result back through mHandler.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(QD_ShopActivity.this);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the shop home address the key falls through to the default handling, which closes the
        // activity; on any other page it steps back in WebView history when possible and consumes
        // the key, and with no history the default handling applies too.
        if ((keyCode == event.KEYCODE_BACK)) {
            String getUrl = mWebView.getUrl();
            Log.e("getUrl()", String.valueOf(getUrl));
            if ("https://mall.example/wap/".equalsIgnoreCase(getUrl)) {

            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取预支付订单信息的接收类，生成预支付订单参数
     */
    public void getPaySDk(String content) {
        Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();

        try {
            // A null content throws NullPointerException here, which the catch does not handle;
            // malformed JSON throws JSONException from the constructor, so the null test below
            // never sees a parse failure.
            JSONObject json = new JSONObject(content.toString());

            // 返回错误
            if (json == null || json.has("retcode")) {
                // getString throws if retmsg is absent, sending control to the catch and its B
                // toast instead.
                Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                Toast.makeText(this, "返回错误A", Toast.LENGTH_SHORT).show();
                Toast.makeText(this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();

            } else {
                PayReq req = new PayReq();
                // Each of these seven keys is required; a missing one throws before sendReq, so no
                // payment request is sent.
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                req.extData = "app data"; // optional
                Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                api.sendReq(req);
            }

        } catch (JSONException e) {
            Toast.makeText(this, "返回错误B", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }

    }

    @Override
    public void onReq(BaseReq baseReq) {
        Toast.makeText(this, "onReq", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onResp(BaseResp resp) {
        // Holds a string resource id picked by the switch below, not message text.
        int result = 0;
        Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();


        // When getType() returns 1 the response is cast to SendAuth.Resp to read its code; other
        // types skip the cast.
        if (resp.getType() == 1) {
            Toast.makeText(this, "code = " + ((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
        }


        // Three listed error codes map to their own messages; every other code, including unlisted
        // ones, gets errcode_unknown.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        Toast.makeText(this, "onResp" + result, Toast.LENGTH_LONG).show();

    }
}
