/*
 * Shows the engineering-decoration page. On creation it fetches two member counts for display, and
 * its submit button sends the user's name and phone as an application. A tap with no stored
 * account opens login. Otherwise both fields must be non-blank and the phone exactly 11
 * characters, after which initUserInfo fetches the member profile. An application is posted only
 * when that profile has a real name; its server reply appears in a dialog. A name that reads
 * "null" instead prompts the user to complete their profile.
 */
package com.nortezo.qqddapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.nortezo.qqddapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class QD_DecorateWebActivity extends TActionBarActivity {

    private TextView tv_today_member;          // 今日会员数
    private TextView tv_all_member;            // 会员总数
    private String account;                    // 用户名
    private String token;                      // 用户的Token
    private EditText et_decorate_name;         // 姓名编辑框
    private EditText et_decorate_phone;        // 手机编辑框
    private Button btn_decorate_submit;        // 提交申请

    /**
     * Filled from the counts response. Index 0 is today's member count and index 1 the total.
     */
    private List<String> memberData = new ArrayList<String>();

    String TAG = "QD_DecorateWebActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd_decorate_web);

        setTitle("工程装修");

        initUI();
        // Runs after initUI because the request reads account and token, and the response writes
        // into the TextViews that initUI looks up.
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        // The same id is sent again with the application, so both requests refer to the same item.
        params.put("id", "4");

        HTTPUtils.post("https://api.homedecor.example/shop/index.php?act=cheliang", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("工程装修数据请求失败", "error");
            }

            @Override
            public void onResponse(String response) {
                Log.e("工程装修数据请求成功", "返回值:" + response);


                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "result" is read as text and re-parsed as an array, so the server must send
                    // a JSON array. Each element must be a string for the cast below.
                    String data = jsonObject.getString("result");
                    JSONArray res = new JSONArray(data);
                    for (int i = 0; i < res.length(); i++) {
                        String    message = (String) res.get(i);
                        memberData.add(message);
                    }

                    // For a result of ["3","120"], today's count shows 3 and the total shows 120.
                    // Only the first two entries are used.
                    tv_today_member.setText(memberData.get(0));
                    tv_all_member.setText(memberData.get(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void initUI() {
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();

        tv_today_member = (TextView) findViewById(R.id.tv_today_member);
        tv_all_member = (TextView) findViewById(R.id.tv_all_member);

        et_decorate_name = (EditText) findViewById(R.id.et_decorate_name);
        et_decorate_phone = (EditText) findViewById(R.id.et_decorate_phone);

        btn_decorate_submit = (Button) findViewById(R.id.btn_decorate_submit);
        btn_decorate_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty account both lead to the login screen, with a custom slide
                // transition. Neither case sends a request.
                if (account == null) {
                    LoginActivity.start(QD_DecorateWebActivity.this);
                    overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                }else if(account.equals("")){
                   LoginActivity.start(QD_DecorateWebActivity.this);
                    overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                }
                else {
                    // 姓名、手机号码为空判断
                    if(et_decorate_name.getText().toString().trim().isEmpty() || et_decorate_phone.getText().toString().trim().isEmpty()){
                        // Fields are trimmed first, so a name of three spaces counts as empty. The
                        // phone check below then requires exactly 11 characters after trimming.
                        Toast.makeText(QD_DecorateWebActivity.this, "姓名或者手机号码不能为空", Toast.LENGTH_SHORT).show();
                    } else if (et_decorate_phone.getText().toString().trim().length() != 11) {
                        // 手机号码长度判断
                        Toast.makeText(QD_DecorateWebActivity.this, R.string.register_account_tip, Toast.LENGTH_SHORT).show();
                    } else{
                                // 用户信息,获取真实姓名，有的话进入下一步。
                                initUserInfo();
                    }
                }
            }
        });
    }

    /**
     * 获得用户信息、用于真实姓名获取
     */
    private void initUserInfo() {
        //查询用户信息接口
        Map<String, String> params = new HashMap<>();
        // The profile lookup uses only the stored session, not the typed name or phone.
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");

        HTTPUtils.post("https://api.homedecor.example/index.php?act=qqdd_application" + "&op=" + "member_information", params, new VolleyListener() {
            @Override
            public void onResponse(String responses) {
                Log.e(TAG, "获取用户信息返回" + responses);
                // Both callbacks dismiss the progress dialog as soon as the reply arrives.
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responses);
                    // Reads "result", "info" and "datas" before checking result. A missing "datas"
                    // therefore throws even on a failed lookup; the exception is caught and
                    // printed.
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    String datas = jsonObject.getString("datas");
                    if (result) {
                        Log.e(TAG, "成功:" + info);

                        JSONObject jsonDatas = new JSONObject(datas);
                        // org.json's getString returns the text "null" for a JSON null. That is
                        // why the next check compares against that word instead of testing for a
                        // Java null.
                        String    member_truename = jsonDatas.getString("member_truename");
                        if (member_truename != null) {
                            if (member_truename.equalsIgnoreCase("null")) {
                                View view = LayoutInflater.from(QD_DecorateWebActivity.this).inflate(R.layout.layout_title, null);
                                TextView titleTv = (TextView) view.findViewById(R.id.txtPatient);
                                titleTv.setText("请先去完善个人资料");
                                // The dialog cannot be dismissed by back or outside taps. Its only
                                // button opens the profile settings for the cached account, and no
                                // application is sent.
                                new AlertDialog.Builder(QD_DecorateWebActivity.this)
                                        .setCustomTitle(view)
                                        .setCancelable(false)
                                        .setMessage("填写真实姓名")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                UserProfileSettingActivity.start(QD_DecorateWebActivity.this, DemoCache.getAccount());
                                            }
                                        }).show();
                            } else {
                                //提交申请接口
                                Map<String, String> params = new HashMap<>();
                                // Sends the trimmed name and phone, the same values that passed
                                // the checks in the click handler.
                                params.put("member_name", account);
                                params.put("token", token);
                                params.put("qqddapp", "app");
                                params.put("id", "4");
                                params.put("name", et_decorate_name.getText().toString().trim());
                                params.put("phone", et_decorate_phone.getText().toString().trim());

                                HTTPUtils.post("https://api.homedecor.example/shop/index.php?act=cheliang&op=cheliang", params, new VolleyListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        Log.e("工程装修提交申请请求失败", "error");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        Log.e("工程装修提交申请请求成功", "返回值:" + response);


                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String message = jsonObject.getString("info");
                                            // Shows the server's info text as the dialog title.
                                            // The OK button has no listener, so it only closes the
                                            // dialog.
                                            AlertDialog.Builder builder   = new AlertDialog.Builder(QD_DecorateWebActivity.this);
                                            builder.setTitle(message)
                                                    .setCancelable(false)
                                                    .setPositiveButton("确定", null).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }

                    } else {
                        // A refused lookup is only logged, so the user gets no message.
                        Log.e(TAG, "失败:" + info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed lookup is only logged after closing the dialog, so the user sees no
                // error.
                DialogMaker.dismissProgressDialog();
                Log.e(TAG, "获取用户信息请求失败");
            }
        });

    }


}
