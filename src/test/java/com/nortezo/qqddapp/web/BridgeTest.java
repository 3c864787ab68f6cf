/*
 * Checks the javaObject bridge on each web screen. logIn stores an account and token before every
 * test, and PostingWebView, registered as the WebView shadow, records the loaded URL, the POST
 * body, the registered interfaces and goBack calls. Bridge methods are invoked through Page.calls,
 * and the script the screen sends back is read with Page.awaitScript. The tests cover the URL and
 * body each screen loads, the login hand-off, the Alipay and WeChat answers, link filtering in the
 * WebViewClient, and a pay result stored on the application reaching the page on resume.
 */
package com.nortezo.qqddapp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LoginActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_MyWorkWebActivity;
import com.nortezo.qqddapp.activity.QD_OpenTaoCanWebActivity;
import com.nortezo.qqddapp.activity.QD_ShopActivity;
import com.nortezo.qqddapp.activity.QD_ShouyeBannerActivity;
import com.nortezo.qqddapp.java.CombankDroid;
import com.nortezo.qqddapp.java.MyJavascriptInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The pages' bridge (javaObject) on each screen that registers it; payment answers come from the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class BridgeTest {
    private static final String ACCOUNT = "13800000000";
    private static final String TOKEN = "a1b2c3d4e5f60718293a4b5c6d7e8f90";
    /**
     * The exact form body a logged-in screen must post, with its fields in this order.
     */
    private static final String BODY = "member_name=" + ACCOUNT + "&token=" + TOKEN + "&qqddapp=app";
    /**
     * The WeChat order JSON passed to javaDoItWX; the tests check only the not-installed dialog
     * and the toast, not its fields.
     */
    private static final String WX_ORDER = "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\","
            + "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\",\"order_id\":\"77\"}";

    /**
     * Runs before each test so every screen starts logged in; the guest test overwrites both
     * values with empty strings.
     */
    @Before
    public void logIn() {
        Preferences.saveUserAccount(ACCOUNT);
        Preferences.saveUserToken(TOKEN);
    }

    private static PostingWebView page(Activity screen, int webViewId) {
        // Wraps the screen's WebView, found by id, to read what it recorded.
        return PostingWebView.of((WebView) screen.findViewById(webViewId));
    }

    private static MyJavascriptInterface bridge(PostingWebView page) {
        // Throws ClassCastException if the object under javaObject is not a MyJavascriptInterface.
        return (MyJavascriptInterface) page.getJavascriptInterface("javaObject");
    }

    @Test
    public void workOrdersOfAnOwnerPostTheOwnersListAndAlipayAnswersUnpaidToThePage() throws Exception {
        // With role "0" the screen must load the list URL with an extra group parameter; role "1"
        // in the next test loads the same URL without it.
        Preferences.saveQdUserInfo("{\"result\":true,\"datas\":{\"role\":\"0\"}}");
        QD_MyWorkWebActivity screen = Robolectric.buildActivity(QD_MyWorkWebActivity.class).setup().get();
        PostingWebView page = page(screen, R.id.webView_my_work);
        assertEquals("https://app.shop.example/shop/index.php?act=buy_dd&op=buy_dd_all&group=4654", page.getLastLoadedUrl());
        assertEquals(BODY, page.getLastPostBody());

        final MyJavascriptInterface bridge = bridge(page);
        Page.calls(() -> bridge.javaDoIt("partner=\"1\"&out_trade_no=\"9\"", "dd"));
        // The Alipay result reaches the page as app_return with an empty first argument.
        assertEquals("javascript:app_return('','6001')", Page.awaitScript(page, "javascript:app_return"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void workOrdersOfATradesmanPostTheWholeList() {
        Preferences.saveQdUserInfo("{\"result\":true,\"datas\":{\"role\":\"1\"}}");
        QD_MyWorkWebActivity screen = Robolectric.buildActivity(QD_MyWorkWebActivity.class).setup().get();
        assertEquals("https://app.shop.example/shop/index.php?act=buy_dd&op=buy_dd_all", page(screen, R.id.webView_my_work).getLastLoadedUrl());
    }

    @Test
    public void packagePageAsksWhetherAlipayIsInstalledAndWeChatPayEndsOnNotInstalled() throws Exception {
        QD_OpenTaoCanWebActivity screen = Robolectric.buildActivity(QD_OpenTaoCanWebActivity.class).setup().get();
        PostingWebView page = page(screen, R.id.webView_taoCao);
        assertEquals("https://app.mall.example/shop/index.php?act=qqdd_appfujin&op=taocan", page.getLastLoadedUrl());
        assertEquals(BODY, page.getLastPostBody());

        final MyJavascriptInterface bridge = bridge(page);
        Page.calls(() -> bridge.javaDoItWap("", "tc"));
        // javaDoItWap answers through alipay_app instead of app_return.
        assertEquals("javascript:alipay_app('0')", Page.awaitScript(page, "javascript:alipay_app"));

        // canGoBack is forced true so a goBack after the dialog can be counted.
        page.setCanGoBack(true);
        Page.calls(() -> bridge.javaDoItWX(WX_ORDER, "tc"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未安装微信客户端!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any main-looper work from the click run before the goBack count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.getGoBackInvocations());
    }

    @Test
    public void loginHandOffSendsAccountAndTokenBackToThePage() throws Exception {
        QD_OpenTaoCanWebActivity screen = Robolectric.buildActivity(QD_OpenTaoCanWebActivity.class).setup().get();
        PostingWebView page = page(screen, R.id.webView_taoCao);
        final MyJavascriptInterface bridge = bridge(page);
        Page.calls(() -> bridge.javatTaocan("", ""));
        // The hand-off answers with javatTaocan2 carrying '1', the stored account and the stored
        // token, compared as exact text.
        assertEquals("javascript:javatTaocan2('1','" + ACCOUNT + "','" + TOKEN + "')", page.getLastLoadedUrl());
    }

    @Test
    public void loginHandOffOpensTheLoginForAGuest() throws Exception {
        // Empty account and token make the hand-off start LoginActivity instead of sending the
        // script.
        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
        QD_OpenTaoCanWebActivity screen = Robolectric.buildActivity(QD_OpenTaoCanWebActivity.class).setup().get();
        final MyJavascriptInterface bridge = bridge(page(screen, R.id.webView_taoCao));
        Page.calls(() -> bridge.javatTaocan("", ""));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bannerPageTakesTheLoginHandOffToo() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.nortezo.qqddapp", QD_ShouyeBannerActivity.class.getName())
                .putExtra("bannerurl", "https://app.shop.example/shop/templates/default/anxin/index.php");
        QD_ShouyeBannerActivity screen = Robolectric.buildActivity(QD_ShouyeBannerActivity.class, intent).setup().get();
        PostingWebView page = page(screen, R.id.webView);
        final MyJavascriptInterface bridge = bridge(page);
        Page.calls(() -> bridge.javatTaocan("", ""));
        assertEquals("javascript:javatTaocan2('1','" + ACCOUNT + "','" + TOKEN + "')", page.getLastLoadedUrl());
        assertEquals(BODY, page.getLastPostBody());
        WebViewClient client = page.getWebViewClient();
        // The client lets the WebView load the shop's own https pages (false) and intercepts other
        // hosts and http links to that same host (true).
        assertFalse(client.shouldOverrideUrlLoading(null, "https://app.shop.example/shop/index.php?act=buy_dd"));
        assertTrue(client.shouldOverrideUrlLoading(null, "https://ads.example/"));
        assertTrue(client.shouldOverrideUrlLoading(null, "http://app.shop.example/shop/index.php?act=buy_dd"));
    }

    @Test
    public void anHttpBannerOpensWithoutTheMembersLogin() {
        // An http banner URL must be loaded as it is, with no login body posted.
        Intent intent = new Intent().putExtra("bannerurl", "http://app.shop.example/banner/spring.html");
        QD_ShouyeBannerActivity screen = Robolectric.buildActivity(QD_ShouyeBannerActivity.class, intent).setup().get();
        PostingWebView page = page(screen, R.id.webView);
        assertEquals("http://app.shop.example/banner/spring.html", page.getLastLoadedUrl());
        assertNull(page.getLastPostBody());
    }

    @Test
    public void aWeChatPayAnswerStoredWhileAwayReachesThePageOnReturn() {
        Intent banner = new Intent().putExtra("bannerurl", "https://app.shop.example/shop/templates/default/anxin/index.php");
        // The same stored answer must reach the page on all three screens; the banner screen needs
        // an https banner URL to be built this way.
        assertEquals("javascript:app_return('77','-2')", payAnswerOnReturn(QD_OpenTaoCanWebActivity.class, new Intent(), R.id.webView_taoCao));
        assertEquals("javascript:app_return('77','-2')", payAnswerOnReturn(QD_ShouyeBannerActivity.class, banner, R.id.webView));
        assertEquals("javascript:app_return('77','-2')", payAnswerOnReturn(QD_MyWorkWebActivity.class, new Intent(), R.id.webView_my_work));
    }

    /**
     * Stops the screen, stores the order id and pay code on the application, then starts and
     * resumes it again. It returns the last URL the page loaded, which should be the app_return
     * script the screen sent on resume.
     */
    private static String payAnswerOnReturn(Class<? extends Activity> type, Intent intent, int webViewId) {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        CombankDroid app = (CombankDroid) screen.get().getApplication();
        screen.pause().stop();
        app.setOrder_id("77");
        app.setPaycode(-2);
        screen.start().resume();
        return page(screen.get(), webViewId).getLastLoadedUrl();
    }

    @Test
    public void oldShopScreenTakesItsPagesPayCallsAndBackClosesIt() throws Exception {
        QD_ShopActivity screen = Robolectric.buildActivity(QD_ShopActivity.class).setup().get();
        PostingWebView page = page(screen, R.id.webView);
        // This screen sends the credentials in the query string of a GET rather than as a POST
        // body.
        assertEquals("https://mall.example/mobile/index.php?act=indiana_login&op=app_member_login"
                + "&member_name=" + ACCOUNT + "&token=" + TOKEN + "&qqddapp=app", page.getLastLoadedUrl());

        final MyJavascriptInterface bridge = bridge(page);
        Page.calls(() -> bridge.javaDoItWX(WX_ORDER, "indiana_pay"));
        assertEquals("正常调起支付", ShadowToast.getTextOfLatestToast());
        Page.calls(() -> bridge.javaDoIt("out_trade_no=\"9\"", "indiana_pay"));
        // The Alipay answer comes back later, so the test polls for up to 500 × 10 ms, about five
        // seconds, idling the main looper on each step so the toast can post.
        for (int i = 0; i < 500 && !"支付失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Back is sent as a full press, down then up; the screen must then be finishing rather
        // than still open.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
