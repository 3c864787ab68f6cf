/*
 * Shows a finished withdrawal: amount, bank name, last card digits, card type and expected time,
 * all read from string extras of the starting intent rather than fetched. The extras are copied
 * into fields first and only then put into the views, so initdata has to run before initViews. The
 * single button closes the screen.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

public class WithdrawActivity extends TActionBarActivity {

    private String pdc_bank_name;
    private String bank_no_end;
    private TextView tv_card_type;
    private String bank_card_type;
    private TextView tv_card_information;
    private TextView tv_withdraw;
    private String pdc_amount;
    private TextView tv_datetime;
    private String pdc_yj_time;
    private Button button_success;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initdata();
        initViews();
    }

    private void initViews() {
        setTitle("提现详情");
        tv_datetime = (TextView) findViewById(R.id.tv_datetime);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_card_information = (TextView) findViewById(R.id.tv_card_information);
        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
        button_success = (Button) findViewById(R.id.button_success);
        tv_datetime.setText(pdc_yj_time);
        // Bank card type "2" or "3" picks the card type label, and any other value leaves the
        // label as laid out. A missing extra makes the value null, which a String switch rejects
        // with NullPointerException.
        switch (bank_card_type) {
            case "2":
                tv_card_type.setText("储蓄卡");
                break;
            case "3":
                tv_card_type.setText("信用卡");
                break;
        }
        // String.format turns a missing extra into the text "null" in both lines.
        tv_card_information.setText(String.format(getString(R.string.withdraw_card_information), pdc_bank_name, bank_no_end));
        tv_withdraw.setText(String.format(getString(R.string.withdraw_money), pdc_amount));
        button_success.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
    }

    private void initdata() {
        Intent intent = getIntent();
        pdc_amount = intent.getStringExtra("pdc_amount");
        pdc_bank_name = intent.getStringExtra("pdc_bank_name");
        bank_no_end = intent.getStringExtra("bank_no_end");
        pdc_yj_time = intent.getStringExtra("pdc_yj_time");
        bank_card_type = intent.getStringExtra("bank_card_type");

    }
}
