/*
 * Second step of binding a bank card. It shows the bank and card type found for the number entered
 * earlier and collects the phone number linked to the card. The intent extras from
 * CardNumberActivity fill the bank and card fields, and the Next button stays disabled until the
 * protocol checkbox is ticked. Next posts the bank details and phone for checking; on result 200,
 * send_code asks the server to send a verification code, then opens ConfirmMessageActivity with
 * every collected value and finishes. Result 201 in either request shows the server's info text as
 * a toast.
 */
package com.nortezo.qqddapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class CardInformationActivity extends TActionBarActivity {
    private TextView tv_card_name, tv_card_type, tv_protocol;
    private CheckBox cb_protocol;
    private EditText et_phone;
    private Button button_next;

    private String account, token;

    /**
     * Values from the intent extras: bank_card_number is posted by send_code, while card_name and
     * id_card are only passed on to ConfirmMessageActivity.
     */
    private String bank_code, bank_name, card_type, card_name, id_card, bank_card_number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_information);
        initViews();
        initEvents();
    }

    private void initViews() {
        setTitle("填写银行卡信息");

        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();

        Intent intent = getIntent();

        // card_type must be present, since switching on a null string throws NullPointerException.
        bank_code = intent.getStringExtra("bank_code");
        bank_name = intent.getStringExtra("bank_name");
        card_type = intent.getStringExtra("card_type");
        card_name = intent.getStringExtra("card_name");
        id_card = intent.getStringExtra("id_card");
        bank_card_number = intent.getStringExtra("bank_card_number");

        tv_card_name = (TextView) findViewById(R.id.tv_card_name);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        et_phone = (EditText) findViewById(R.id.et_phone);
        button_next = (Button) findViewById(R.id.button_next);
        cb_protocol = (CheckBox) findViewById(R.id.cb_protocol);

        tv_card_name.setText(bank_name);
        // Same codes as the card list: "2" is a savings card and "3" a credit card. Other values
        // leave the layout's own text.
        switch (card_type) {
            case "2":
                tv_card_type.setText("储蓄卡");
                break;
            case "3":
                tv_card_type.setText("信用卡");
                break;
            default:

        }

        // Next starts disabled. Only ticking the protocol checkbox enables it, and unticking
        // disables it again.
        button_next.setEnabled(false);
    }


    private void initEvents() {
        cb_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    button_next.setEnabled(true);
                } else {
                    button_next.setEnabled(false);
                }
            }
        });

        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bank code, name and type from the first check together with the
                // trimmed phone number. The card number itself is not part of this request.
                Map<String, String> map = new HashMap<>();
                map.put("member_name", account);
                map.put("qqddapp", "app");
                map.put("token", token);
                map.put("bank_card_code", bank_code);
                map.put("bank_name", bank_name);
                map.put("bank_card_type", card_type);
                map.put("mobile", et_phone.getText().toString().trim());
                HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqddpay&op=checkBindBankCard2", map, new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int result = jsonObject.getInt("result");
                            String info = jsonObject.getString("info");
                            Log.e("CardInformationActivity", info);
                            // Result 200 moves straight on to requesting the verification code and
                            // 201 shows the server's info; other results and network errors do
                            // nothing.
                            switch (result) {
                                case 200:
                                    send_code();
                                    break;
                                case 201:
                                    Toast.makeText(CardInformationActivity.this, info, Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
        });

        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Html5Activity without any extras.
                startActivity(new Intent(CardInformationActivity.this, Html5Activity.class));
            }
        });


    }


    /**
     * 发送到绑卡信息手机的验证码信息
     */
    private void send_code() {
        // Only the card number and bank name go along with the session fields; the phone number
        // checked in the previous request is not sent again.
        Map<String, String> map = new HashMap<>();
        map.put("member_name", account);
        map.put("token", token);
        map.put("qqddapp", "app");
        map.put("bank_card_number", bank_card_number);
        map.put("bank_name", bank_name);
        HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqddpay&op=sendCode", map, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    String info = jsonObject.getString("info");
                    switch (result) {
                        case 200:
                            // On success every collected value, flag 3 included, goes to
                            // ConfirmMessageActivity. This screen then finishes, so Back does not
                            // return to it.
                            Intent intent = new Intent(CardInformationActivity.this, ConfirmMessageActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("flag", 3);
                            bundle.putString("card_name", card_name);
                            bundle.putString("bank_card_number", bank_card_number);
                            bundle.putString("bank_card_code", bank_code);
                            bundle.putString("bank_name", bank_name);
                            bundle.putString("id_card", id_card);
                            bundle.putString("bank_card_type", card_type);
                            // The phone is read from the field again when the response arrives, so
                            // edits made while the request was pending are what gets forwarded.
                            bundle.putString("mobile", et_phone.getText().toString().trim());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                            break;
                        case 201:
                            Toast.makeText(CardInformationActivity.this, info, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void showDialog(String info) {
        final AlertDialog dialog = new AlertDialog.Builder(CardInformationActivity.this).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_card_number, null);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);

        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_try_again = (TextView) view.findViewById(R.id.tv_try_again);

        tv_content.setText(info);

        tv_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
