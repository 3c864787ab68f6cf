/*
 * Hosts the first bottom tab as a swipeable pager of two child pages. A static reference to the
 * live instance lets setCurrentItem switch pages from outside. The reference is set when the view
 * is created and cleared when that view is destroyed.
 */
package com.netease.nim.demo.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.demo.main.model.MainTab;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.fragment.QD_SearchFragment;

/**
 * 主界面第一个底部标签：左右滑动的几页
 */
public class HomeFragment extends TFragment {
    /**
     * Points at the instance whose view currently exists. setCurrentItem depends on it being
     * non-null.
     */
    private static HomeFragment instance;
    private ViewPager pager;
    private Fragment[] pages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_home, container, false);
        // The pages are recreated on every onCreateView, so the adapter always serves the current
        // instances.
        pages = new Fragment[]{
                new com.nortezo.qqddapp.fragment.HomeFragment(),
                new QD_SearchFragment(),
        };
        pager = (ViewPager) view.findViewById(R.id.main_tab_pager);
        // A limit equal to the page count keeps every page alive instead of destroying pages as
        // they go off screen.
        pager.setOffscreenPageLimit(pages.length);
        // Uses the child fragment manager because the pages are nested inside this fragment rather
        // than inside the activity.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        instance = this;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the reference only if it still points to this object, so a newer instance that
        // already replaced it is not wiped.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 切到找工人（附近的人）那一页
     */
    public static void setCurrentItem() {
        // Must be called while a HomeFragment view exists. It scans every page, and if several
        // pages match, the last one wins; if none match, the page stays as it is.
        for (int i = 0; i < instance.pages.length; i++) {
            if (instance.pages[i] instanceof MainTabFragment
                    && ((MainTabFragment) instance.pages[i]).getContainerId() == MainTab.CHAT_ROOM.fragmentId) {
                instance.pager.setCurrentItem(i);
            }
        }
    }
}
