/*
 * Tests the login-password change screen against the stub backend. loggedIn writes the Preferences
 * and DemoCache state a login would leave, for a member whose password is abc123. The happy path
 * creates MainActivity first and keeps its controller. After a confirmed change the success
 * screen's button sends an intent back to that main screen with newIntent, and all the saved login
 * state must then read empty. The second test walks the input checks in order: each local check
 * shows its toast at once, and only the wrong old password needs a server round trip.
 */
package com.nortezo.qqddapp.login;

import static com.nortezo.qqddapp.login.Flow.awaitStarted;
import static com.nortezo.qqddapp.login.Flow.awaitToast;
import static com.nortezo.qqddapp.login.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.main.activity.MainActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.LoginPWActivity;
import com.nortezo.qqddapp.activity.SetSuccessActivity;
import com.nortezo.qqddapp.testutil.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;
import stubserver.Store;

/** Change the login password; the success screen logs out and the main screen is a guest's again. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    /**
     * The store is the stub backend's state, and the tests read member passwords from it.
     */
    private Store store;
    private Member member;

    @Before
    public void setUp() {
        store = Backend.start();
    }

    /** Logged in as the SMS login leaves it. */
    private void loggedIn(String phone) {
        // Every member starts with the password abc123, which the tests type as the old one.
        member = store.addMember(phone, "abc123", "0", "");
        Preferences.saveUserAccount(member.name);
        Preferences.saveUserToken(store.key(member));
        Preferences.saveQdUserInfo("{\"result\":true,\"datas\":{\"username\":\"" + phone + "\",\"role\":\"0\"}}");
        DemoCache.setAccount(member.name);
    }

    @Test
    public void theNewPasswordIsSavedAndTheUserIsLoggedOut() throws Exception {
        loggedIn("13712340001");
        // Main is built first and kept as a controller so the success screen's intent can be
        // delivered to this same instance later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LoginPWActivity pw = Robolectric.buildActivity(LoginPWActivity.class).setup().get();
        type(pw, R.id.old_pw, "abc123");
        type(pw, R.id.new_pw, "abc456");
        type(pw, R.id.confirm_pw, "abc456");
        pw.findViewById(R.id.button_confirm).performClick();

        // The server answers asynchronously, so the test polls until the password screen starts
        // its next screen.
        Intent success = awaitStarted(pw);
        assertEquals(SetSuccessActivity.class.getName(), success.getComponent().getClassName());
        // A flag of 1 tells the success screen that a password was changed; 0 would be the default
        // if the extra were missing.
        assertEquals(1, success.getIntExtra("flag", 0));
        assertTrue(pw.isFinishing());
        // The member object is the one the store holds, so the new password is seen here directly.
        assertEquals("abc456", member.password);

        SetSuccessActivity done = Robolectric.buildActivity(SetSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.button_success).performClick();
        assertTrue(done.isFinishing());
        // Delivers the success screen's next intent to the existing main screen, which then clears
        // the login state.
        main.newIntent(shadowOf(done).getNextStartedActivity());

        assertEquals("", Preferences.getUserAccount());
        assertEquals("", Preferences.getUserToken());
        assertEquals("", Preferences.getQdUserInfo());
        assertEquals("", DemoCache.getAccount());
        // The main screen stays open, now as a guest.
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void eachMistakeShowsItsMessage() throws Exception {
        loggedIn("13712340002");
        LoginPWActivity pw = Robolectric.buildActivity(LoginPWActivity.class).setup().get();
        // With every field empty, the old-password check fires first.
        pw.findViewById(R.id.button_confirm).performClick();
        assertEquals("请输入旧的登陆密码", ShadowToast.getTextOfLatestToast());
        type(pw, R.id.old_pw, "abc000");
        pw.findViewById(R.id.button_confirm).performClick();
        assertEquals("请输入新的登陆密码", ShadowToast.getTextOfLatestToast());
        type(pw, R.id.new_pw, "123456");
        // The digits-only new password is rejected before the empty confirm field is looked at, so
        // the password rule is checked before the match.
        pw.findViewById(R.id.button_confirm).performClick();
        assertEquals("密码必须为6-16位非纯数字", ShadowToast.getTextOfLatestToast());
        type(pw, R.id.new_pw, "abc456");
        type(pw, R.id.confirm_pw, "abc457");
        pw.findViewById(R.id.button_confirm).performClick();
        // These checks are local and show their toast at once, so no await is needed before this
        // point.
        assertEquals("二次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(pw, R.id.confirm_pw, "abc456");
        pw.findViewById(R.id.button_confirm).performClick();
        // Only this case reaches the server, so its toast is awaited.
        awaitToast("原密码错误");
        assertEquals("abc123", member.password);
        // A wrong old password leaves the stored password unchanged and the screen open.
        assertFalse(pw.isFinishing());
    }
}
