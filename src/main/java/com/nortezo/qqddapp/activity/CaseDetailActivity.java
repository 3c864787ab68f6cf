/*
 * Shows one design plan in a WebView, using the company and design ids passed in the intent, and
 * offers two actions below it. The consult action opens a popup that can hand a number to the
 * dialer. The appointment action posts the ids with the logged-in account and token to the server,
 * and shows a confirmation popup when the server accepts. getData must run before initView,
 * because initView builds the page address from param. While either popup is open the window is
 * dimmed to 0.7 alpha, and its buttons restore full opacity.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 方案详情页
 */

public class CaseDetailActivity extends TActionBarActivity {
    private WebView webView;
    private LinearLayout consult;
    private LinearLayout make_appointment;

    private String company_id;
    private String design_id;
    private String company_name;
    private String param;
    private RelativeLayout rl_design_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail);
        // getData has to come before initView; otherwise param is still null when the page address
        // is built, and string concatenation would append the text "null".
        getData();
        initView();
        initEvent();
    }

    private void getData() {
        company_id = getIntent().getStringExtra("company_id");
        design_id = getIntent().getStringExtra("design_id");
        company_name=getIntent().getStringExtra("company_name");
        // param starts with "&" because it is appended to an address that already has a query
        // string; for example, design_id "12" gives "&qqddapp=app&design_id=12".
        param = "&qqddapp=app&design_id=" + design_id;
    }

    private void initEvent() {
        consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConsultPopup();
            }
        });
        make_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                make_appointment();
            }
        });
    }

    /**
     * 预约业务
     * company_id  	公司id
     * design_id  	设计方案id
     */
    private void make_appointment() {
        // A null or empty account counts as not logged in, so the login screen opens and no
        // request is sent; the token is read but not checked.
        String member_name = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        if (member_name == null || member_name.equals("")) {
            LoginActivity.start(this);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("qqddapp", "app");
        params.put("member_name", member_name);
        params.put("token", token);
        params.put("company_id", company_id);
        params.put("design_id", design_id);
        HTTPUtils.post("https://app.decor-site.example/shop/index.php?act=qqdd_company&op=submit_ment", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                // The body must be JSON with an integer "result". A value of 200 shows the
                // confirmation popup, and any other value shows the server's "info" text as a
                // toast. Parse failures are only printed.
                if (response != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        int result = jsonObject.getInt("result");
                        if (result == 200) {
                            showPointPopup();
                        } else {
                            Toast.makeText(CaseDetailActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * 预约提交
     */

    private void showPointPopup() {
        final Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        // Passing true as the fourth argument makes the popup focusable. Setting a background
        // drawable lets outside touches dismiss it on older platform versions.
        View pointView = getLayoutInflater().inflate(R.layout.popup_point, null, false);
        final PopupWindow popupWindow = new PopupWindow(pointView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tvSubmit = (TextView) pointView.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The window attributes captured when the popup opened are reused here to put
                // alpha back from 0.7 to 1.0.
                wl.alpha = 1.0f;
                window.setAttributes(wl);
            }
        });
        // rl_design_detail is only the anchor that supplies a window token; CENTER with zero
        // offsets places the popup in the middle of the screen.
        popupWindow.showAtLocation(rl_design_detail, Gravity.CENTER, 0, 0);
        wl.alpha = 0.7f;
        window.setAttributes(wl);
    }


    /**
     * 提示咨询
     */
    private void showConsultPopup() {
        final Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        View consultView = getLayoutInflater().inflate(R.layout.popup_consult, null, false);
        final PopupWindow popupWindow = new PopupWindow(consultView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tvMessage = (TextView) consultView.findViewById(R.id.tv_message);
        // message_hint is a format string whose placeholder is filled with company_name from the
        // intent, which may be null if the extra was not passed.
        tvMessage.setText(String.format(getString(R.string.message_hint), company_name));
        TextView tvCancel = (TextView) consultView.findViewById(R.id.tv_cancel);
        TextView tvSubmit = (TextView) consultView.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                wl.alpha = 1.0f;
                window.setAttributes(wl);
                Intent intent = new Intent();
                // ACTION_DIAL only fills the number into the dialer and never places the call, so
                // no call permission is needed.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String number = "000-0000000";
                intent.setData(Uri.parse("tel:" + number));
                startActivity(intent);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                wl.alpha = 1.0f;
                window.setAttributes(wl);
            }
        });
        popupWindow.showAtLocation(rl_design_detail, Gravity.CENTER, 0, 0);
        wl.alpha = 0.7f;
        window.setAttributes(wl);

    }


    private void initView() {
        setTitle("方案详情");
        consult = (LinearLayout) findViewById(R.id.consult);
        make_appointment = (LinearLayout) findViewById(R.id.make_appointment);
        webView = (WebView) findViewById(R.id.web_company_case);
        rl_design_detail = (RelativeLayout) findViewById(R.id.rl_design_detail);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl("https://app.decor-site.example/shop/index.php?act=qqdd_company&op=company_design_detail" + param);
    }

    /**
     * Loading every link into the same view and returning true keeps navigation inside this
     * WebView instead of handing it to a browser.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks back through the page history; only when none is left does the default
        // handling run and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
