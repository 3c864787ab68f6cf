/*
 * Maps each home-pager page id to its layout. Currently the list holds only the chat room page.
 */
package com.netease.nim.demo.main.model;

import com.nortezo.qqddapp.R;

/**
 * 首页 HomeFragment 里由 MainTabFragment 承载的页面：fragmentId 标识页面，layoutId 是页面的布局
 */
public enum MainTab {
    CHAT_ROOM(R.id.chat_room_fragment, R.layout.main_tab_chat_room);

    public final int fragmentId;
    public final int layoutId;

    MainTab(int fragmentId, int layoutId) {
        this.fragmentId = fragmentId;
        this.layoutId = layoutId;
    }

    public static MainTab fromFragmentId(int fragmentId) {
        // Linear scan over the constants. It returns null when no tab has the given id.
        for (MainTab tab : values()) {
            if (tab.fragmentId == fragmentId) {
                return tab;
            }
        }
        return null;
    }
}
