/*
 * Entry screen for bidding with two rows: one opens QD_MyBidActivity, which lists the user's own
 * bids, and the other opens QD_MyBidingActivity.
 */
package com.nortezo.qqddapp.activity.bidsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

/**
 * 竞标入口：我的竞标 / 我要竞标
 */
public class QD_MyBidYiActivity extends TActionBarActivity {

    private RelativeLayout realtive_my_bid;
    private RelativeLayout realtive_my_want_bid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__my_bid__yi);
        setTitle("竞标");
        initUI();
    }

    /**
     * Each row starts its activity with a plain Intent and passes no extras.
     */
    private void initUI() {
        realtive_my_bid = (RelativeLayout) findViewById(R.id.realtive_my_bid);
        realtive_my_want_bid = (RelativeLayout) findViewById(R.id.realtive_my_want_bid);
        realtive_my_bid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QD_MyBidActivity reads the token and account from Preferences itself, so nothing
                // needs to be passed here.
                startActivity(new Intent(QD_MyBidYiActivity.this,QD_MyBidActivity.class));
            }
        });
        realtive_my_want_bid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QD_MyBidYiActivity.this,QD_MyBidingActivity.class));
            }
        });
    }
}
