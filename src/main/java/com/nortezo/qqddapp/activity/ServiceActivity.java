/*
 * Shows two images as a menu and opens a separate web screen for whichever image is tapped.
 * initViews must run before initEvents, because the listeners attach to the views that initViews
 * looks up.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

public class ServiceActivity extends TActionBarActivity implements View.OnClickListener {

    private ImageView iv_family_taocan;
    private ImageView iv_project_decorate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        initViews();
        initEvents();
    }

    private void initViews() {
        setTitle("装修套餐");
        iv_family_taocan = (ImageView) findViewById(R.id.iv_family_taocan);
        iv_project_decorate = (ImageView) findViewById(R.id.iv_project_decorate);
    }

    private void initEvents() {
        iv_family_taocan.setOnClickListener(this);
        iv_project_decorate.setOnClickListener(this);
    }

    /**
     * Both images share this one listener and are told apart by view id. A click on any other id
     * falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //家局套餐
            case R.id.iv_family_taocan:
                startActivity(new Intent(this, QD_OpenTaoCanWebActivity.class));
                break;
            //工程装修
            case  R.id.iv_project_decorate:
                startActivity(new Intent(this, QD_DecorateWebActivity.class));
                break;
        }
    }
}
