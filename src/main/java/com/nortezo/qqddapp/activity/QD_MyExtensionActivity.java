/*
 * Shows the referral page: a description whose trailing reward-policy note is drawn in a highlight
 * color, plus two buttons that open the referral form screen and the referral QR code screen. The
 * activity itself is the click listener, and onClick tells the two buttons apart by view id.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

/**
 * 我的推广
 */

public class QD_MyExtensionActivity extends TActionBarActivity implements View.OnClickListener {

    private TextView tvScription;
    private Button btnExtensionForm;
    private Button btnGenerateCode;
    private RelativeLayout relative_extension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__my_extension);
        setTitle("我的推广");
        initUI();
    }

    private void initUI() {


        relative_extension = (RelativeLayout) findViewById(R.id.relative_extension);

        btnExtensionForm = (Button) findViewById(R.id.btn_extension_form);
        btnGenerateCode = (Button) findViewById(R.id.btn_generate_code);

        //设置监听
        btnExtensionForm.setOnClickListener(this);
        btnGenerateCode.setOnClickListener(this);

        //说明内容，需要设置部分颜色变化
        tvScription = (TextView) findViewById(R.id.tv_extension_description);
        String text = "点击生成推广二维码后得到专属于自己的二维码，您的好友通过扫码注册成为敲敲打打的用户，并通过敲敲打打APP登录后即算介绍成功。我们会根据您介绍的会员数和会员质量给以一定的奖励（不同阶段有不同的奖励措施，请注意查看我们的奖励政策或者咨询客服了解）";
        // The highlighted note is the literal tail of text, so indexOf finds it and fend lands
        // exactly on text.length(). If either string is edited so the note no longer appears,
        // indexOf returns -1 and setSpan rejects the range.
        int fstart = text.indexOf("（不同阶段有不同的奖励措施，请注意查看我们的奖励政策或者咨询客服了解）");
        int fend = fstart + "（不同阶段有不同的奖励措施，请注意查看我们的奖励政策或者咨询客服了解）".length();

        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#dc9600")), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvScription.setText(style);


    }

    @Override
    public void onClick(View v) {

        // Both screens are started without extras. Any other id falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_extension_form:
                Intent intent = new Intent(this, QD_ExtensionFormActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_generate_code:

                Intent intent1 = new Intent(this, QD_MyExtensionCodeActivity.class);
                startActivity(intent1);
                break;

            default:
                break;
        }
    }

}
