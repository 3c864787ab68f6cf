/*
 * Covers the settings screen of a logged-in member. Each test starts an in-process IM server, adds
 * the PHONE user to it, and makes the app believe it is logged in. It does this by writing the
 * saved account, token and user info, setting DemoCache and logging the IM SDK in with the same
 * token. tearDown logs the SDK out before stopping the server. One test checks the shown fields,
 * the screen each row opens and cache clearing. The other checks that logout wipes every one of
 * those stored identities.
 */
package com.nortezo.qqddapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileEditItemActivity;
import com.netease.nim.demo.main.activity.AboutActivity;
import com.netease.nim.demo.main.activity.MainActivity;
import com.netease.nim.demo.main.activity.SettingsActivity;
import com.netease.nimlib.ImTestSupport;
import com.netease.nimlib.SDKState;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_FeedBackActivity;
import com.nortezo.qqddapp.activity.QD_PWMangerActivity;
import com.nortezo.qqddapp.activity.QD_SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import imserver.ImServer;

/** Settings: the member's phone, the rows' screens, clearing the cache, and logging out to a guest. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Used at once as the IM account, the saved account and the username inside the saved user
     * info, so all three agree.
     */
    private static final String PHONE = "13712340201";
    private ImServer im;

    @Before
    public void setUp() throws Exception {
        // The server must be running, and the user added, before ImTestSupport.login at the end of
        // setUp can succeed.
        im = ImServer.start();
        im.addUser(PHONE, "赵六", null, PHONE);
        Preferences.saveUserAccount(PHONE);
        Preferences.saveUserToken("key-201");
        // Only username and role are put in the saved user info, which is as much as these screens
        // are given.
        Preferences.saveQdUserInfo("{\"result\":true,\"datas\":{\"username\":\"" + PHONE + "\",\"role\":\"0\"}}");
        DemoCache.setAccount(PHONE);
        ImTestSupport.login(PHONE, "key-201");
    }

    @After
    public void tearDown() {
        // Logging out before stopping the server keeps the SDK from carrying a logged-in state
        // into the next test.
        NIMClient.getService(AuthService.class).logout();
        im.stop();
    }

    /**
     * Clicks one row and returns the class of the activity it started. getNextStartedActivity
     * takes that Intent off the queue, so each call sees only its own click. A row that starts
     * nothing makes the call throw a NullPointerException.
     */
    private static String startedBy(QD_SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsThePhoneOpensEachRowAndClearsTheCache() throws Exception {
        // Writes a 300 KB file into the cache directory so the shown cache size is not empty and
        // must change once the cache is cleared.
        File junk = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "junk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[300 * 1024]);
        }
        final QD_SettingsActivity settings = Robolectric.buildActivity(QD_SettingsActivity.class).setup().get();
        // The phone number is filled in after setup returns, so the test polls with
        // ImTestSupport.await instead of asserting immediately.
        ImTestSupport.await("the phone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PHONE.equals(((TextView) settings.findViewById(R.id.tv_settings_phone)).getText().toString());
            }
        });
        assertEquals("V2.4.1", ((TextView) settings.findViewById(R.id.tv_settings_version)).getText().toString());
        assertEquals("退出登录", ((Button) settings.findViewById(R.id.settings_button_logout)).getText().toString());

        settings.findViewById(R.id.realtive_settings_phone).performClick();
        Intent phone = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserProfileEditItemActivity.class.getName(), phone.getComponent().getClassName());
        // The phone row opens the generic edit screen, with EXTRA_KEY set to 4 to choose what it
        // edits.
        assertEquals(4, phone.getIntExtra("EXTRA_KEY", -1));
        assertEquals(QD_PWMangerActivity.class.getName(), startedBy(settings, R.id.realtive_settings_change_password));
        assertEquals(SettingsActivity.class.getName(), startedBy(settings, R.id.realtive_settings_chitchat));
        assertEquals(QD_FeedBackActivity.class.getName(), startedBy(settings, R.id.realtive_settings_feedback));
        assertEquals(AboutActivity.class.getName(), startedBy(settings, R.id.realtive_settings_about));

        TextView cache = (TextView) settings.findViewById(R.id.tv_settings_cache);
        String before = cache.getText().toString();
        settings.findViewById(R.id.realtive_settings_cache).performClick();
        // Confirms the clear dialog. Idling the main looper then runs the posted work, so the
        // toast and the new size exist before they are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
        // Compared with the earlier label rather than a fixed text, so the test does not depend on
        // how sizes are formatted.
        assertNotEquals(before, cache.getText().toString());
        assertTrue(!junk.exists());
    }

    @Test
    public void logoutMakesTheUserAGuest() throws Exception {
        // MainActivity is built first so the Intent that logout starts can be delivered to it
        // through newIntent, as a running app would receive it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        QD_SettingsActivity settings = Robolectric.buildActivity(QD_SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_button_logout).performClick();
        assertTrue(settings.isFinishing());
        main.newIntent(shadowOf(settings).getNextStartedActivity());

        // After logout the saved values read back as empty strings, not null. The SDK reports
        // UNLOGIN and DemoCache holds an empty account.
        assertEquals("", Preferences.getUserAccount());
        assertEquals("", Preferences.getUserToken());
        assertEquals("", Preferences.getQdUserInfo());
        assertEquals(StatusCode.UNLOGIN, SDKState.getStatus());
        assertEquals("", DemoCache.getAccount());
    }
}
