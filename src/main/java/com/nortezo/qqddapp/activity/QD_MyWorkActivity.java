/*
 * Hosts a four-tab work-order screen in which every tab shows a fragment in one shared container,
 * swapped by hiding and showing rather than replacing. initUI builds the fragment array and adds
 * the first fragment; initData gathers the four tab labels and marks the first one selected.
 * onTabClicked maps the tapped view to an index, then switches the visible fragment and the
 * selected label. The fragments and mTabs arrays must stay index-aligned, and both init methods
 * must run before any tab click.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.demo.main.fragment.HomeFragment;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.fragment.Btn_My_Fragment;
import com.nortezo.qqddapp.fragment.Btn_added_Fragment;
import com.nortezo.qqddapp.fragment.QD_MyWorkFragment;

public class QD_MyWorkActivity extends TActionBarActivity {
    /**
     * mTabs[i] is the label for fragments[i]; the array is filled in initData.
     */
    private TextView mTabs[];

    private HomeFragment mainFragment;

    private Btn_added_Fragment btn_addedFragment;
    private Btn_My_Fragment btn_myFragment;
    private QD_MyWorkFragment my_work_fragment;
    private Fragment[] fragments;
    /**
     * Tab just chosen in onTabClicked; it keeps its old value when an unknown id is clicked.
     */
    private int index;
    /**
     * Tab currently shown; it starts at 0 to match the fragment that initUI adds.
     */
    private int currentTabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        setTitle("我的工单");
        initUI();
        initData();
    }

    private void initData() {
        mTabs = new TextView[4];
        findViewById(R.id.recording_id);

        mTabs[0] = (TextView) findViewById(R.id.tv_my_tab_all);
        mTabs[1] = (TextView) findViewById(R.id.tv_my_tab_confirm);
        mTabs[2] = (TextView) findViewById(R.id.tv_my_tab_noconfirm);
        mTabs[3] = (TextView) findViewById(R.id.tv_my_tab_nooconfirm);
        mTabs[0].setSelected(true);
    }

    private void initUI() {
        btn_addedFragment = new Btn_added_Fragment();
        btn_myFragment = new Btn_My_Fragment();
        my_work_fragment=new QD_MyWorkFragment();

        // Slots 1 and 3 hold the same btn_addedFragment instance, so switching between those tabs
        // hides and re-shows one fragment.
        fragments = new Fragment[]{my_work_fragment, btn_addedFragment, btn_myFragment, btn_addedFragment};

        FragmentManager fManager = this.getSupportFragmentManager();
        FragmentTransaction trx = fManager.beginTransaction();

        // Only slot 0 is added at startup; the others are added the first time their tab is
        // clicked. The hide is followed by show, so the fragment ends up visible.
        trx.add(R.id.relative_my_work_tab,my_work_fragment).hide(my_work_fragment).show(my_work_fragment).commit();

    }
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_my_tab_all:
                index = 0;
                break;
            case R.id.tv_my_tab_confirm:
                index = 1;
                break;
            case R.id.tv_my_tab_noconfirm:
                index = 2;
                break;
            case R.id.tv_my_tab_nooconfirm:
                index = 3;
                break;
        }

        if (currentTabIndex != index) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(fragments[currentTabIndex]);
            // The isAdded check stops a fragment from being added twice; for example, clicking tab
            // 3 after tab 1 finds btn_addedFragment already added and only shows it.
            if (!fragments[index].isAdded()) {

                ft.add(R.id.relative_my_work_tab, fragments[index]);
            }
            ft.show(fragments[index]).commit();
        }
        // Runs even when the tab did not change; the same label is cleared and then set again, so
        // it stays selected.
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

}
