/*
 * Shows the user's work orders in a WebView and carries out Alipay and WeChat payment steps for
 * that page. onCreate registers the WeChat API, attaches the "javaObject" bridge, and posts
 * account and token to a work-order URL chosen from the cached role. alipay and alipayWap post to
 * mHandler from worker threads, and mHandler reports Alipay results or the app check back to the
 * page on the main thread. getPaySDK sends a WeChat PayReq and stores the order id on
 * NimApplication; onResume later hands that id and the stored pay code to the page when the code
 * is zero or below, then resets the code to 1.
 */
package com.nortezo.qqddapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.config.preference.Preferences;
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

public class QD_MyWorkWebActivity extends TActionBarActivity {
    private WebView mWebView;
    private String postData;
    private String account;
    private String token;
    /**
     * Shared application object holding the order id and pay code across the WeChat round trip;
     * getPaySDK writes the order id, and onResume reads both and resets the code.
     */
    private NimApplication application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__my_work_web);
        setTitle("我的工单");
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        // api must be created and registered before getPaySDK calls sendReq; it is assigned here
        // even though the field is declared further down.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        application = (NimApplication) getApplication();
        mWebView = (WebView) findViewById(R.id.webView_my_work);
        mWebView.getSettings().setJavaScriptEnabled(true);
        Handler  handler = new Handler(){
            public void handleMessage(android.os.Message msg) {

            };
        };
        mWebView.addJavascriptInterface(new MyJavascriptInterface(mWebView,handler,this), "javaObject");
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());

        // Unlike the wallet screen, this body sends the token under the name token.
        postData ="member_name="+account+"&token="+token+"&qqddapp=app";
        open_web(postData);

    }

    /**
     * The page is posted only when the cached user info exists, parses and has result true;
     * otherwise the WebView stays blank. Role "0" adds group=4654 to the query, and every other
     * role gets the same URL without it.
     */
    private void open_web(String postData) {
        String qdUserInfo = Preferences.getQdUserInfo();
        if (qdUserInfo!=null){
            Log.e("获取本地用户信息", qdUserInfo);
            try {
                JSONObject jsonObject = new JSONObject(qdUserInfo);
                boolean result = jsonObject.getBoolean("result");
                if(result){
                    JSONObject datas = jsonObject.getJSONObject("datas");
                    String role=datas.getString("role");
                    if (role==null){
                        mWebView.postUrl("https://app.shop.example/shop/index.php?act=buy_dd&op=buy_dd_all",EncodingUtils.getBytes(postData,"base64"));
                    }else {
                        if (role.equals("0")){
                            mWebView.postUrl("https://app.shop.example/shop/index.php?act=buy_dd&op=buy_dd_all&group=4654",EncodingUtils.getBytes(postData,"base64"));
                        }else if (role.equals("1")){
                            mWebView.postUrl("https://app.shop.example/shop/index.php?act=buy_dd&op=buy_dd_all",EncodingUtils.getBytes(postData,"base64"));
                        }else {
                            mWebView.postUrl("https://app.shop.example/shop/index.php?act=buy_dd&op=buy_dd_all",EncodingUtils.getBytes(postData,"base64"));
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private IWXAPI api;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * info is only logged. The thread only posts code 100, so mHandler then tells the page through
     * openAliJs whether the Alipay app check passed.
     */
    public void alipayWap(String info) {
       Log.e("alipayWap","str=="+info);
        Thread payThread = new Thread(){
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        };
        payThread.start();
    }
    /**
     * PayTask.pay blocks, so it runs off the main thread; the result string is sent to mHandler
     * under SDK_PAY_FLAG for main-thread handling.
     */
    public void alipay(String orderInfo) {
        final String payInfo = orderInfo;
        Log.e("alipay","alipay=");
        Thread payThread = new Thread() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(QD_MyWorkWebActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        payThread.start();
    }
     @SuppressLint("HandlerLeak")
     private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    Log.e("支付宝返回结果", "resultInfo==" + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付宝返回结果", "resultStatus==" + resultStatus);
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(QD_MyWorkWebActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(QD_MyWorkWebActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(QD_MyWorkWebActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs whatever the status is, passing the result text and status code to the
                    // page's app_return.
                    openJs(payResult.getResult(), resultStatus);
                    break;
                }
                case 100: {
                    boolean ifOpenAppSuccess = AMapUtil.isInstallByRead("com.eg.android.AlipayGphone");
                    if (ifOpenAppSuccess) {
                        openAliJs("1");
                    } else {
                        openAliJs("0");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("QD_MyWorkWebActivity", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("QD_MyWorkWebActivity", "onResume");
        // A pay code of zero or below is passed to the page, and setting it to 1 afterwards keeps
        // the same result from being sent again on the next resume. Example: code -2 with order
        // "A1" calls app_return('A1','-2') once.
        if (application.getPaycode() <= 0) {

            openJs(application.getOrder_id(), String.valueOf(application.getPaycode()));
            application.setPaycode(1);
        }

    }

    void openJs(String order,String result){
        // Both values are escaped before going inside single quotes, so a quote in the order id
        // cannot end the JavaScript string early.
        mWebView.loadUrl("javascript:app_return('"+escapeJs(order)+"','"+escapeJs(result)+"')");
    }
    void openAliJs(String isWap){
        Log.e("openAliJs","openAliJs");
        // isWap goes in unescaped; mHandler passes only "1" or "0".
        mWebView.loadUrl("javascript:alipay_app('"+isWap+"')");
    }

    // 转义后再放入单引号的JS字符串
    private static String escapeJs(String value) {
        // Null becomes the bare text null, which reaches the page as the string 'null' inside the
        // quotes. Backslashes are doubled before quotes are escaped, so a'b\c becomes a\'b\\c.
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }


    /**
     * If the check for the package named here fails, a non-cancelable dialog appears, and its
     * button moves the WebView back one page through a Runnable posted to the WebView. Otherwise
     * the JSON content is turned into a WeChat PayReq and sent.
     */
    public void getPaySDK(String content) {
        boolean ifOpenAppSuccess = AMapUtil.isInstallByRead("com.tencent.mm");
        if (!ifOpenAppSuccess) {
            new AlertDialog.Builder(this).setMessage("未安装微信客户端!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

            // Clearing the order id first means that empty content, a parse failure or a retcode
            // response leaves no stale id for onResume to report.
            application.setOrder_id(null);


            if (content != null && content.length() > 0) {
                Log.e("PAY_GET", "订单信息" + content);
                try {
                    JSONObject json = new JSONObject(content);
                    // A response with a retcode key is treated as an error, and no request is
                    // sent.
                    if (null != json && !json.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data";
                        // Saved before sendReq so that onResume can report this order when the
                        // user comes back to the activity.
                        application.setOrder_id(json.getString("order_id"));

                        // The "获取成功" toast below only reflects that the request was handed to
                        // WeChat, not that payment succeeded.
                        api.sendReq(req);
                        Toast.makeText(this, "获取成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }

    }
}
