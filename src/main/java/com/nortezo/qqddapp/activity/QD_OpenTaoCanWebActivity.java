/*
 * Hosts the package-application web page in a WebView and connects its JavaScript to Alipay and
 * WeChat payment. onCreate loads the page by POSTing the stored account and token. It registers a
 * MyJavascriptInterface, built from the WebView, a handler and this activity, under the name
 * javaObject. Alipay results come back from worker threads through mHandler, which shows a toast
 * and passes the result to the page's app_return. WeChat orders are sent with api.sendReq after
 * order_id is stored in the shared NimApplication, and onResume later reports the stored paycode
 * to the page. Every call into the page goes through loadUrl with a javascript: URL.
 */
package com.nortezo.qqddapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

public class QD_OpenTaoCanWebActivity extends TActionBarActivity
{

    private WebView mWebView;
    
    /**
     * Read once in onCreate from Preferences, sent in the page POST and passed into the page again
     * by isLogin.
     */
    private String account;
    private String token;
    /**
     * WeChat API handle, created and registered in onCreate; getPaySDK sends its built PayReq
     * through it.
     */
    private IWXAPI api;
    /**
     * What code for Alipay results posted by alipay(); alipayWap posts the other code, 100.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Shared application object holding the WeChat order id and the paycode that onResume reads
     * back.
     */
    private NimApplication application;
    
    /**
     * Receives messages from the worker threads started by alipay and alipayWap, so the toasts and
     * WebView calls run on the thread that created this Handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SDK_PAY_FLAG :
                {
                    // msg.obj is the raw string returned by PayTask.pay, and PayResult splits it
                    // into a status and result text.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    
                    String resultInfo = payResult.getResult();
                    
                    Log.e("支付宝返回结果","resultInfo=="+resultInfo);
                    // Only "9000" shows the success toast and "8000" the pending toast; every
                    // other status, including null, falls through to the failure toast.
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付宝返回结果","resultStatus=="+resultStatus);
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        Toast.makeText(QD_OpenTaoCanWebActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000"))
                        {
                            Toast.makeText(QD_OpenTaoCanWebActivity.this,"支付结果确认中",Toast.LENGTH_SHORT).show();
                            
                        }
                        else
                        {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            Toast.makeText(QD_OpenTaoCanWebActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                            
                        }
                    }
                    // Runs for every status, so the page always gets the result text and the
                    // status, e.g. app_return(result,'8000') while the payment is pending.
                    openJs(payResult.getResult(),resultStatus);
                    break;
                }
                case 100:
                    // Tells the page whether the Alipay app package is installed, passing "1" or
                    // "0" to alipay_app.
                    boolean isInstall = AMapUtil.isInstallByRead("com.eg.android.AlipayGphone");
                    if (isInstall)
                    {
                        openAliJs("1");
                    }
                    else
                    {
                        openAliJs("0");
                    }
                    break;
                default :
                    break;
            }
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__open_tao_can_web);
        
        setTitle("申请套餐");
        // A null or empty account read here makes isLogin send the user to LoginActivity.
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        
        /*
         * 2.将APPID注册到微信
         */
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        
        /*
         * 3.获取Application，用于保存订单号和支付结果
         */
        application = (NimApplication) getApplication();
        
