/*
 * Shows the details of a completed recharge: the pdr_amount and payment_method intent extras fill
 * the three labels, and the single button closes the screen.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

// 充值成功后显示的详情界面
public class PaySuccessActivity extends TActionBarActivity {
    private TextView tv_recharge,tv_card_information,tv_recharge_number;
    private String pdr_amount,payment_method;
    private Button button_success;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        initViews();
    }

    private void initViews() {
        setTitle("充值详情");
        tv_recharge= (TextView) findViewById(R.id.tv_recharge);
        tv_card_information= (TextView) findViewById(R.id.tv_card_information);
        tv_recharge_number= (TextView) findViewById(R.id.tv_recharge_number);
        button_success= (Button) findViewById(R.id.button_success);
        payment_method=getIntent().getStringExtra("payment_method");
        pdr_amount=getIntent().getStringExtra("pdr_amount");
        // The amount string is shown as is and is also substituted into the recharge_detail string
        // resource below.
        tv_recharge.setText(pdr_amount);
        tv_recharge_number.setText(String.format(getString(R.string.recharge_detail),pdr_amount));
        tv_card_information.setText(payment_method);
        button_success.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Finishing returns the user to the previous screen in the back stack.
                finish();
            }
        });
    }
}
