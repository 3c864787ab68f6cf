/*
 * Opens DuoBaoActivity with a stored account and token and checks its title. The WebView must load
 * nothing at first, then load the login URL with the credentials in its query once the main looper
 * has advanced a second. It also checks which links the WebViewClient intercepts. Last, a WeChat
 * pay call made on the activity itself, with no WeChat client present, must show the not-installed
 * dialog, and its button must make the page go back exactly once.
 */
package com.nortezo.qqddapp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.netease.nim.demo.config.preference.Preferences;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.DuoBaoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The 夺宝 screen (from the Me tab's shop row): its page, and WeChat pay called from it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class DuoBaoScreenTest {

    @Test
    public void loadsTheIndianaPageAndAWeChatPayCallEndsOnNotInstalled() throws Exception {
        Preferences.saveUserAccount("13800000000");
        Preferences.saveUserToken("a1b2c3d4e5f60718293a4b5c6d7e8f90");
        final DuoBaoActivity screen = Robolectric.buildActivity(DuoBaoActivity.class).setup().get();
        PostingWebView page = PostingWebView.of((WebView) screen.findViewById(R.id.wv_duobao));
        assertEquals("安心保险", screen.getTitle().toString());
        // Nothing is loaded during setup; the load is posted with a delay.
        assertNull(page.getLastLoadedUrl());
        // idleFor runs the delayed tasks due within one second, so the login URL must be loaded by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("https://app.mall.example/mobile/index.php?act=indiana_login&op=app_member_login"
                + "&member_name=13800000000&token=a1b2c3d4e5f60718293a4b5c6d7e8f90&qqddapp=app", page.getLastLoadedUrl());
        // Pages on the mall host are left to the WebView (false); other hosts are intercepted
        // (true).
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(null, "https://app.mall.example/mobile/index.php?act=indiana"));
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(null, "https://ads.example/"));

        page.setCanGoBack(true);
        // javaDoItWX is called on the activity itself, not on a bridge object.
        Page.calls(() -> screen.javaDoItWX("{\"retcode\":-1}", "indiana_pay"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未安装微信客户端!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one goBack: the dialog's button takes the page back once and does not close the
        // screen.
        assertEquals(1, page.getGoBackInvocations());
    }
}
