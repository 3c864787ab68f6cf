/*
 * First step of binding a bank card: collects the holder's name, ID number and card number and
 * posts them for checking. On result 200, the server's datas object supplies the bank code, bank
 * name and card type. These are passed with the three entered values to CardInformationActivity,
 * and then this screen finishes. On result 201 a dialog reports the error and offers a button that
 * only closes it.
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
import android.widget.EditText;
import android.widget.TextView;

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

public class CardNumberActivity extends TActionBarActivity {
    public static final String TAG = CardNumberActivity.class.getSimpleName();

    private EditText edit_card_name, edit_id_number, edit_card_number;
    private Button button_next;

    private String account, token;

    /**
     * Filled from the inputs on each Next tap. The response callback reads these fields, so it
     * forwards the values from the most recent tap.
     */
    private String cardName, idNumber, cardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_number);
        initViews();
        initEvents();
    }

    private void initViews() {
        setTitle("填写卡号");

        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();

        edit_card_name = (EditText) findViewById(R.id.edit_card_name);
        edit_id_number = (EditText) findViewById(R.id.edit_id_number);
        edit_card_number = (EditText) findViewById(R.id.edit_card_number);
        button_next = (Button) findViewById(R.id.button_next);
    }


    private void initEvents() {
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed but not otherwise checked, so empty fields are still posted.
                cardName = edit_card_name.getText().toString().trim();
                idNumber = edit_id_number.getText().toString().trim();
                cardNumber = edit_card_number.getText().toString().trim();
                Log.e(TAG, "Log something");
                Map<String, String> map = new HashMap<>();
                map.put("member_name", account);
                map.put("token", token);
                map.put("qqddapp", "app");
                map.put("card_name", cardName);
                map.put("id_card", idNumber);
                map.put("bank_card_number", cardNumber);
                HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqddpay&op=checkBindBankCard1", map, new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int result = jsonObject.getInt("result");
                            String info = jsonObject.getString("info");
                            Log.e(TAG, info);
                            switch (result) {
                                case 200:
                                    // datas arrives as a string holding a JSON object, so it is
                                    // read with getString and parsed again. A missing key throws
                                    // JSONException, which is only printed, and the user stays on
                                    // this screen.
                                    JSONObject datas = new JSONObject(jsonObject.getString("datas"));
                                    String bank_code = datas.getString("bank_code");
                                    String bank_name = datas.getString("bank_name");
                                    String card_type = datas.getString("card_type");
                                    // The server's bank details and the three entered values
                                    // travel as extras under the names CardInformationActivity
                                    // reads.
                                    Intent intent = new Intent(CardNumberActivity.this, CardInformationActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bank_code", bank_code);
                                    bundle.putString("bank_name", bank_name);
                                    bundle.putString("card_type", card_type);
                                    bundle.putString("card_name", cardName);
                                    bundle.putString("id_card", idNumber);
                                    bundle.putString("bank_card_number", cardNumber);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // Finishing removes this screen from the back stack once the
                                    // next step has opened.
                                    finish();
                                    break;
                                case 201:
                                    showDialog();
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
    }


    /**
     * 提示卡号错误的dialog
     */
    private void showDialog() {
        // Builds the dialog from a custom layout with no spacing around the view.
        final AlertDialog dialog = new AlertDialog.Builder(CardNumberActivity.this).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_card_number, null);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();

        // Sizes the dialog window to wrap its content and centres it on screen.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);

        TextView tv_try_again = (TextView) view.findViewById(R.id.tv_try_again);

        // The try-again button only dismisses the dialog, and the entered values stay in the
        // fields for correction.
        tv_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
