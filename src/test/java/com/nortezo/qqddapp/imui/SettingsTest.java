/*
 * Covers the chat settings screen and the about screen without any server. The notification switch
 * starts checked. One click turns it off and stores false in UserPreferences, and a second
 * SettingsActivity built afterwards shows the stored value. The about screen's version text is
 * compared as a whole string.
 */
package com.nortezo.qqddapp.imui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.main.activity.AboutActivity;
import com.netease.nim.demo.main.activity.SettingsActivity;
import com.nortezo.qqddapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat settings' message notification toggle, and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theNotificationToggleIsOnByDefaultAndKeptWhenTurnedOff() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        Switch toggle = (Switch) settings.findViewById(R.id.notification_toggle);
        assertTrue(toggle.isChecked());

        // The click flips the switch, and the screen writes the new value to UserPreferences
        // before the assertion below runs.
        toggle.performClick();

        assertFalse(UserPreferences.getNotificationToggle());
        // A new activity instance can only show the switch as off by reading the stored
        // preference.
        SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
        assertFalse(((Switch) again.findViewById(R.id.notification_toggle)).isChecked());
    }

    @Test
    public void aboutShowsTheAppsVersion() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("版本：V2.4.1", ((TextView) about.findViewById(R.id.version_detail)).getText().toString());
    }
}
