/*
 * Two-tab screen whose buttons call onTabClicked to switch between two fragments in one container.
 * The first fragment is added up front and the second on its first visit. Later switches hide and
 * show fragments instead of re-creating them, so each one keeps its state.
 */
package com.nortezo.qqddapp.activity.bidsystem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.fragment.Bid_YiJieShuFragment;
import com.nortezo.qqddapp.fragment.Bid_ZhaoBiaoZhongFragment;

/**
 * 我的招标：招标中 / 已结束
 */
public class QD_MyBidJiaActivity extends TActionBarActivity {
    private Button[] mTabs;
    private Fragment[] fragments;
    /**
     * The tab chosen by the last click; it is compared with currentTabIndex so that tapping the
     * current tab again changes no fragments.
     */
    private int index;
    // 当前标签的position
    private int currentTabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__my_bid_jia);
        setTitle("我的招标");
        initUI();
    }

    private void initUI() {
        mTabs = new Button[2];
        mTabs[0] = (Button) findViewById(R.id.btn_mybid_zhaobiaozhong);
        mTabs[1] = (Button) findViewById(R.id.btn_mybid_yijieshu);
        mTabs[0].setSelected(true);
        fragments = new Fragment[]{new Bid_ZhaoBiaoZhongFragment(), new Bid_YiJieShuFragment()};
        // Only the first fragment is added here, matching the tab selected just above.
        getSupportFragmentManager().beginTransaction().add(R.id.relative_my_bid_jia, fragments[0]).commit();
    }

    /**
     * button点击事件
     *
     * @param view 被点击的按键
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_mybid_zhaobiaozhong:
                index = 0;
                break;
            case R.id.btn_mybid_yijieshu:
                index = 1;
                break;
        }
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            // Hiding rather than removing keeps the old fragment's views and state for when it is
            // shown again.
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.relative_my_bid_jia, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        // Selection is updated even when the tab did not change, which simply re-selects the same
        // button.
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }
}
