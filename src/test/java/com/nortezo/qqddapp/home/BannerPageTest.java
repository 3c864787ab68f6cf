/*
 * Checks the banner page screen: a member is logged in, the screen is started with a bannerurl
 * extra, and the test reads back what its WebView loaded, the JavaScript bridge it registered and
 * a flag it saved. The expected URL carries the account and token that Home.login stored, as the
 * member_name and token parameters.
 */
package com.nortezo.qqddapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_ShouyeBannerActivity;
import com.nortezo.qqddapp.java.MyJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner page: the 夺宝 login page opens with the member's name and token, the bridge is there, the 增值 dot goes. */
@RunWith(RobolectricTestRunner.class)
public class BannerPageTest {

    @Test
    public void theIndianaPageOpensWithTheMembersLogin() {
        // Logs in first so the page has an account and token to append; the role "0" goes into the
        // saved login answer.
        Home.login("13800000000", "a1f21ceeaab95adb242958711c60b9f0", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QD_ShouyeBannerActivity.class);
        intent.putExtra("bannerurl", "http://mall.example/mobile/index.php?act=indiana_login&op=app_member_login");
        QD_ShouyeBannerActivity page = Robolectric.buildActivity(QD_ShouyeBannerActivity.class, intent).setup().get();

        WebView web = (WebView) page.findViewById(R.id.webView);
        // The http extra comes back as https, with member_name, token and qqddapp=app appended in
        // that order, so any change to how the page builds its URL breaks this exact match.
        assertEquals("https://mall.example/mobile/index.php?act=indiana_login&op=app_member_login"
                + "&member_name=13800000000&token=a1f21ceeaab95adb242958711c60b9f0&qqddapp=app", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("javaObject") instanceof MyJavascriptInterface);
        // getBoolean falls back to true when the key is absent, so reading false proves that
        // opening the page wrote isFirstLook.
        assertFalse(page.getSharedPreferences("isFirst", Context.MODE_PRIVATE).getBoolean("isFirstLook", true));
    }
}
