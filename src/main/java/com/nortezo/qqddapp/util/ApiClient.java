/*
 * Posts the stored account name and token to the member information endpoint and acts on the
 * reply. On success with no real name on file, it shows a dialog that cannot be cancelled, whose
 * only button opens profile settings. With a name present it starts the given activity class. A
 * false result, bad JSON or a network error only logs. Both callbacks dismiss DialogMaker's
 * progress dialog first.
 */
package com.nortezo.qqddapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.nortezo.qqddapp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 各界面共用的接口调用
 */
public class ApiClient {
    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * 获取用户信息,未填写真实姓名时提示完善资料,否则打开指定界面
     */
    public static void initUserInfo(final Context context, final Class activity) {
        Map<String, String> params = new HashMap<>();
        // The account and token come from stored preferences, so they are read at call time.
        params.put("member_name", Preferences.getUserAccount());
        params.put("token", Preferences.getUserToken());
        params.put("qqddapp", "app");
        HTTPUtils.post("https://app.decor.example/index.php?act=qqdd_application&op=member_information", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "获取用户信息返回" + response);
                // Dismissed before parsing, so a JSON failure below still closes the dialog.
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean accepts a boolean or the text true or false; anything else throws
                    // JSONException, which is only logged below.
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    String datas = jsonObject.getString("datas");
                    if (result) {
                        // datas is read as text and parsed again, so it must hold a JSON object;
                        // if member_truename is absent, JSONException is thrown.
                        String member_truename = new JSONObject(datas).getString("member_truename");
                        // org.json getString returns the text null for a JSON null, and the
                        // case-insensitive match treats that as no real name.
                        if (member_truename.equalsIgnoreCase("null")) {
                            View title = LayoutInflater.from(context).inflate(R.layout.layout_title, null);
                            TextView txtPatient = (TextView) title.findViewById(R.id.txtPatient);
                            txtPatient.setText("请先去完善个人资料");
                            // AlertDialog.Builder needs a context that can show windows, such as
                            // an Activity.
                            new AlertDialog.Builder(context)
                                    .setCustomTitle(title)
                                    .setCancelable(false)
                                    .setMessage("填写真实姓名")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens profile settings for the cached account, not
                                            // the preference account used in the request.
                                            UserProfileSettingActivity.start(context, DemoCache.getAccount());
                                        }
                                    }).show();
                        } else {
                            // Starts the activity class given by the caller.
                            context.startActivity(new Intent(context, activity));
                        }
                    } else {
                        Log.e(TAG, "失败:" + info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Also dismissed on error, so the progress dialog never stays open after a failed
                // request.
                DialogMaker.dismissProgressDialog();
                Log.e(TAG, "获取用户信息请求失败");
            }
        });
    }
}
