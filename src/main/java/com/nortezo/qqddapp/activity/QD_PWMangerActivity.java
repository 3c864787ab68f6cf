/*
 * Shows the password-management menu and decides where the trade-password row leads. On create it
 * reads the account and token, wires the three rows to onClick, and asks the server whether a
 * payment password exists, storing the answer in havepay. The login row opens LoginPWActivity. The
 * trade row opens WXPayEntryActivity with flag 2 when havepay is set. Otherwise the trade row,
 * like the retrieve row, calls send_code, which opens ConfirmMessageActivity with flag 1 when the
 * server accepts.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 密码管理页面
 */
public class QD_PWMangerActivity extends TActionBarActivity implements View.OnClickListener{

    public static final String TAG = QD_PWMangerActivity.class.getSimpleName();
    private String account;
    private String token;
    /**
     * Stays false until checkPassword's response says otherwise, so a tap on the trade row before
     * the reply arrives takes the send_code path.
     */
    private boolean havepay = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__pwmanger);
        setTitle("密码管理");
        initViews();
        // Must run after initViews, because the request sends the account and token read there.
        checkPassword();
    }

    private void initViews(){
        account = Preferences.getUserAccount();
        token  = Preferences.getUserToken();
        RelativeLayout login_pw = (RelativeLayout)findViewById(R.id.login_pw_layout);
        RelativeLayout trade_pw = (RelativeLayout)findViewById(R.id.trade_pw_layout);
        RelativeLayout retrieve_pw = (RelativeLayout)findViewById(R.id.retrieve_pw_layout);
        login_pw.setOnClickListener(this);
        trade_pw.setOnClickListener(this);
        retrieve_pw.setOnClickListener(this);
    }

    //验证当前用户是否存在支付密码
    private void checkPassword(){
        Map<String, String> map = new HashMap<>();
        map.put("member_name", account);
        map.put("token", token);
        map.put("qqddapp", "app");
        HTTPUtils.post("https://app.mall.example/shop/index.php?act=qqdd_psd&op=is_havepay", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "验证当前用户是否存在支付密码失败");
            }

            @Override
            public void onResponse(String s) {
                Log.e(TAG, "验证当前用户是否存在支付密码返回结果" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt throws JSONException when result or code is missing, and havepay then
                    // keeps its current value.
                    int result = jsonObject.getInt("result");
                    int code = jsonObject.getInt("code");
                    if (result == 200){
                        // Only code 1 or 2 changes havepay, and only when result is 200; any other
                        // code or result leaves the current value.
                        switch (code){
                            case 1:
                                havepay = true;
                                break;
                            case 2:
                                havepay = false;
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_pw_layout:
                startActivity(new Intent(this,LoginPWActivity.class));
                break;
            case R.id.trade_pw_layout:
                if (havepay){
                    // A payment password already exists, so the row opens WXPayEntryActivity with
                    // extra flag 2.
                    Intent intent = new Intent(this, WXPayEntryActivity.class);
                    intent.putExtra("flag",2);
                    startActivity(intent);
                }else {
                    send_code();
                }
                break;
            case R.id.retrieve_pw_layout:
                // Retrieving always starts by requesting a verification code, whatever havepay
                // holds.
                send_code();
                break;
        }
    }
    //设置和找回支付密码前的请求发送验证码的接口
    private void send_code(){
        Map<String, String> map = new HashMap<>();
        map.put("member_name", account);
        map.put("token", token);
        map.put("qqddapp", "app");
        HTTPUtils.post("https://app.mall.example/shop/index.php?act=qqdd_psd&op=send_code", map, new VolleyListener() {
            // A network error leaves the screen unchanged.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    String info = jsonObject.getString("info");
                    Log.e(TAG, "设置支付密码发送验证码" + info);
                    // On result 200 the next step is ConfirmMessageActivity with flag 1; otherwise
                    // the server's info text is shown as a toast.
                    if (result == 200){
                        Intent intent = new Intent(QD_PWMangerActivity.this,ConfirmMessageActivity.class);
                        intent.putExtra("flag",1);
                        startActivity(intent);
                    }else {
                        Toast.makeText(QD_PWMangerActivity.this,info,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
