/*
 * Shows the work-order menu, where each of four image buttons opens another screen. The buttons
 * are the my-work, new-work and new-design web screens and the bid screen. All four clicks go to
 * one onClick, which picks the target by view id, and each button also gets the touch effect from
 * AnimationUtils.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.demo.NimApplication;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidJiaActivity;
import com.nortezo.qqddapp.util.AnimationUtils;

// 工单界面
public class QD_AllWorkActivity extends TActionBarActivity implements View.OnClickListener{
    private ImageView img_mywork,img_newwork,img_newdesign,img_launchbid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__all_work);
        setTitle("工单");
        initUI();
        initData();
    }

    private void initData(){

    }
    private void initUI(){
        img_mywork= (ImageView) findViewById(R.id.img_mywork);
        img_newwork= (ImageView) findViewById(R.id.img_newwork);
        img_newdesign= (ImageView) findViewById(R.id.img_newdesign);
        img_launchbid= (ImageView) findViewById(R.id.img_launchbid);
        img_mywork.setOnClickListener(this);
        img_newwork.setOnClickListener(this);
        img_newdesign.setOnClickListener(this);
        img_launchbid.setOnClickListener(this);
        // Applies the touch effect from AnimationUtils to each button, with true as the second
        // argument.
        AnimationUtils.addTouchDrak(img_mywork,true);
        AnimationUtils.addTouchDrak(img_newwork,true);
        AnimationUtils.addTouchDrak(img_newdesign,true);
        AnimationUtils.addTouchDrak(img_launchbid,true);
    }

    /**
     * Each id maps to exactly one target activity; any other id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_mywork:
                // The intent gets its target from the application context but is started from this
                // activity, so the new screen opens in this task and Back returns here.
                startActivity(new Intent(NimApplication.getContext(),QD_MyWorkWebActivity.class));
                break;
            case R.id.img_newwork:
                startActivity(new Intent(NimApplication.getContext(),QD_NEWWorkWebActivity.class));
                break;
            case R.id.img_newdesign:
                startActivity(new Intent(NimApplication.getContext(),QD_NewDesignWorkWebActivity.class));
                break;
            case R.id.img_launchbid:
                startActivity(new Intent(NimApplication.getContext(),QD_MyBidJiaActivity.class));
                break;
        }
    }
}
