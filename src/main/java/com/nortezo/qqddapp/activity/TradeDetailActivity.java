/*
 * Shows one trade record passed in the "TradeDetail" serializable extra, filling description,
 * amount, status, time and order number.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.TradeDetail;

public class TradeDetailActivity extends TActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail);
        initViews();
    }

    private void initViews() {
        setTitle("交易详情");

        TradeDetail.ListBean bean = (TradeDetail.ListBean) getIntent().getSerializableExtra("TradeDetail");

        TextView tv_desc = (TextView) findViewById(R.id.tv_trade_desc);
        TextView tv_money = (TextView) findViewById(R.id.tv_money);
        TextView tv_status = (TextView) findViewById(R.id.tv_status);
        TextView tv_trade_time = (TextView) findViewById(R.id.tv_trade_time);
        TextView tv_order_number = (TextView) findViewById(R.id.tv_order_number);

        tv_desc.setText(bean.getLg_desc());
        tv_money.setText(bean.getLg_amount());
        // Only pay status 1 shows the success text, and every other value shows failure.
        switch (bean.getLg_pay_status()){
            case 1:
                tv_status.setText("成功");
                break;
            default:
                tv_status.setText("失败");
                break;
        }
        // lg_time is parsed as seconds and multiplied by 1000 for milliseconds, so "60" becomes
        // 60000 ms. A non-numeric value throws.
        tv_trade_time.setText(DateFormat.format("yyyy-MM-dd HH:mm", Long.parseLong(bean.getLg_time()) * 1000));
        // The order number view is filled only when one exists; otherwise it keeps its layout
        // text.
        if (bean.getLg_order_sn() != null) {
            tv_order_number.setText(bean.getLg_order_sn());
        }
    }
}
