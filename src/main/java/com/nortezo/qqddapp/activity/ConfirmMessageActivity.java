/*
 * Lets the user enter an SMS verification code and, once the server accepts it, continues the flow
 * chosen by the launching intent's "flag" extra. Account and token come from stored preferences
 * and go with each request. A resend countdown starts when the screen opens and again after each
 * successful resend. check_code posts the code. On success, flag 1 opens SiteTradeActivity with
 * that code, and flag 3 calls saveBankData, which submits card details from the same intent, shows
 * a success popup and finishes after two seconds.
 */
package com.nortezo.qqddapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.editview.CountDownButtonHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 输入验证码
 **/
public class ConfirmMessageActivity extends TActionBarActivity implements View.OnClickListener {

    /**
     * Log tag; send_message logs the server's info text under it.
     */
    public static final String TAG = ConfirmMessageActivity.class.getSimpleName();
    private EditText edit_message;
    private Button button_message;
    private Button button_next;
    private TextView tv_message_error;
    private String account;
    private String token;
    /**
     * Set by showPopup and read by the delayed runnable in saveBankData, which dismisses it.
     */
    private PopupWindow popupWindow;
    private TextView tv_phone;
    /**
     * Flow selector from the intent, defaulting to 0. check_code acts only on 1 and 3, and
     * initViews uses 3 to pick the phone source.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_message);
        setTitle("输入验证码");
        initViews();
        initEvents();
    }

    private void initViews() {
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        flag = getIntent().getIntExtra("flag", 0);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        edit_message = (EditText) findViewById(R.id.edit_message);
        button_message = (Button) findViewById(R.id.button_message);
        button_next = (Button) findViewById(R.id.button_next);
        button_next.setClickable(false);
        tv_message_error = (TextView) findViewById(R.id.tv_message_error);
        // For flag 3 the displayed number comes from the "mobile" extra; otherwise the account
        // name is masked as the phone.
        if (flag == 3) {
            tv_phone.setText(getString(R.string.send_message, phoneNoHide(getIntent().getStringExtra("mobile"))));
        } else {
            tv_phone.setText(getString(R.string.send_message, phoneNoHide(account)));
        }
        // The countdown starts as soon as the screen opens, before any send_message call from this
        // screen.
        startCountDown();
    }

    private void initEvents() {
        tv_message_error.setOnClickListener(this);
        button_message.setOnClickListener(this);
        button_next.setOnClickListener(this);
        // Every edit first makes next unclickable, then clickable again. After any change,
        // including clearing the field, the button is clickable.
        edit_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                button_next.setClickable(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                button_next.setClickable(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                button_next.setClickable(true);
            }
        });
    }

    /**
     * 开启发送验证码的倒计时
     */
    private void startCountDown() {
        // A new helper is built on each start; the label, 60 and 1 are passed to it unchanged, and
        // its finish callback does nothing.
        CountDownButtonHelper helper = new CountDownButtonHelper(button_message, "发送验证码", 60, 1);
        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            @Override
            public void finish() {

            }
        });
        helper.start();
    }

    @Override
    public void onClick(View v) {
        // Next verifies the code, the send button resends it, and the error text opens an
        // explanatory dialog.
        switch (v.getId()) {
            case R.id.button_next:
                check_code();
                break;
            case R.id.button_message:
                send_message();
                break;
            case R.id.tv_message_error:
                String s = getString(R.string.message_error);
                showDialog(s);
                break;
        }
    }

    /**
     * 发送短信
     */
    private void send_message() {
        Map<String, String> map = new HashMap<>();
        // The resend request carries only the account, the token and the app marker.
        map.put("member_name", account);
        map.put("token", token);
        map.put("qqddapp", "app");

        HTTPUtils.post("https://api.homeservice.example/shop/index.php?act=qqdd_psd&op=send_code",
                map, new VolleyListener() {
                    @Override
                    public void onResponse(String response) {

                        // The body is parsed without a null check, and a JSONException is only
                        // printed.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int result = jsonObject.getInt("result");
                            String info = jsonObject.getString("info");
                            Log.e(TAG, "设置支付密码发送验证码" + info);
                            // On 200 a toast confirms and the countdown restarts; otherwise the
                            // server's info text is toasted.
                            if (result == 200) {
                                Toast.makeText(ConfirmMessageActivity.this, "短信已发送", Toast.LENGTH_SHORT).show();
                                startCountDown();
                            } else {
                                Toast.makeText(ConfirmMessageActivity.this, info, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    /**
     * Verifies the typed code with the server before any further step. The code is trimmed of
     * surrounding whitespace.
     */
    private void check_code() {
        Map<String, String> map = new HashMap<>();
        map.put("member_name", account);
        map.put("token", token);
        map.put("qqddapp", "app");
        map.put("code", edit_message.getText().toString().trim());

        HTTPUtils.post("https://api.homeservice.example/shop/index.php?act=qqdd_psd&op=check_code",
                map, new VolleyListener() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int result = jsonObject.getInt("result");
                            // 200 continues the flow and 201 toasts a wrong-code message. Any
                            // other result does nothing visible.
                            switch (result) {
                                case 200:
                                    // With a flag other than 1 or 3, a correct code leads nowhere.
                                    switch (flag) {
                                        case 1:
                                            Intent intent = new Intent(ConfirmMessageActivity.this,
                                                    SiteTradeActivity.class);
                                            // The verified code is passed on, read again from the
                                            // field.
                                            intent.putExtra("code", edit_message.getText().toString().trim());
                                            startActivity(intent);
                                            // Finishing removes this screen, so back does not
                                            // return to it.
                                            finish();
                                            break;
                                        case 3:
                                            // Flag 3 submits the same code again, together with
                                            // the card details.
                                            saveBankData();
                                            break;
                                    }
                                    break;
                                case 201:
                                    Toast.makeText(ConfirmMessageActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    /**
     * 添加银行卡
     */
    private void saveBankData() {
        // Every card field comes from the extras of the intent that started this screen; missing
        // extras become null values in the map.
        Intent intent = getIntent();
        String card_name = intent.getStringExtra("card_name");
        String bank_card_number = intent.getStringExtra("bank_card_number");
        String bank_card_code = intent.getStringExtra("bank_card_code");
        String bank_name = intent.getStringExtra("bank_name");
        String id_card = intent.getStringExtra("id_card");
        String bank_card_type = intent.getStringExtra("bank_card_type");
        String mobile = intent.getStringExtra("mobile");

        Map<String, String> map = new HashMap<>();
        map.put("member_name", account);
        map.put("token", token);
        map.put("qqddapp", "app");
        // Here the code goes under msg_code, not under code as in check_code.
        map.put("msg_code", edit_message.getText().toString().trim());
        map.put("card_name", card_name);
        map.put("bank_card_number", bank_card_number);
        map.put("bank_card_code", bank_card_code);
        map.put("bank_name", bank_name);
        map.put("id_card", id_card);
        map.put("bank_card_type", bank_card_type);
        map.put("mobile", mobile);

        HTTPUtils.post("https://api.homeservice.example/shop/index.php?act=qqddpay&op=saveBankData",
                map, new VolleyListener() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int result = jsonObject.getInt("result");
                            String info = jsonObject.getString("info");
                            // 200 shows the success popup, waits 2000 ms, then dismisses it and
                            // closes the screen. 201 toasts the server's info text, and other
                            // codes are ignored.
                            switch (result) {
                                case 200:
                                    showPopup();
                                    // Handler() binds to the current thread's looper. That is the
                                    // main thread, because Volley delivers responses there, so the
                                    // runnable can touch views.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            popupWindow.dismiss();
                                            finish();
                                        }
                                    }, 2000);
                                    break;
                                case 201:
                                    Toast.makeText(ConfirmMessageActivity.this, info, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }


    private void showPopup() {
        // Inflates the success layout into a focusable, wrap-content popup and stores it in the
        // field so saveBankData's delayed runnable can dismiss it.
        View view = LayoutInflater.from(ConfirmMessageActivity.this).
                inflate(R.layout.popup_set_success, null);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        // A fresh copy of the activity layout is inflated only to serve as the anchor argument of
        // showAtLocation.
        View rootView = LayoutInflater.from(ConfirmMessageActivity.this).
                inflate(R.layout.activity_confirm_message, null);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * 提交支付密码
     */
    private void set_paypsw() {
        // Submits the "psw" extra as the new payment password together with the typed code. On 200
        // it opens SetSuccessActivity with flag 2 and finishes; any other result is ignored.
        String psw = getIntent().getStringExtra("psw");

        Map<String, String> map = new HashMap<>();
        map.put("member_name", account);
        map.put("token", token);
        map.put("qqddapp", "app");
        map.put("code", edit_message.getText().toString().trim());
        map.put("paypwd", psw);

        HTTPUtils.post("https://api.homeservice.example/shop/index.php?act=qqdd_psd&op=set_paypwd",
                map, new VolleyListener() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int result = jsonObject.getInt("result");
                            switch (result) {
                                case 200:
                                    Intent intent = new Intent(ConfirmMessageActivity.this, SetSuccessActivity.class);
                                    intent.putExtra("flag", 2);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    private void showDialog(String s) {
        // Builds a one-button dialog from the card-number dialog layout with the given text. The
        // layout's retry button is relabelled and only dismisses.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_card_number, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_content);
        textView.setText(s);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
        // Size and gravity are changed after show(), once the dialog window exists, so the dialog
        // wraps its content and is centred.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        TextView tv_try_again = (TextView) view.findViewById(R.id.tv_try_again);
        tv_try_again.setText("知道了");
        tv_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 手机号隐藏4位
     */
    public static String phoneNoHide(String phone) {
        // Masks the middle four of any run of 11 digits, e.g. 13812345678 becomes 138****5678. A
        // string with no such run is returned unchanged, and null throws NullPointerException.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}