        /*
         * 4.创建web页面，传入JS内部调用接口
         */
        mWebView = (WebView) findViewById(R.id.webView_taoCao);
        // JavaScript must be on both for the page's own scripts and for the javascript: URLs that
        // openJs, openAliJs and isLogin load.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());//设置浏览器窗口属性
        // Keeps link navigation inside this WebView and sends tel: links to the dialer; see
        // MyWebViewClient.
        mWebView.setWebViewClient(new MyWebViewClient());//设置WebView属性，运行执行javascript脚本
        Handler mHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                
            }
        };
        // Page scripts can reach this bridge object under the name javaObject.
        mWebView.addJavascriptInterface(new MyJavascriptInterface(mWebView,
                mHandler, this), "javaObject");//JS调用java
        
        String url = "https://app.mall.example/shop/index.php?act=qqdd_appfujin&op=taocan";
        // Form body for the POST, e.g. member_name=alice&token=t1&qqddapp=app for account alice
        // and token t1.
        String data = "member_name="+account+"&token="+token+"&qqddapp=app";
        mWebView.postUrl(url, EncodingUtils.getBytes(data, "base64"));
            
    }
    
    /**
     * The str argument is only logged. A worker thread posts message 100, so mHandler checks for
     * the Alipay app and calls alipay_app on the main thread.
     */
    public void alipayWap( String str){
        Log.e("alipayWap","str=="+str);
        Thread payThread = new Thread()
        {
            public void run()
            {
                Message msg = new Message();
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        };
        
        payThread.start();
    }
    
    
    public void alipay(String str){
        // The order string is passed unchanged to PayTask.pay.
        final String payInfo = str;   // 订单信息
        Thread payThread = new Thread()
        {
            public void run()
            {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on this
                // worker thread.
                PayTask alipay = new PayTask(QD_OpenTaoCanWebActivity.this);
                String result = alipay.pay(payInfo,true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Handing the result to mHandler moves the toast and openJs onto the main thread,
                // where WebView calls must run.
                mHandler.sendMessage(msg);
            }
        };
        
        payThread.start();
    }

    
    void openJs(String order,String result)
    {
        // Both values are escaped before being quoted, so a result containing ' or a newline
        // cannot end the JS string early.
        mWebView.loadUrl("javascript:app_return('" + escapeJs(order) + "','"+escapeJs(result)+"')");
        
    }

    // 转义后放入JS单引号字符串，null 仍按 "null" 传递
    private static String escapeJs(String value)
    {
        if (value == null)
        {
            return "null";
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; e.g. a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    void openAliJs(String isWap)
    {
        Log.e("openAliJs","openAliJs");
        // The only callers here pass the literal "1" or "0", so the value goes in without
        // escaping.
        mWebView.loadUrl("javascript:alipay_app('" + isWap + "')");
        
    }
    /**
     * 
     * 获取订单
     *@param content
     */
    public void getPaySDK(String content)
    {
        // Without the WeChat app, a dialog that cannot be cancelled is shown, and its button moves
        // the WebView back one page.
        boolean isInstall = AMapUtil.isInstallByRead("com.tencent.mm");
        if (!isInstall)
        {
            new AlertDialog.Builder(QD_OpenTaoCanWebActivity.this).setMessage("未安装微信客户端!").setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    mWebView.post(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            mWebView.goBack();
                        }
                    });
                }
            }).setCancelable(false).show();
        }
        else
        {
            
            Toast.makeText(QD_OpenTaoCanWebActivity.this,"获取订单中...", Toast.LENGTH_SHORT).show();
            // Cleared first so that a response which fails to parse leaves no order id from an
            // earlier payment in the shared application.
            application.setOrder_id(null);
            if(null != content && content.length() > 0){
                Log.e("PAY_GET", "订单信息" + content);
                try {
                    JSONObject json = new JSONObject(content);
                    // Any response that has a retcode key is skipped, and no request is sent.
                    if(json != null && !json.has("retcode") ){
                        PayReq req = new PayReq();
                        // Each getString throws JSONException on a missing key, which skips
                        // sendReq. order_id is read after the other fields, so a missing order_id
                        // also stops the request.
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData	= "app data"; // optional
                        // Stored on the application so onResume can pass it to the page together
                        // with the paycode.
                        application.setOrder_id(json.getString("order_id"));
                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        api.sendReq(req);
                        Toast.makeText(QD_OpenTaoCanWebActivity.this,"获取成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }	
            }
        }
    }
    public void isLogin(){
        
        // With no stored account, the login screen opens with a custom transition instead of the
        // page being called.
        if (account==null || account.equals(""))
        {
            LoginActivity.start(QD_OpenTaoCanWebActivity.this);
            overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
        }
        else
        {
            // Posted so loadUrl runs on the WebView's thread whichever thread calls isLogin;
            // javatTaocan2 gets '1' plus the escaped account and token.
            mWebView.post(new Runnable()
            {
                
                @Override
                public void run()
                {
                    mWebView.loadUrl("javascript:javatTaocan2('1','"+escapeJs(account)+"','"+escapeJs(token)+"')");
                }
            });
        }
    }
    /**
     * *****************************************************************
     *5.WebViewClient基础
     * *****************************************************************
     */
    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // tel: links open the dialer through ACTION_VIEW, and every other URL, of any scheme,
            // is loaded in this same WebView.
            if (url.startsWith("tel:"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            else
            {
                view.loadUrl(url);
            }
            // Returning true tells WebView that the navigation was handled here, so WebView does
            // not load the URL itself.
            return true;
        }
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
        // A paycode of zero or below is passed to app_return with the stored order id, then reset
        // to 1 so the next onResume does not send it again. For example, paycode 0 with order 42
        // produces app_return('42','0').
        if (application.getPaycode() <= 0){
            openJs(application.getOrder_id(),String.valueOf(application.getPaycode()));
            application.setPaycode(1);
        }
    }
}
