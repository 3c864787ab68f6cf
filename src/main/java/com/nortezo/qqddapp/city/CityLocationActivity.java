/*
 * Hosts a three-step area picker: three tab buttons over one container that shows
 * FirstAreaFragment, SecondAreaFragment or ThirdAreaFragment. The intent's ToUser, ToBid and
 * ToBiding flags are copied into static fields. Only when all three are false does the action bar
 * get an all-cities link to CityActivity. Tabs two and three start disabled and are enabled once
 * onTabClicked(int) is called with their index.
 */
package com.nortezo.qqddapp.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.util.sys.ActionBarUtil;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.city.fragment.FirstAreaFragment;
import com.nortezo.qqddapp.city.fragment.SecondAreaFragment;
import com.nortezo.qqddapp.city.fragment.ThirdAreaFragment;
import com.nortezo.qqddapp.fragment.QD_Nearby_Fragment;

public class CityLocationActivity extends TActionBarActivity {

    private int currentTabIndex;
    public Button[] mTabs;
    private FirstAreaFragment firstAreaFragment;
    private SecondAreaFragment secondAreaFragment;
    private ThirdAreaFragment thirdAreaFragment;
    /**
     * Built only in showMainFragment; both tab handlers index into it, so they depend on that
     * method having created it.
     */
    private Fragment[] fragments;
    /**
     * Static, so these flags outlive this activity and are shared with any code reading them; each
     * onCreate overwrites them from the intent, defaulting to false.
     */
    public static boolean isBid;
    public static boolean isUser;
    public static boolean isBiding;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_location);
        setTitle("选择地区");
        Intent intent = getIntent();
        isUser = intent.getBooleanExtra("ToUser", false);
        isBid = intent.getBooleanExtra("ToBid", false);
        isBiding = intent.getBooleanExtra("ToBiding", false);
        initView();
        // 选首页城市时也可按字母选城市
        if (!isUser && !isBid && !isBiding) {
            ActionBarUtil.addRightClickableTextViewOnActionBar(this, "全部城市", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CityLocationActivity.this, CityActivity.class));
                    finish();
                }
            });
        }

        showMainFragment();

    }

    private void initView() {

        // Sets a static flag on QD_Nearby_Fragment each time this screen is built.
        QD_Nearby_Fragment.isLocationBack = true;

        secondAreaFragment = new SecondAreaFragment();
        thirdAreaFragment = new ThirdAreaFragment();
        mTabs = new Button[3];
        mTabs[0] = (Button) findViewById(R.id.btn_firstArea);
        mTabs[1] = (Button) findViewById(R.id.btn_secondArea);
        mTabs[2] = (Button) findViewById(R.id.btn_thirdArea);

        // 把第一个tab设为选中状态

        mTabs[0].setSelected(true);
        mTabs[1].setEnabled(false);
        mTabs[2].setEnabled(false);

    }

    private void showMainFragment() {
        // Runs once per activity instance: later calls see firstAreaFragment set and do nothing,
        // and the method is skipped when isDestroyedCompatible returns true.
        if (firstAreaFragment == null && !isDestroyedCompatible()) {

            firstAreaFragment = new FirstAreaFragment();

            fragments = new Fragment[]{
                    firstAreaFragment,
                    secondAreaFragment,
                    thirdAreaFragment
            };

            // The hide is followed by show in the same transaction, so the first fragment ends up
            // visible; replace drops a fragment restored into the container after a recreation.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.relative_main_tab, firstAreaFragment)
                    .hide(firstAreaFragment)
                    .show(firstAreaFragment)
                    .commit();
        }
    }

    /**
     * Public entry for moving to a tab from outside the buttons; it also enables tab 1 or 2 when
     * that tab is the target. For example, onTabClicked(1) enables and selects the second tab and
     * shows SecondAreaFragment.
     */
    public void onTabClicked(int index) {
        if (index == 1 ){
            mTabs[1].setEnabled(true);
        }
        if (index == 2 ){
            mTabs[2].setEnabled(true);
        }
        // replace swaps the container's fragment only on a real change, so tapping the current tab
        // commits nothing.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.replace(R.id.relative_main_tab, fragments[index]);
            trx.commit();
        }
        // Selection is cleared on the old tab before currentTabIndex moves, so exactly one button
        // looks selected.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_firstArea:
                index = 0;
                break;
            case R.id.btn_secondArea:
                index = 1;
                break;
            case R.id.btn_thirdArea:
                index = 2;
                break;
        }
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.replace(R.id.relative_main_tab, fragments[index]);
            trx.commit();
        }
        mTabs[currentTabIndex].setSelected(false); //更新标签的状态图标
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }
}
