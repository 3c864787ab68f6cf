/*
 * Base activity that turns on the action bar's up arrow and routes a tap on it through
 * onNavigateUpClicked, which by default behaves like the back key. It also records when it has
 * been destroyed and offers a casting findView. It can show or hide the soft keyboard for the
 * focused view. It adds a TFragment to that fragment's container unless one is already there.
 */
package com.netease.nim.uikit.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.netease.nim.uikit.common.fragment.TFragment;

/**
 * 带标题栏的界面基类：标题栏左上角返回即关闭界面
 */
public class TActionBarActivity extends AppCompatActivity {
    /**
     * Set once in onDestroy and never reset, so isDestroyedCompatible reports true from then on.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; subclasses can override
        // onNavigateUpClicked to change what it does.
        if (item.getItemId() == android.R.id.home) {
            onNavigateUpClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onNavigateUpClicked() {
        onBackPressed();
    }

    public boolean isDestroyedCompatible() {
        return destroyed;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) findViewById(resId);
    }

    protected void showKeyboard(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            // Both branches need a focused view; with nothing focused the call does nothing.
            if (getCurrentFocus() != null) {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 把 fragment 放进它的容器；容器里已有时返回已有的那个
     */
    public TFragment addFragment(TFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // The container is looked up by id, so any fragment already there is returned instead of
        // the new one, and the cast expects it to be a TFragment.
        TFragment added = (TFragment) fm.findFragmentById(fragment.getContainerId());
        if (added == null) {
            // commitAllowingStateLoss lets the add run even after state has been saved, at the
            // cost that the add can be lost if the activity is restored.
            fm.beginTransaction().add(fragment.getContainerId(), fragment).commitAllowingStateLoss();
            added = fragment;
        }
        return added;
    }
}
