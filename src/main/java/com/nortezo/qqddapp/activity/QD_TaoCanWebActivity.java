/*
 * Shows a package promotion image and, when it is tapped, sends the visitor either to login or,
 * for a logged-in member, through a profile check before opening the package page. onCreate reads
 * the stored account and token once, and the click handler uses them: a null or empty account
 * starts LoginActivity, and anything else calls initUserInfo. initUserInfo posts the account and
 * token, parses the JSON reply and either opens the requested activity or, when the member has no
 * real name on file, asks them to fill in their profile first.
 */
package com.nortezo.qqddapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.util.UILUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class QD_TaoCanWebActivity extends TActionBarActivity {

    /**
     * Log tag used by every Log.e call in this activity.
     */
    String TAG="QD_TaoCanWebActivity";
    /**
     * Read from Preferences only in onCreate, so a login that happens while this screen stays open
     * is not picked up by these fields until onCreate runs again.
     */
    private String account, token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__tao_can_web);
        setTitle("家装套餐");

        // Both values are captured here and reused later by the click handler and by the
        // member-information request.
        token= Preferences.getUserToken();
        account= Preferences.getUserAccount();

        ImageView img_taoCan= (ImageView) findViewById(R.id.img_taoCan);
        // The image is loaded from a fixed URL through UILUtils without an animation; the click
        // listener below is attached right away, so the view reacts even before the image has
        // finished loading.
        UILUtils.displayImageNoAnim("https://app.shop.example/shop/taocan.jpg",img_taoCan);

        img_taoCan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null account and an empty account take the same path: open the login screen
                // with the custom slide-in animation pair.
                if (account==null){
                    LoginActivity.start(QD_TaoCanWebActivity.this);
                    QD_TaoCanWebActivity.this.overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                }else if (account.equals("")){
                    LoginActivity.start(QD_TaoCanWebActivity.this);
                    QD_TaoCanWebActivity.this.overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                }else {
                    // Only a non-empty account reaches the server check; the class passed here is
                    // the screen opened once the check finds a real name.
                    initUserInfo(QD_OpenTaoCanWebActivity.class);
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void initUserInfo(final Class Activity) {
        // Sends member_name, token and the fixed qqddapp=app flag; the reply is expected to hold a
        // boolean result, an info string and a datas value carrying a nested JSON object, and the
        // Activity parameter is the class started on success.
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_name", account);
        params.put("token",token);
        params.put("qqddapp","app");
        HTTPUtils.post("https://app.shop.example/index.php?act=qqdd_application&op=member_information", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG,"获取用户信息返回"+response);
                // Dismissed before parsing so the progress dialog is cleared whichever branch
                // follows.
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // getBoolean and getString throw JSONException when a key is missing, which
                    // jumps to the catch and leaves the user on this screen with nothing shown.
                    boolean result=jsonObject.getBoolean("result");
                    String info=jsonObject.getString("info");
                    // datas is read as text and parsed again below, so it works whether the server
                    // sends a nested object or a string containing one.
                    String datas=jsonObject.getString("datas");
                    if (result){
                        Log.e(TAG,"成功:"+info);
                        JSONObject jsonObject2=new JSONObject(datas);
                        String member_truenames=jsonObject2.getString("member_truename");

                        if (member_truenames!=null){
                            // org.json returns a JSON null through getString as the text "null",
                            // so a member without a real name is detected by this comparison; any
                            // other value, including an empty string, counts as filled in.
                            if (member_truenames.equalsIgnoreCase("null")){
                                View view = LayoutInflater.from(QD_TaoCanWebActivity.this).inflate(R.layout.layout_title, null);
                                TextView textView= (TextView) view.findViewById(R.id.txtPatient);
                                textView.setText("请先去完善个人资料");

                                // The dialog cannot be dismissed with back or an outside tap; its
                                // only button opens the profile settings for the account from
                                // DemoCache, not the Preferences account sent in the request.
                                new AlertDialog.Builder(QD_TaoCanWebActivity.this)
                                        .setCustomTitle(view)
                                        .setCancelable(false)
                                        .setMessage("填写真实姓名")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UserProfileSettingActivity.start(QD_TaoCanWebActivity.this, DemoCache.getAccount());
                                            }
                                        })
                                        .show();
                            }else {
                                // Real name present: start the class handed to initUserInfo, with
                                // the intent built from the application context.
                                startActivity(new Intent(NimApplication.getContext(),Activity));
                            }
                        }
                    }else {
                        // A false result only writes info to the log; no message is shown to the
                        // user.
                        Log.e(TAG,"失败:"+info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors are likewise only logged after dismissing the dialog.
                DialogMaker.dismissProgressDialog();
                Log.e(TAG, "获取用户信息请求失败");

            }
        });

    }
}
