/*
 * Chat settings screen with a single switch for new-message notifications.
 */
package com.netease.nim.demo.main.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.nortezo.qqddapp.R;

/**
 * 聊天设置：新消息提醒开关
 */
public class SettingsActivity extends TActionBarActivity {

    private Switch notificationToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setTitle("聊天设置");

        notificationToggle = findView(R.id.notification_toggle);
        // The stored state is applied before the listener is attached, so filling in the initial
        // value does not fire the listener or rewrite the preference.
        notificationToggle.setChecked(UserPreferences.getNotificationToggle());
        notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change is both saved for later launches and applied to the messaging SDK
                // right away through NIMClient.toggleNotification.
                UserPreferences.setNotificationToggle(isChecked);
                NIMClient.toggleNotification(isChecked);
            }
        });
    }
}
