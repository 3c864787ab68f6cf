/*
 * Drives registration, and the entry to login, for a phone-number account. Registration needs an
 * 11-character account, a 6 to 20 character password, an SMS code, and a role: client "0", or
 * worker "1" with a work type. Typing the 11th character of the account sends a name check and
 * enables the SMS button, the SMS button asks the server for a code, and the register button
 * validates and posts the form, closing the screen on success. The login panel limits input
 * lengths and prefills the saved account, and a link opens SMS login. Every server reply is read
 * as JSON with a boolean "result" and a text "info", and the info text is toasted.
 */
package com.netease.nim.demo.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.ActionBarUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_LoginSMSActivity;
import com.nortezo.qqddapp.activity.QD_ProtocolActivity;
import com.nortezo.qqddapp.util.TimeButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * It implements OnKeyListener so it can attach itself to the password field; onKey returns false,
 * so key events are handled normally.
 */
public class LoginActivity extends Activity implements View.OnKeyListener{
    // 状态
    private final static String TAG="qqddapp";
    private final static String KICK_OUT = "KICK_OUT";
    /**
     * register and checkRegisterContentValid act only while this is true; switchMode flips it.
     */
    private boolean registerMode = true; // 注册模式
    private boolean registerPanelInited = true;

    // 控件
    private EditText registerAccountEdit;
    private EditText registerPasswordEdit;
    private EditText edit_register_sms;  //验证码
    //工作类型
    private RadioGroup radiogroup_regis;
    private RadioButton radio_regis_jia, radio_regis_yi;
    private TimeButton smsButton;

    /**
     * Sent as the role field and set by the radio group.
     */
    private String isUserType = "0";  //甲方 0，乙方 1
    /**
     * Index 6 is the item pre-checked in the work type dialog.
     */
    private String workString[] = {"设计", "泥水", "木工", "油漆", "水电", "项目经理", "综合"};
    /**
     * workType stays null until the worker role is chosen, and it is sent only when isUserType is
     * "1".
     */
    private String workType;

    // 注册/登录
    private View loginLayout;
    private View registerLayout;
    private EditText loginAccountEdit, loginPasswordEdit;
    private TextView tv_login_qd_nopassword;
    private RelativeLayout relative_login_radio;
    private AbortableFuture<LoginInfo> loginRequest;

