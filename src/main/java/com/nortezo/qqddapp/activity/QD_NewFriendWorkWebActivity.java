/*
 * Opens an order-creation web form aimed at a particular contact. startActivity packs the contact
 * name and an order-kind string into the intent. initUI reads them along with the saved account
 * and token and POSTs all four fields, and onCreate then picks the title. The kind string "设计"
 * selects the design-order page buy_set and its title; any other value selects the work-order page
 * buy_stepdd1.
 */
package com.nortezo.qqddapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class QD_NewFriendWorkWebActivity extends TActionBarActivity {
    private WebView mWebView;
    private String account;
    private String token;
    /**
     * Intent extra keys shared by startActivity, which writes them, and initUI, which reads them.
     */
    private static final String OTHERNAME = "othername";
    private static final String WORKSTRING = "workstring";
    private String othername;
    private String workstring;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__new_friend_work_web);
        // initUI has to run before the title check, because that is where workstring is read from
        // the intent; equals is then called on it, so the WORKSTRING extra must be present.
        initUI();
        if (workstring.equals("设计")){
            setTitle("创建设计单");
        }else {
            setTitle("创建工单");
        }
    }

    private void initUI() {
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        // Both extras come from startActivity; string concatenation turns a missing othername into
        // the text null in the form body.
        othername = getIntent().getStringExtra(OTHERNAME);
        workstring = getIntent().getStringExtra(WORKSTRING);
        Log.e("接收到的工种","workstring=="+workstring);
        mWebView = (WebView) findViewById(R.id.webView_new_friend_work);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setWebViewClient(new WebViewClient());
        // Compared with the plain order screens, this body adds the other_name field taken from
        // the intent.
        String postData = "member_name=" + account + "&other_name=" + othername + "&token=" + token + "&qqddapp=app";
        // This is the same kind check as the title's, so the title and the target page always
        // agree.
        if (workstring.equals("设计")){
            mWebView.postUrl("https://app.workorder.example/shop/index.php?act=buy_dd&op=buy_set", EncodingUtils.getBytes(postData, "base64"));

        }else {
            mWebView.postUrl("https://app.workorder.example/shop/index.php?act=buy_dd&op=buy_stepdd1", EncodingUtils.getBytes(postData, "base64"));

        }
    }

    /**
     * Entry point for callers: builds an explicit intent to this activity carrying the contact
     * name and the order kind, and starts it from the given context.
     */
    public static void startActivity(Context context, String othername,String workString) {
        Intent intent = new Intent();
        intent.setClass(context, QD_NewFriendWorkWebActivity.class);
        intent.putExtra(OTHERNAME, othername);
        intent.putExtra(WORKSTRING, workString);
        context.startActivity(intent);

    }

    /**
     * 根据用户角色打开网页
     */
    private void open_web(String postData) {
        //判断商户权限
        String qdUserInfo = Preferences.getQdUserInfo();
        if (qdUserInfo != null) {
            Log.e("获取本地用户信息", qdUserInfo);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(qdUserInfo);
                boolean result = jsonObject.getBoolean("result");
                if (result) {
                    JSONObject datas = jsonObject.getJSONObject("datas");
                    String role = datas.getString("role");
                    if (role != null) {
                        if (role.equals("0")) {
                            mWebView.postUrl("https://app.workorder.example/shop/index.php?act=buy_dd&op=buy_dd_all&group=4654", EncodingUtils.getBytes(postData, "base64"));

                        } else if (role.equals("1")) {
                            mWebView.postUrl("https://app.workorder.example/shop/index.php?act=buy_dd&op=buy_dd_all", EncodingUtils.getBytes(postData, "base64"));

                        } else {
                            mWebView.postUrl("https://app.workorder.example/shop/index.php?act=buy_dd&op=buy_dd_all", EncodingUtils.getBytes(postData, "base64"));

                        }
                    } else {
                        mWebView.postUrl("https://app.workorder.example/shop/index.php?act=buy_dd&op=buy_dd_all", EncodingUtils.getBytes(postData, "base64"));

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
