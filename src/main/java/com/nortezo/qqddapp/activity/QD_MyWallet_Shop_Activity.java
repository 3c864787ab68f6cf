/*
 * Loads a wallet history page into a WebView and links that page to Alipay payment. onCreate turns
 * the type extra into a title and a page name, then initWebView posts the stored account, token
 * and page name to the shop server and exposes "javaObject" to the page's JavaScript. alipay runs
 * the Alipay PayTask on a worker thread and passes the raw result to mHandler on the main thread,
 * which shows a toast and reports the result to the page through openJs. Message code 100 instead
 * makes openAliJs tell the page the outcome of the Alipay app check.
 */
package com.nortezo.qqddapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.alipay.PayResult;
import com.nortezo.qqddapp.java.MyJavascriptInterface;
import com.nortezo.qqddapp.util.AMapUtil;

import org.apache.http.util.EncodingUtils;

public class QD_MyWallet_Shop_Activity extends TActionBarActivity {
    /**
     * Extra key shared by startActivity, which writes it, and onCreate, which reads it.
     */
    private static final String TYPE = "type";
    private WebView mWebView;
    /**
     * Page name sent as the type field of the POST body; it stays "" for an unrecognized key.
     */
    private String typeData;
    private String account;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__my_wallet__shop_);
        String type = getIntent().getStringExtra(TYPE);
        Log.e("获得类型", "type=" + type);
        // The keys match those sent by QD_MyWalletActivity; for example "jiFen" gives the page
        // name pointslog_list.html. An unmatched key keeps the default title and posts an empty
        // type.
        if (type.equals("yuCunKuan")) {
            setTitle("预存款");
            typeData = "predepositlog_list.html";
        } else if (type.equals("chongZhiKa")) {
            setTitle("充值卡");
            typeData = "rechargecardlog_list.html";
        } else if (type.equals("daiJinQuan")) {
            setTitle("代金券");
            typeData = "voucher_list.html";
        } else if (type.equals("hongBao")) {
            setTitle("红包");
            typeData = "redpacket_list.html";
        } else if (type.equals("jiFen")) {
            setTitle("积分");
            typeData = "pointslog_list.html";
        } else {
            typeData = "";
        }

        initWebView();
    }

    /**
     * Account and token are read from Preferences once, when the page loads, so a later login
     * change takes effect only when the activity is created again.
     */
    private void initWebView() {
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        mWebView = (WebView) findViewById(R.id.webView_wallet);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());

        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {

            }
        };
        mWebView.addJavascriptInterface(new MyJavascriptInterface(mWebView, handler, this), "javaObject");
        // Fields are joined by plain concatenation; for example account "a", token "t" and key
        // "jiFen" give member_name=a&token1=t&type=pointslog_list.html&qqddapp=app. The token goes
        // under the name token1 here, while the withdraw and work screens send it as token.
        String postData = "member_name=" + account + "&token1=" + token + "&type=" + typeData + "&qqddapp=app";
        mWebView.postUrl("https://app.shop.example/mobile/index.php?act=shop_index_dd", EncodingUtils.getBytes(postData, "base64"));
    }

    /**
     * Static entry point used by QD_MyWalletActivity; type should be one of the five keys that
     * onCreate recognizes.
     */
    public static void startActivity(Context context, String type) {
        Intent intent = new Intent(context, QD_MyWallet_Shop_Activity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }
    /**
     * Message code marking a finished PayTask result in mHandler; 100 is the only other code that
     * mHandler handles.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result string
     * goes through mHandler because toasts and WebView calls must run on the main thread.
     * orderInfo is passed to pay unchanged.
     */
    public void alipay(String orderInfo){
        Log.e("yck","alipay");
        final String payInfo = orderInfo;
        Thread payThread = new Thread(){
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(QD_MyWallet_Shop_Activity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo,true);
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
                        Toast.makeText(QD_MyWallet_Shop_Activity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(QD_MyWallet_Shop_Activity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(QD_MyWallet_Shop_Activity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs whatever the status is, passing the result text and status code to the
                    // page's JavaScript function app_return.
                    openJs(payResult.getResult(), resultStatus);
                    break;
                }
                // Passes "1" to alipay_app when AMapUtil.isInstallByRead returns true for the
                // package named here, and "0" otherwise.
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
    /**
     * Both values are escaped before they go inside single-quoted JavaScript literals, so a quote
     * in the result text cannot end the string early.
     */
    void openJs(String order,String result){
        mWebView.loadUrl("javascript:app_return('"+escapeJs(order)+"','"+escapeJs(result)+"')");
    }
    /**
     * isWap goes in without escaping; mHandler passes only "1" or "0".
     */
    void openAliJs(String isWap){
        Log.e("openAliJs","openAliJs");
        mWebView.loadUrl("javascript:alipay_app('"+isWap+"')");
    }

    // 转义后再放入单引号的JS字符串
    private static String escapeJs(String value) {
        // A null value becomes the bare text null, which the quotes around it turn into the
        // JavaScript string 'null', not a JavaScript null.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again; for example a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

}
