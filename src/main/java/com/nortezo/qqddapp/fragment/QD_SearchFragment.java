/*
 * Main tab that hosts QD_Search_Nearby_Fragment. Each time the tab becomes visible to the user, it
 * sends the nearby local broadcast, which QD_Nearby_Fragment receivers answer by refreshing.
 */
package com.nortezo.qqddapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.main.fragment.MainTabFragment;
import com.netease.nim.demo.main.model.MainTab;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

public class QD_SearchFragment extends MainTabFragment{
    private QD_Search_Nearby_Fragment fragment;

    public QD_SearchFragment() {
        // The container ID is taken from the chat room tab entry.
        setContainerId(MainTab.CHAT_ROOM.fragmentId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            Log.e("附近的人界面显示", "显示");
            Intent intent = new Intent("com.qqddapp.broadcast.nearby");
            LocalBroadcastManager.getInstance(NimApplication.getContext()).sendBroadcast(intent);
        } else {
            Log.e("附近的人界面隐藏", "隐藏");
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        onCurrent();
    }

    @Override
    protected void onInit() {
        addNearbyFragment();
    }

    private void addNearbyFragment() {
        fragment = new QD_Search_Nearby_Fragment();
        fragment.setContainerId(R.id.search_fragment_main);
        TActionBarActivity activity =(TActionBarActivity) getActivity();
        // The host activity must be a TActionBarActivity; the instance it returns replaces the one
        // created above.
        fragment = (QD_Search_Nearby_Fragment) activity.addFragment(fragment);
    }
}
