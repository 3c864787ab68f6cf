/*
 * Drives the main screen's tab bar under Robolectric, with a member's account and token saved
 * first, and checks what the shop and 夺宝 tabs load into their WebViews. PostingWebView is the
 * WebView shadow, so each test can read the last URL and POST body, set canGoBack and count goBack
 * calls. Page.calls runs a bridge call on its own thread, as a page would.
 */
package com.nortezo.qqddapp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.main.activity.MainActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.fragment.DuoBaoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The 商城 and 夺宝 tabs of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class MainTabsTest {
    private MainActivity main;

    @Before
    public void openMainLoggedIn() {
        // The credentials go in before buildActivity(...).setup(), because the tabs' URLs and
        // bodies are expected to carry exactly these values.
        Preferences.saveUserAccount("13800000000");
        Preferences.saveUserToken("a1b2c3d4e5f60718293a4b5c6d7e8f90");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the tab at index i (1 is the shop and 2 is 夺宝 in these tests). It then idles the main
     * looper so the work the click posts runs before the WebView is looked up by id.
     */
    private PostingWebView tab(int i, int webViewId) {
        ((LinearLayout) main.findViewById(R.id.main_tabs)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return PostingWebView.of((WebView) main.findViewById(webViewId));
    }

    @Test
    public void shopTabPostsTheShopAndBackGoesBackInItsPage() {
        PostingWebView page = tab(1, R.id.webView);
        assertEquals("https://app.decor.example/mobile/index.php?act=shop_index_dd", page.getLastLoadedUrl());
        assertEquals("member_name=13800000000&token1=a1b2c3d4e5f60718293a4b5c6d7e8f90&qqddapp=app", page.getLastPostBody());

        page.setCanGoBack(true);
        // Only the down event is sent, and the goBack count is already 1 after it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
    }

    @Test
    public void onTheShopsWapHomeBackIsTheMainScreensOwn() {
        PostingWebView page = tab(1, R.id.webView);
        ((WebView) main.findViewById(R.id.webView)).loadUrl("https://app.decor.example/wap/");
        page.setCanGoBack(true);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, page.getGoBackInvocations());
        assertEquals(true, main.isFinishing());
    }

    @Test
    public void duoBaoTabLoadsItsPageAfterASecondAndWeChatPayAnswersNotInstalled() throws Exception {
        final PostingWebView page = tab(2, R.id.wv_duobao);
        // Nothing is loaded at the tab switch. After one second of looper time the page arrives as
        // a GET with the credentials in the query, as field token, where the shop posts token1.
        assertNull(page.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("https://app.decor-platform.example/mobile/index.php?act=indiana_login&op=app_member_login"
                + "&member_name=13800000000&token=a1b2c3d4e5f60718293a4b5c6d7e8f90&qqddapp=app", page.getLastLoadedUrl());
        // The client answers true for this outside URL, even with a null view.
        assertEquals(true, page.getWebViewClient().shouldOverrideUrlLoading(null, "https://ads.example/"));

        page.setCanGoBack(true);
        final DuoBaoFragment bridge = (DuoBaoFragment) page.getJavascriptInterface("javaObject");
        // The bridge call runs off the main thread, as from a page, and its dialog is shown once
        // Page.calls has idled the main looper.
        Page.calls(() -> bridge.javaDoItWX("{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\","
                + "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}", "indiana_pay"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未安装微信客户端!", shadowOf(dialog).getMessage().toString());
        // Confirming the not-installed dialog makes the tab go back one page in its WebView.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.getGoBackInvocations());
    }
}
