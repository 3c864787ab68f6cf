/*
 * Lets the signed-in user set a new password. The screen shows the stored account and adds a "完成"
 * action-bar button. That button checks the two password fields, then posts them with the stored
 * token to the password-modification endpoint. initUI must run before initActionbar, because the
 * click handler reads the account, token and edit fields that initUI fills. A progress dialog
 * covers the request and both callbacks dismiss it. A true "result" toasts the server's info text
 * and closes the screen; a false one toasts the info and keeps the form open.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.common.util.sys.ActionBarUtil;
import com.nortezo.qqddapp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class QD_Change_PasswordActivity extends TActionBarActivity
{

    /**
     * Read from Preferences in initUI. It is shown on screen and sent as member_name with the
     * request.
     */
    private String                           account;                    // 用户qqh
    /**
     * Read from Preferences in initUI and sent unchanged as the token parameter.
     */
    private String                           token;                      // 用户的Token
    private ClearableEditTextWithIcon edittext_password; //新密码
    private ClearableEditTextWithIcon edittext_password_confirm; //确认新密码

    private static final String TAG = "qqddapp";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd_change_password);

        setTitle("修改密码");
        // Must come before initActionbar, whose click handler dereferences the edit fields set
        // here.
        initUI();
        initActionbar();
    }

    private void initUI()
    {
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        TextView tv_change_qqh_phone = (TextView) findViewById(R.id.tv_change_qqh_phone);
        edittext_password = (ClearableEditTextWithIcon) findViewById(R.id.edittext_password);
        edittext_password_confirm = (ClearableEditTextWithIcon) findViewById(R.id.edittext_password_confirm);
        edittext_password.setDeleteImage(R.drawable.nim_grey_delete_icon);
        edittext_password_confirm.setDeleteImage(R.drawable.nim_grey_delete_icon);
        // Shows the stored account only; the request always uses this account and never takes it
        // from user input.
        tv_change_qqh_phone.setText(account);
    }

    private void initActionbar()
    {
        ActionBarUtil.addRightClickableTextViewOnActionBar(this, "完成", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Neither field is trimmed, so spaces count toward length and must match in both
                // fields.
                final String password = edittext_password.getEditableText().toString();
                String password_confirm = edittext_password_confirm.getEditableText().toString();

                // 密碼格式錯誤提示
                if (password.length() < 6 || password.length() > 20)
                {
                    // Checks run in order and only the first failure is reported. For example,
                    // "abc" (length 3) stops here, "abcdef" with an empty confirmation stops at
                    // the next branch, and "abcdef" with "abcdeg" stops at the mismatch branch.
                    Toast.makeText(QD_Change_PasswordActivity.this, R.string.register_password_tip, Toast.LENGTH_SHORT).show();
                }
                // 密碼為空
                else if (TextUtils.isEmpty(password_confirm))
                {
                    Toast.makeText(QD_Change_PasswordActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
                }
                // 两次密码不一致
                else if (!password.equals(password_confirm))
                {
                    Toast.makeText(QD_Change_PasswordActivity.this, "二次输入的密码不一致", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Not cancelable, so the user cannot send a second request while this one is
                    // pending. Each callback below dismisses it.
                    DialogMaker.showProgressDialog(QD_Change_PasswordActivity.this, null, false);

                    //修改密码接口
                    Map<String, String> params = new HashMap<>();
                    // The server gets both new_password and confirm_password, which are already
                    // known to be equal here.
                    params.put("member_name", account);
                    params.put("new_password", password);
                    params.put("confirm_password", password_confirm);
                    params.put("token", token);
                    params.put("qqddapp", "app");

                    HTTPUtils.post("https://api.homedecor.example/shop/index.php?act=qqdd_application" + "&op=" + "password_modification", params, new VolleyListener()
                    {
                        @Override
                        public void onResponse(String responses)
                        {
                            Log.e(TAG, "修改密码返回结果" + responses);
                            //解析JSON
                            try
                            {
                                // Expects an object with a boolean "result" and a string "info". A
                                // missing key or non-JSON text throws JSONException, which is only
                                // printed, so the user sees no toast.
                                JSONObject jsonObject = new JSONObject(responses);
                                boolean result = jsonObject.getBoolean("result");
                                String info = jsonObject.getString("info");
                                if (result)
                                {
                                    //修改成功
                                    Toast.makeText(QD_Change_PasswordActivity.this, info, Toast.LENGTH_SHORT).show();
                                    onUpdateCompleted();  // 完成
                                }
                                else
                                {
                                    Toast.makeText(QD_Change_PasswordActivity.this, info, Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            // Runs after the try/catch, so the dialog closes on success, on server
                            // refusal and on a parse failure alike.
                            DialogMaker.dismissProgressDialog();
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError)
                        {
                            Log.e(TAG, "修改密码请求失败");
                            // A network or HTTP error is only logged; the form stays open for
                            // another attempt.
                            DialogMaker.dismissProgressDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Hides the soft keyboard before finishing, so it does not stay open over the previous screen.
     */
    private void onUpdateCompleted()
    {
        showKeyboard(false);
        finish();
    }
}
