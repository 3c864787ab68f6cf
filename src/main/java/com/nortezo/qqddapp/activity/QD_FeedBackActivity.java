/*
 * Collects feedback text and posts it together with the account and token stored in Preferences.
 * The button handler rejects an empty field with a toast. Otherwise it shows a progress dialog and
 * calls Post_Feedback_btn, and both the success and the error callback dismiss that dialog.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.nortezo.qqddapp.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class QD_FeedBackActivity extends TActionBarActivity {
    private static final String TAG = "qqddapp";
    private String account;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__feed_back);
        setTitle("意见反馈");

        initUI();
    }

    private void initUI() {
        // account and token are read once here and reused for every post from this screen.
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        final EditText et_feedback = (EditText) findViewById(R.id.et_feedback);
        Button btn_feedback_post = (Button) findViewById(R.id.btn_feedback_post);
        btn_feedback_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String talk = et_feedback.getText().toString();
                if (!TextUtils.isEmpty(talk)) {
                    // The progress dialog is shown before the request starts and is closed by
                    // whichever callback runs.
                    DialogMaker.showProgressDialog(QD_FeedBackActivity.this, null, false);
                    Post_Feedback_btn(talk);
                } else {
                    Toast.makeText(QD_FeedBackActivity.this, "请输入反馈的内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 发送意见反馈
     *
     * @param talk 反馈的内容
     */
    private void Post_Feedback_btn(String talk) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_content", talk);
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        HTTPUtils.post("https://app.shop.example/index.php?act=qqdd_application&op=insert_friends_comment", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "意见反馈请求返回" + response);
                // Dismissed before parsing, so a JSONException cannot leave the dialog open.
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    String datas = jsonObject.getString("datas");
                    // A successful post gives no visible confirmation; only a false result is
                    // logged with the server's info text. A missing "datas" key throws before this
                    // check and ends in the catch.
                    if (!result) {
                        Log.e(TAG, "失败:" + info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog and logs, and the entered text stays in
                // the field.
                DialogMaker.dismissProgressDialog();
                Log.e(TAG, "意见反馈请求失败");
            }
        });
    }
}
