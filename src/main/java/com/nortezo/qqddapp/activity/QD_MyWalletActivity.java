/*
 * Shows a wallet menu of five rows and, when a row is tapped, opens QD_MyWallet_Shop_Activity with
 * a type key for that row. onCreate inflates the layout and calls initUI, which looks up each row
 * and registers this activity as the click listener for all five. onClick then maps the clicked
 * view id to its key. The keys sent here must match the strings that
 * QD_MyWallet_Shop_Activity.onCreate compares against, or that screen posts an empty page type.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

public class QD_MyWalletActivity extends TActionBarActivity implements View.OnClickListener {
    private RelativeLayout realtive_my_wallet_yuCunKuan;
    private RelativeLayout realtive_my_wallet_chongZhiKa;
    private RelativeLayout realtive_my_wallet_daiJinQuan;
    private RelativeLayout realtive_my_wallet_hongBao;
    private RelativeLayout realtive_my_wallet_jiFen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__my_wallet);
        setTitle("我的钱包");
        initUI();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; a missing
     * id would leave a field null, and the setOnClickListener call below would then throw.
     */
    private void initUI() {
        realtive_my_wallet_yuCunKuan = (RelativeLayout) findViewById(R.id.realtive_my_wallet_yuCunKuan);
        realtive_my_wallet_chongZhiKa = (RelativeLayout) findViewById(R.id.realtive_my_wallet_chongZhiKa);
        realtive_my_wallet_daiJinQuan = (RelativeLayout) findViewById(R.id.realtive_my_wallet_daiJinQuan);
        realtive_my_wallet_hongBao = (RelativeLayout) findViewById(R.id.realtive_my_wallet_HongBao);
        realtive_my_wallet_jiFen = (RelativeLayout) findViewById(R.id.realtive_my_wallet_jiFen);

        realtive_my_wallet_yuCunKuan.setOnClickListener(this);
        realtive_my_wallet_chongZhiKa.setOnClickListener(this);
        realtive_my_wallet_daiJinQuan.setOnClickListener(this);
        realtive_my_wallet_hongBao.setOnClickListener(this);
        realtive_my_wallet_jiFen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case sends a key spelled exactly as QD_MyWallet_Shop_Activity.onCreate expects. The
        // hongBao row has the view id realtive_my_wallet_HongBao with a capital H but sends the
        // lowercase key "hongBao". Ids not listed do nothing.
        switch (v.getId()){
            case R.id.realtive_my_wallet_yuCunKuan:
                QD_MyWallet_Shop_Activity.startActivity(this,"yuCunKuan");

                break;
            case R.id.realtive_my_wallet_chongZhiKa:
                QD_MyWallet_Shop_Activity.startActivity(this,"chongZhiKa");

                break;
            case R.id.realtive_my_wallet_daiJinQuan:
                QD_MyWallet_Shop_Activity.startActivity(this,"daiJinQuan");
                break;
            case R.id.realtive_my_wallet_HongBao:
                QD_MyWallet_Shop_Activity.startActivity(this,"hongBao");
                break;
            case R.id.realtive_my_wallet_jiFen:
                QD_MyWallet_Shop_Activity.startActivity(this,"jiFen");
                break;
        }
    }
}
