/*
 * Collects a trade password through PswInputView and rejects it when it is a run of consecutive
 * ascending digits. An accepted password is passed on, together with the incoming "code" extra, to
 * ConfirmTradeActivity, and this screen then closes.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.editview.PswInputView;

public class SiteTradeActivity extends TActionBarActivity {
    public static final String TAG = SiteTradeActivity.class.getSimpleName();
    private TextView tv_error_hint;//错误提示
    private String code;
    private PswInputView psw_input_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_trade);
        setTitle("设置交易密码");
        initViews();
        initEvents();
    }

    private void initViews() {
        code = getIntent().getStringExtra("code");
        tv_error_hint = (TextView)findViewById(R.id.tv_error_hint);
        psw_input_view = (PswInputView)findViewById(R.id.psw);
    }

    private void initEvents() {
        psw_input_view.setInputCallBack(new PswInputView.InputCallBack() {
            /*按序累加（相邻两数字的差为1），如9到0，无轮回。*/
            @Override
            public void onInputFinish(String result) {
                // Each of the five lookahead steps requires the next digit to be exactly one
                // higher, then \d takes the last digit, and matches() needs the whole string. So
                // only six-character inputs such as "123456" are rejected, while "890123" passes
                // because 9 has no successor in the pattern.
                String regEx="(0(?=1)|1(?=2)|2(?=3)|3(?=4)|4(?=5)|5(?=6)|6(?=7)|7(?=8)|8(?=9)){5}\\d";
                if(result.matches(regEx)){
                    tv_error_hint.setVisibility(View.VISIBLE);
                }else {
                    tv_error_hint.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(SiteTradeActivity.this,ConfirmTradeActivity.class);
                    intent.putExtra("psw",result);
                    intent.putExtra("code",code);
                    startActivity(intent);
                    finish();
                }
                // This runs in both branches, so after a rejection the digits stay visible for one
                // second before the field empties for another try.
                psw_input_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        psw_input_view.clearResult();
                    }
                },1000);
            }
        });
    }
}
