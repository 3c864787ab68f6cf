/*
 * Free quote screen with the same flow as the design screen but its own layout, submit button and
 * web page. onCreate stores the "data" extra as id and runs initUI, initData and initWeb in that
 * order. initUI must come first so that token and account are set before the counter request, the
 * POSTed page and the submit request read them. The counter request fills tv_today_member and
 * tv_all_member from a JSON array. The submit request shows the server's "info" text in a dialog.
 * Web navigation stays in the WebView except for tel: links.
 */
package com.nortezo.qqddapp.activity.todecorate;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 免费报价
 */
public class QD_FreeQuoteActivity extends TActionBarActivity {

    private WebView mWebView;
    private Button btn_quote_submit;
    private TextView tv_today_member, tv_all_member;
    /**
     * Collects the strings from the counter reply. Nothing removes them, so items 0 and 1 are the
     * ones shown.
     */
    private List<String> memberData = new ArrayList<>();
    /**
     * id is "1" when opened from QD_FreeDecorateActivity; token and account come from Preferences
     * in initUI.
     */
    private String token, account, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__free_quote);
        setTitle("免费报价");
        id = getIntent().getStringExtra("data");
        Log.e("免费报价", "id=" + id);
        initUI();
        initData();
        initWeb();
    }

    private void initWeb() {
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        String url = "https://portal.example/mobile/mfbj";
        String postData = "member_name=" + account + "&token=" + token + "&qqddapp=app";
        // The token is omitted from this log line.
        Log.e("postData","member_name=" + account + "&qqddapp=app");
        // postUrl sends the form body as a POST; later navigation goes through MyWebViewClient
        // below.
        mWebView.postUrl(url, EncodingUtils.getBytes(postData, "base64"));
    }


    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        // The submit button sends these same four parameters, with op added to the query string.
        params.put("id", id);
        HTTPUtils.post("https://app.portal.example/shop/index.php?act=cheliang", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("免费报价数据请求失败", "error");
            }

            @Override
            public void onResponse(String s) {
                Log.e("免费报价数据请求成功", "返回值:" + s);
                try {
                    JSONObject calcuJson = new JSONObject(s);
                    String calcuInfo = calcuJson.getString("result");
                    // "result" holds an array inside a string, so it is parsed twice. Example:
                    // ["5","80"] shows "5" and "80" in the two views.
                    JSONArray jsonArray = new JSONArray(calcuInfo);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element must be a JSON string for this cast.
                        memberData.add((String) jsonArray.get(i));
                    }
                    // memberData must hold at least two entries here.
                    tv_today_member.setText(memberData.get(0));
                    tv_all_member.setText(memberData.get(1));
                } catch (JSONException e) {
                    // A bad reply only prints the stack trace; both views keep their layout text.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initUI() {
        // Loaded once when the screen is built and shared by every request sent from it.
        token = Preferences.getUserToken();
        account = Preferences.getUserAccount();

        tv_today_member = (TextView) findViewById(R.id.tv_today_member);
        tv_all_member = (TextView) findViewById(R.id.tv_all_member);
        btn_quote_submit = (Button) findViewById(R.id.btn_quote_submit);

        btn_quote_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new map and sends a new request, so repeated taps submit
                // again.
                Map<String, String> params = new HashMap<>();
                params.put("member_name", account);
                params.put("token", token);
                params.put("qqddapp", "app");
                params.put("id", id);
                HTTPUtils.post("https://app.portal.example/shop/index.php?act=cheliang&op=cheliang", params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("免费报价提交申请请求失败", "error");
                    }

                    @Override
                    public void onResponse(String s) {
                        Log.e("免费报价提交申请请求成功", "返回值:" + s);
                        try {
                            JSONObject applyJson = new JSONObject(s);
                            // A reply without "info" throws here, so no dialog is shown.
                            String applyInfo = applyJson.getString("info");
                            AlertDialog.Builder builder = new AlertDialog.Builder(QD_FreeQuoteActivity.this);
                            // setCancelable(false) means back or an outside tap will not close it;
                            // the 确定 button does.
                            builder.setTitle(applyInfo).setCancelable(false).setPositiveButton("确定", null).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL starting with tel: leaves the WebView as an ACTION_VIEW intent.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            // Always true: either the intent was started or loadUrl above fetched the page, so
            // WebView does not load the URL itself.
            return true;
        }
    }
}
