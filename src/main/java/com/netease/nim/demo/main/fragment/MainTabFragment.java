/*
 * Base class for pages inside the home pager. The layout comes from the MainTab that matches the
 * fragment's container id, and the subclass's onInit runs once, on the first onCurrent after the
 * view exists.
 */
package com.netease.nim.demo.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.demo.main.model.MainTab;
import com.netease.nim.uikit.common.fragment.TFragment;

/**
 * 首页里的一页：布局取自它的 MainTab，第一次成为当前页时 onInit
 */
public abstract class MainTabFragment extends TFragment {
    private boolean loaded = false;

    protected abstract void onInit();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(MainTab.fromFragmentId(getContainerId()).layoutId, container, false);
    }

    public void onCurrent() {
        // If called before the view exists, loaded stays false, so a later call can still run
        // onInit. Each instance initialises at most once.
        if (!loaded && getView() != null) {
            loaded = true;
            onInit();
        }
    }
}
