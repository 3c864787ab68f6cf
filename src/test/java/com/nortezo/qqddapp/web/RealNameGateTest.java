/*
 * Checks the gate in front of two web screens. Tapping the package poster opens the package page
 * for a member whose real name the backend knows. A member without one is asked to fill it in and
 * sent to profile settings, and a guest is sent to the login. The design-case screen posts its
 * page, and its decorate button opens free decoration. Answers come back on the backend's own
 * thread, so awaitNext pumps the main looper until a screen or a dialog shows.
 */
package com.nortezo.qqddapp.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.demo.login.LoginActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_JianShanActivity;
import com.nortezo.qqddapp.activity.QD_OpenTaoCanWebActivity;
import com.nortezo.qqddapp.activity.QD_TaoCanWebActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeDecorateActivity;
import com.nortezo.qqddapp.testutil.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The package poster and the design case page: login, then the real-name check against the backend, then the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class RealNameGateTest {

    @Before
    public void startBackend() {
        // Started before every test, since the real-name answers come from this backend.
        Backend.start();
    }

    /**
     * Saves the account in Preferences and in DemoCache alike. Empty strings log in as a guest, as
     * posterOpensTheLoginForAGuest does.
     */
    private static void logIn(String account, String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
        DemoCache.setAccount(account);
    }

    /** Runs the main looper until the screen starts another one or shows a dialog other than the progress one (the backend answers on its own thread). */
    private static Intent awaitNext(Activity screen) throws InterruptedException {
        // Up to 500 rounds with a 10 ms sleep each, so about five seconds of wall time pass before
        // it gives up with null.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // && binds tighter than ||, so this reads: a started activity, or a latest dialog that
            // is an AlertDialog but not a ProgressDialog. ProgressDialog is itself an AlertDialog,
            // so the spinner shown while waiting has to be excluded.
            if (next != null || ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)) {
                // When a dialog ended the wait, next is null. Callers expecting a dialog ignore
                // the result and fetch the dialog from ShadowAlertDialog.
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * Builds a fresh package screen and taps its poster image, which is what starts the gate.
     */
    private static QD_TaoCanWebActivity tapPoster() {
        QD_TaoCanWebActivity screen = Robolectric.buildActivity(QD_TaoCanWebActivity.class).setup().get();
        screen.findViewById(R.id.img_taoCan).performClick();
        return screen;
    }

    @Test
    public void posterOpensThePackagePageForAMemberWithARealName() throws Exception {
        logIn("13800000000", "a1f21ceeaab95adb242958711c60b9f0");
        QD_TaoCanWebActivity screen = tapPoster();
        assertEquals(QD_OpenTaoCanWebActivity.class.getName(), awaitNext(screen).getComponent().getClassName());
    }

    @Test
    public void posterAsksAMemberWithoutARealNameToCompleteTheProfile() throws Exception {
        logIn("13800000001", "b29c3f4f13b45d882b0cb003f63ba413");
        QD_TaoCanWebActivity screen = tapPoster();
        awaitNext(screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("填写真实姓名", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog starts profile settings directly, so one idle is enough and no
        // further backend answer is awaited.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserProfileSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void posterOpensTheLoginForAGuest() {
        logIn("", "");
        // For a guest, the login screen is already started when the click returns, so no awaitNext
        // is used.
        QD_TaoCanWebActivity screen = tapPoster();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void designCasePostsItsPageAndDecorateLikeThisOpensFreeDecoration() throws Exception {
        logIn("13800000000", "a1f21ceeaab95adb242958711c60b9f0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QD_JianShanActivity.class).putExtra("id", "12");
        QD_JianShanActivity screen = Robolectric.buildActivity(QD_JianShanActivity.class, intent).setup().get();
        PostingWebView page = PostingWebView.of((WebView) screen.findViewById(R.id.webView));
        // The id extra "12" ends up as id=12 in the posted URL, while the body uses field token.
        assertEquals("https://app.homedecor.example/shop/index.php?act=qqdd_cat&op=content&id=12&qqddapp=app", page.getLastLoadedUrl());
        assertEquals("member_name=13800000000&token=a1f21ceeaab95adb242958711c60b9f0&qqddapp=app", page.getLastPostBody());

        screen.findViewById(R.id.btn_decoration).performClick();
        assertEquals(QD_FreeDecorateActivity.class.getName(), awaitNext(screen).getComponent().getClassName());
    }
}
