/*
 * Drives the IM profile screens against an in-process IM server. STRANGER has a display name and
 * ME has none. Each test first calls signIn, which logs in and sets ME as DemoCache's account,
 * before it builds any screen. An edit is made by opening the editor from the settings screen's
 * captured intent, typing and clicking save. The test waits for the editor to finish and then
 * rebuilds the settings screen from the same intent to see the stored value. Friend adding goes
 * through UserProfileActivity: the add button and the chat button swap visibility once the server
 * answers.
 */
package com.nortezo.qqddapp.imui;

import static com.netease.nimlib.ImTestSupport.await;
import static com.netease.nimlib.ImTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileActivity;
import com.netease.nim.demo.contact.activity.UserProfileEditItemActivity;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.demo.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_OpenTaoCanWebActivity;
import com.nortezo.qqddapp.activity.QD_TaoCanWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import imserver.ImServer;
import stubserver.Store;

/** The IM profile screens: one's own profile, its real name (then the real-name gate) and phone, another user's profile: adding them as a friend, then the chat. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final String ME = "13700000009";
    private static final String STRANGER = "13900000001";

    private ImServer im;

    @Before
    public void setUp() throws Exception {
        im = ImServer.start();
        im.addUser(STRANGER, "王五", null, STRANGER);
        // ME is added with no display name, so the name shown first falls back to the account.
        im.addUser(ME, null, null, ME);
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
        im.stop();
    }

    /**
     * Every test calls this before building a screen; logout in tearDown undoes the login part.
     */
    private void signIn() throws Exception {
        login(ME, "token-9");
        DemoCache.setAccount(ME);
    }

    @Test
    public void aRealNameSavedInTheProfileIsTheDisplayNameAndLetsTheRealNameGateThrough() throws Exception {
        signIn();
        // With no name saved yet, the display name is the account string itself.
        assertEquals(ME, NimUserInfoCache.getInstance().getUserDisplayName(ME));

        Activity from = Robolectric.setupActivity(Activity.class);
        UserProfileSettingActivity.start(from, ME);
        Intent open = shadowOf(from).getNextStartedActivity();
        UserProfileSettingActivity setting = Robolectric.buildActivity(UserProfileSettingActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The nickname row shows a placeholder text while the name is unset.
        assertEquals("未填写", ((TextView) setting.findViewById(R.id.nick_value)).getText().toString());

        // The click starts the editor; its intent is read from the settings screen's shadow and
        // used to build the editor.
        setting.findViewById(R.id.nick_layout).performClick();
        Intent edit = shadowOf(setting).getNextStartedActivity();
        final UserProfileEditItemActivity editor = Robolectric.buildActivity(UserProfileEditItemActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edittext)).setText("赵六");
        editor.findViewById(R.id.save_button).performClick();
        await("the name saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The editor finishes only after the save has been answered, so finishing marks
                // the end of the round trip.
                return editor.isFinishing();
            }
        });

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The user info cache already reflects the new name without a new login.
        assertEquals("赵六", NimUserInfoCache.getInstance().getUserDisplayName(ME));
        // The original intent is reused, so this new settings screen must read the saved name
        // rather than any state left in the editor.
        UserProfileSettingActivity again = Robolectric.buildActivity(UserProfileSettingActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("赵六", ((TextView) again.findViewById(R.id.nick_value)).getText().toString());

        // The poster screen is given ME's account and the stub store's key for ME's member through
        // Preferences before it is built.
        Preferences.saveUserAccount(ME);
        Preferences.saveUserToken(Store.current().key(Store.current().member(ME)));
        final QD_TaoCanWebActivity poster = Robolectric.buildActivity(QD_TaoCanWebActivity.class).setup().get();
        poster.findViewById(R.id.img_taoCan).performClick();
        // The gate answers asynchronously, so the test polls until the poster screen has started
        // something.
        await("the real-name gate", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(poster).peekNextStartedActivity() != null;
            }
        });
        // Passing the real-name gate opens QD_OpenTaoCanWebActivity.
        assertEquals(QD_OpenTaoCanWebActivity.class.getName(), shadowOf(poster).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhoneSavedInTheProfileShowsAgainAfterSigningOutAndIn() throws Exception {
        signIn();
        // The intent is built by hand with EXTRA_ACCOUNT rather than through start(), and it is
        // reused after signing in again.
        Intent open = new Intent().putExtra("EXTRA_ACCOUNT", ME).setClassName("com.nortezo.qqddapp", UserProfileSettingActivity.class.getName());
        UserProfileSettingActivity setting = Robolectric.buildActivity(UserProfileSettingActivity.class, open).setup().get();
        setting.findViewById(R.id.phone_layout).performClick();
        final UserProfileEditItemActivity editor = Robolectric.buildActivity(UserProfileEditItemActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.edittext)).setText("13911112222");
        editor.findViewById(R.id.save_button).performClick();
        await("the phone saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        // Signing out and back in drops the session, so the phone shown later has to come back
        // from the server.
        NIMClient.getService(AuthService.class).logout();

        signIn();
        UserProfileSettingActivity again = Robolectric.buildActivity(UserProfileSettingActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13911112222", ((TextView) again.findViewById(R.id.phone_value)).getText().toString());
    }

    @Test
    public void anEmptyNameIsNotSaved() throws Exception {
        signIn();
        // Opens the editor straight away for the nickname key, with no settings screen before it.
        Intent edit = new Intent().putExtra("EXTRA_KEY", UserProfileSettingActivity.KEY_NICKNAME);
        UserProfileEditItemActivity editor = Robolectric.buildActivity(UserProfileEditItemActivity.class,
                edit.setClassName("com.nortezo.qqddapp", UserProfileEditItemActivity.class.getName())).setup().get();
        ((EditText) editor.findViewById(R.id.edittext)).setText("  ");
        editor.findViewById(R.id.save_button).performClick();
        // Runs queued main-looper work so the toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // A rejected save leaves the editor open.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aProfileAddedAsAFriendOpensTheChat() throws Exception {
        signIn();
        final UserProfileActivity stranger = openProfile(STRANGER);
        assertEquals("王五", ((TextView) stranger.findViewById(R.id.user_name)).getText().toString());
        // The chat button stays hidden while the stranger is not yet a friend.
        assertEquals(View.GONE, stranger.findViewById(R.id.begin_chat).getVisibility());

        stranger.findViewById(R.id.add_buddy).performClick();
        // The button only shows after the server accepts the request, so the test polls its
        // visibility.
        await("the friend added", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stranger.findViewById(R.id.begin_chat).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
        // Once the stranger is a friend the add button is hidden, and the chat button takes its
        // place.
        assertEquals(View.GONE, stranger.findViewById(R.id.add_buddy).getVisibility());
        stranger.findViewById(R.id.begin_chat).performClick();
        Intent chat = shadowOf(stranger).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        P2PMessageActivity session = Robolectric.buildActivity(P2PMessageActivity.class, chat).setup().get();
        // The chat screen's title is the friend's display name.
        assertEquals("王五", session.getTitle().toString());

        // On one's own profile neither adding nor chatting is offered.
        UserProfileActivity own = openProfile(ME);
        assertEquals(View.GONE, own.findViewById(R.id.add_buddy).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.begin_chat).getVisibility());
    }

    @Test
    public void anAccountTheServerDoesNotKnowIsNotAdded() throws Exception {
        signIn();
        UserProfileActivity unknown = openProfile("13600000000");
        unknown.findViewById(R.id.add_buddy).performClick();
        await("the answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf lets the check run while no toast has been shown yet.
                return "添加好友失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        // After the failure the add button is still offered.
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.add_buddy).getVisibility());
    }

    private UserProfileActivity openProfile(String account) {
        // A plain activity launches the profile so that the intent built by start() can be
        // captured and replayed.
        Activity from = Robolectric.setupActivity(Activity.class);
        UserProfileActivity.start(from, account);
        Intent open = shadowOf(from).getNextStartedActivity();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return profile;
    }
}
