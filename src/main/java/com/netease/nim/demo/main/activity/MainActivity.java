/*
 * Hosts the bottom-tab main screen and handles entering and logging out of it. start and logout
 * both deliver intents to a single reused instance. onCreate and onNewIntent first check for a
 * logout request, then build the seven tab fragments with initTabs. Clicks on the tab bar set
 * index, and setTabShow switches the visible fragment with hide/show. The public index field
 * survives a rebuild, so the same tab comes back after login or logout.
 */
package com.netease.nim.demo.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.main.fragment.HomeFragment;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.fragment.Btn_Friend_Fragment;
import com.nortezo.qqddapp.fragment.Btn_Shop_Fragment;
import com.nortezo.qqddapp.fragment.Btn_My_Fragment;
import com.nortezo.qqddapp.fragment.Btn_ShouYe_Fragment;
import com.nortezo.qqddapp.fragment.Btn_added_Fragment;
import com.nortezo.qqddapp.fragment.DuoBaoFragment;

/**
 * 主界面：底部标签切换各个 fragment
 */
public class MainActivity extends TActionBarActivity {
    private static final String EXTRA_LOGOUT = "LOGOUT";
    private static final String EXTRA_APP_QUIT = "APP_QUIT";

    /**
     * Entry i is the i-th child of the main_tabs bar and pairs with fragments[i].
     */
    private TextView mTabs[];
    private Fragment[] fragments;
    /**
     * Tab that should be shown. It is public, so other code can set it and then call setTabShow.
     */
    public int index;
    /**
     * Tab that is actually visible now. setTabShow compares it with index to decide whether a
     * fragment transaction is needed.
     */
    private int currentTabIndex;

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // With CLEAR_TOP plus SINGLE_TOP, activities above an existing MainActivity are closed and
        // that instance gets onNewIntent instead of a second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 注销：调用方已清掉 token 和登录信息，这里清掉账号，以游客身份重建各标签
     */
    public static void logout(Context context, boolean quit) {
        // This intent is only a carrier for extras; start copies them into the real intent with
        // putExtras.
        Intent extras = new Intent();
        extras.putExtra(EXTRA_LOGOUT, true);
        extras.putExtra(EXTRA_APP_QUIT, quit);
        start(context, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(R.string.app_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // When a logout asks to quit, the activity has already finished, so the tabs are not
        // built.
        if (logout(getIntent())) {
            return;
        }
        initTabs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see the latest extras rather than the
        // launch intent.
        setIntent(intent);
        if (logout(intent)) {
            return;
        }
        // 登录或注销后，各标签按新的登录状态重建
        // 附近的人等页面直接加在本界面里，也一并移除
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        // Removes every fragment in the manager, not just the tabs, so nothing from the previous
        // login state stays on screen.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                trx.remove(fragment);
            }
        }
        // Commits synchronously so the old fragments are gone before initTabs adds new ones into
        // the same container. Allowing state loss lets this run even after the state has been
        // saved.
        trx.commitNowAllowingStateLoss();
        // Rebuilds with the current index, so the user stays on the tab they had open.
        initTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 装修圈换封面的图片由 Btn_Friend_Fragment 以本界面选取，结果交还给它
        for (Fragment fragment : fragments) {
            if (fragment instanceof Btn_Friend_Fragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 注销的 intent 清掉账号；要退出时关闭界面并返回 true
     */
    private boolean logout(Intent intent) {
        // Without the LOGOUT extra this returns false and nothing is cleared. A logout without
        // quit clears the account and lets the caller rebuild the tabs.
        if (intent.getBooleanExtra(EXTRA_LOGOUT, false)) {
            // Empty strings are written both to stored preferences and to the in-memory cache, so
            // both agree the user is signed out.
            Preferences.saveUserAccount("");
            DemoCache.setAccount("");
            if (intent.getBooleanExtra(EXTRA_APP_QUIT, false)) {
                finish();
                return true;
            }
        }
        return false;
    }

    private void initTabs() {
        // Creates fresh instances on each call. The order must match the children of the tab bar,
        // because tab i shows fragments[i].
        fragments = new Fragment[]{
                new HomeFragment(),
                new Btn_Shop_Fragment(),
                new DuoBaoFragment(),
                new Btn_added_Fragment(),
                new Btn_My_Fragment(),
                new Btn_ShouYe_Fragment(),
                new Btn_Friend_Fragment(),
        };
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.main_tabs);
        mTabs = new TextView[fragments.length];
        for (int i = 0; i < mTabs.length; i++) {
            // Requires the bar to have at least as many TextView children as there are fragments,
            // since each child is cast by position.
            mTabs[i] = (TextView) tabBar.getChildAt(i);
            mTabs[i].setSelected(false);
        }
        currentTabIndex = index;
        FragmentManager fm = getSupportFragmentManager();
        // Only the starting tab is added here. The others are added the first time setTabShow
        // selects them.
        fm.beginTransaction().add(R.id.relative_main_tab, fragments[index]).commitAllowingStateLoss();
        mTabs[index].setSelected(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go first to the shop tab's static handler, but only while that tab is
        // current. A true result consumes the event.
        if (fragments[index] instanceof Btn_Shop_Fragment && Btn_Shop_Fragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onTabClicked(View view) {
        // If the clicked view is not one of the tabs, index is left unchanged and setTabShow just
        // reselects the current tab.
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] == view) {
                index = i;
            }
        }
        setTabShow();
    }

    /**
     * 显示 index 对应的标签
     */
    public void setTabShow() {
        // Worked example: current 0, clicked 2. This hides HomeFragment, adds DuoBaoFragment on
        // first use, shows it, moves the selected state from tab 0 to tab 2, and then sets
        // currentTabIndex to 2.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // Adding an already-added fragment again would fail, so only fragments that were never
            // added are added.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.relative_main_tab, fragments[index]);
            }
            trx.show(fragments[index]).commitNowAllowingStateLoss();
        }
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }
}