    /**
     * This becomes true on the first radio selection and never goes back; register refuses to run
     * before then.
     */
    boolean isCheck = false; //是否已选择身份的标志位

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        smsButton = (TimeButton) findViewById(R.id.btn_login_sms);
        // The countdown button has the activity's create call, with its saved state, and its
        // destroy call forwarded to it.
        smsButton.onCreate(savedInstanceState);
        // initUI must run first, because it finds the register fields and relative_login_radio.
        // setupRegisterPanel finds the two layouts that switchMode toggles, so switchMode cannot
        // run before it.
        initUI();
        setupLoginPanel();
        setupRegisterPanel();
    }

    @Override
    protected void onDestroy() {
        smsButton.onDestroy();
        super.onDestroy();
    }


    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!registerMode) {
                if (loginAccountEdit.getText().length() > 0 && loginPasswordEdit.getText().length() > 0) {

                }
            }
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false means the event is not consumed.
        return false;
    }

    private void initUI() {
        relative_login_radio = (RelativeLayout) findViewById(R.id.relative_login_radio);
        radiogroup_regis = (RadioGroup) findViewById(R.id.radiogroup_regis);
        radio_regis_jia = (RadioButton) findViewById(R.id.radio_regis_jia);
        radio_regis_yi = (RadioButton) findViewById(R.id.radio_regis_yi);
        registerAccountEdit = (EditText) findViewById(R.id.edit_register_account);
        registerPasswordEdit = (EditText) findViewById(R.id.edit_register_password);
        edit_register_sms = (EditText) findViewById(R.id.edit_register_sms);
        tv_login_qd_nopassword = (TextView) findViewById(R.id.tv_login_qd_nopassword);
        tv_login_qd_nopassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-password link opens the SMS login screen.
                startActivity(new Intent(LoginActivity.this, QD_LoginSMSActivity.class));
            }
        });

        ImageView img_login_back = (ImageView) findViewById(R.id.img_login_back);
        RelativeLayout relative_login_back = (RelativeLayout) findViewById(R.id.relative_login_back);
        relative_login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area simply closes this screen.
                finish();
            }
        });

        registerAccountEdit.addTextChangedListener(new TextWatcher() {
            //暂存输入框的内容
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "查看注册账号11位后的状态");
                // Only an exact length of 11 sends the name check and enables the SMS button; for
                // example, deleting back to 10 characters disables it again.
                if (temp.length() == 11) {
                    Map<String, String> map = new HashMap<>();
                    // Concatenating with "" turns the CharSequence into a String for the form.
                    map.put("member_name", "" + temp);
                    map.put("qqddapp", "app");
                    String signUrl = "https://app.shop-host.example/shop/index.php?act=qqdd_login&op=check_member";
                    HTTPUtils.post(signUrl, map, new VolleyListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "验证用户名存不存在返回" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean result = jsonObject.getBoolean("result");
                                String info = jsonObject.getString("info");
                                // The server's info text is toasted whatever the result value is.
                                if (result) {
                                    Toast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // An unparseable reply is only logged.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "验证用户名存不存在请求失败");
                        }
                    });
                    // The SMS button is enabled as soon as the check is queued, without waiting
                    // for the reply.
                    smsButton.setEnabled(true);
                } else {
                    smsButton.setEnabled(false);
                }
            }
        });

        /**
         * 甲方或乙方选择按钮的单击事件
         * */
        radiogroup_regis.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any selection counts as a choice of role.
                isCheck = true;

                if (checkedId == radio_regis_jia.getId()) {
                    isUserType = "0";
                } else if (checkedId == radio_regis_yi.getId()) {
                    isUserType = "1";
                    // 与对话框默认选中项保持一致
                    workType = workString[6];
                    // The custom title is inflated with no parent, since the dialog attaches it.
                    View layout_title = LayoutInflater.from(LoginActivity.this)
                            .inflate(R.layout.layout_title, null);

                    // The dialog cannot be cancelled, so only the confirm button closes it;
                    // confirming without tapping keeps the default work type.
                    new AlertDialog.Builder(LoginActivity.this)
                            .setCustomTitle(layout_title)
                            .setCancelable(false)
                            .setSingleChoiceItems(workString, 6, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A tap sets the work type at once; the confirm button only
                                    // dismisses the dialog.
                                    workType = workString[which];
                                    Log.e(TAG, "选择乙方" + workType);
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
        smsButton.setTextAfter("秒").setTextBefore("获取").setLenght(60 * 1000);
        // The button starts disabled until the account watcher sees 11 characters.
        smsButton.setEnabled(false);
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = registerAccountEdit.getText().toString();
                // The length is checked again at click time; for example, a 10-character account
                // shows the account tip and sends nothing.
                if (account.length() != 11) {
                    Toast.makeText(LoginActivity.this, R.string.register_account_tip, Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("member_name", account);
                    map.put("qqddapp", "app");
                    String smsUrl = "https://app.shop-host.example/shop/index.php?act=qqdd_login&op=get_captcha_qqddapp";
                    HTTPUtils.post(smsUrl, map, new VolleyListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "短信验证返回结果" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean result = jsonObject.getBoolean("result");
                                String info = jsonObject.getString("info");
                                if (result) {
                                    Toast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed SMS request is only logged.
                            Log.e(TAG, "短信验证请求失败");
                            DialogMaker.dismissProgressDialog();
                        }
                    });
                }
            }
        });
    }

    // 登录
    private void setupLoginPanel() {
        loginAccountEdit = (EditText) findViewById(R.id.edit_login_account);
        loginPasswordEdit = (EditText) findViewById(R.id.edit_login_password);
        // The account and password fields each accept at most 32 characters.
        loginAccountEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32)}); // 限制用户账号长度
        loginPasswordEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(32)}); // 限制用户密码长度

        loginAccountEdit.addTextChangedListener(textWatcher);
        loginPasswordEdit.addTextChangedListener(textWatcher);
        loginPasswordEdit.setOnKeyListener(this);

        // The saved account is prefilled; it is null when none has been saved.
        String account = Preferences.getUserAccount();
        loginAccountEdit.setText(account);


    }

    // 注册
    private void setupRegisterPanel() {
        // These two layouts are the ones switchMode shows and hides.
        loginLayout = findViewById(R.id.login_layout);
        registerLayout = findViewById(R.id.register_layout);

        TextView tv_qd_register = (TextView) findViewById(R.id.tv_qd_register);
        tv_qd_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap switches between the login and register layouts.
                switchMode();
            }
        });
        TextView tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        TextView tv_protocol = (TextView) findViewById(R.id.tv_protocol_register);
        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, QD_ProtocolActivity.class));
            }
        });
    }


    /**
     * Styles a top-right text button as the done button, with a white selector background, blue
     * text and 10dp side padding, enabled only when isRegister is true.
     */
    private void updateRightTopBtn(Context context,TextView rightTopBtn, boolean isRegister) {
        rightTopBtn.setText(R.string.done);
        rightTopBtn.setBackgroundResource(R.drawable.g_white_btn_selector);
        rightTopBtn.setEnabled(isRegister);
        rightTopBtn.setTextColor(context.getResources().getColor(com.netease.nim.uikit.R.color.color_blue_0888ff));
        rightTopBtn.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
    }

    private void onLoginDone() {
        // Clears the pending login request and closes the progress dialog.
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    private void saveLoginInfo(final String account, final String token) {
        // The saved account and token are what Preferences later hands to HTTP requests and, at
        // the next start, to DemoCache.
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);

    }

    /**
     *  注册
     */
    private void register() {

        // The checks run in order: role first, then register mode, then field validity, then
        // network, and each failure stops further work.
        if(!isCheck){
            Toast.makeText(LoginActivity.this, "请选择我要装修或者我要接活", Toast.LENGTH_LONG).show();
        }else{
            if (!registerMode || !registerPanelInited) {
                return;
            }

            if (!checkRegisterContentValid()) {
                return;
            }

            if (!NetworkUtil.isNetAvailable(this)) {
                Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                return;
            }

            // The progress dialog is shown before the request; both the response and error
            // callbacks dismiss it.
            DialogMaker.showProgressDialog(this, getString(R.string.registering), false);

            final String account = registerAccountEdit.getText().toString();
            String password = registerPasswordEdit.getText().toString();
            String sms = edit_register_sms.getText().toString();

            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(sms)) {
                return;
            }

            // 注册流程
            Map<String, String> map = new HashMap<>();
            map.put("member_name", account);
            map.put("password", password);
            // The single password field is sent as both password and password_confirm.
            map.put("password_confirm", password);
            map.put("log_captcha", sms);
            map.put("role", isUserType);
            map.put("qqddapp", "app");
            // The work field goes only with role "1"; a worker who switches back to client keeps
            // workType, but it is not sent.
            if (isUserType.equals("1")) {
                map.put("work", workType);
            }
            String signUrl = "https://app.shop-host.example/shop/index.php?act=qqdd_login&op=usersave";
            HTTPUtils.post(signUrl, map, new VolleyListener() {
                @Override
                public void onResponse(String response) {

                    Log.e(TAG, workType + "注册请求返回结果" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean result = jsonObject.getBoolean("result");
                        String info = jsonObject.getString("info");
                        // On success the screen closes and the previous one shows again; on
                        // failure it stays open so the user can correct the fields.
                        if (result) {
                            Toast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed after every response, including one that fails to
                    // parse.
                    DialogMaker.dismissProgressDialog();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "注册请求失败");
                    DialogMaker.dismissProgressDialog();
                }
            });
        }
    }

    /**
     *  检查注册账号、密码和验证码是否合法
     *  @return 全部合法时返回 true
     */
    private boolean checkRegisterContentValid() {

        // Checks stop at the first failure and show only that tip. For example, an 11-character
        // account with a 5-character password shows the password tip and never checks the SMS
        // code.
        boolean checkFlag = false;

        if (registerMode && registerPanelInited) {
            String account = registerAccountEdit.getText().toString().trim();
            if (account.length() != 11) {
                Toast.makeText(this, R.string.register_account_tip, Toast.LENGTH_SHORT).show();
            } else {
                String password = registerPasswordEdit.getText().toString().trim();
                // The password must be 6 to 20 characters inclusive: "abc123" passes, and 21
                // characters fail.
                if (password.length() < 6 || password.length() > 20) {
                    Toast.makeText(this, R.string.register_password_tip, Toast.LENGTH_SHORT).show();
                } else {
                    String sms = edit_register_sms.getText().toString().trim();
                    if (TextUtils.isEmpty(sms)) {
                        Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        checkFlag = true;
                    }
                }
            }
        }

        return checkFlag;
    }

    private void switchMode() {
        registerMode = !registerMode;
        if (registerMode && !registerPanelInited) {
            registerAccountEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(11)}); // 限制帐号长度
            registerPasswordEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(20)}); // 限制密码长度
            registerAccountEdit.addTextChangedListener(textWatcher);
            registerPasswordEdit.addTextChangedListener(textWatcher);
            registerPanelInited = true;
        }

        // Exactly one of the login and register layouts is visible. The radio row uses INVISIBLE,
        // so it keeps its space while hidden.
        loginLayout.setVisibility(registerMode ? View.GONE : View.VISIBLE);
        registerLayout.setVisibility(registerMode ? View.VISIBLE : View.GONE);
        relative_login_radio.setVisibility(registerMode ? View.VISIBLE : View.INVISIBLE);
        if (registerMode) {
        }
    }


    /**
     * Adds a right-side text button to an action bar with the register selector background and
     * 10dp side padding; it returns null when ActionBarUtil gives no view, so callers must check.
     */
    public static TextView addRegisterRightTopBtn(TActionBarActivity activity, int strId) {
        String btnText = activity.getResources().getString(strId);
        TextView rightTopBtn = ActionBarUtil.addRightClickableTextViewOnActionBar(activity, btnText);
        if(rightTopBtn != null) {
            rightTopBtn.setBackgroundResource(R.drawable.register_right_top_btn_selector);
            rightTopBtn.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
        }

        return rightTopBtn;
    }
}
