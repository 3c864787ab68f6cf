/*
 * Opens each web screen that only posts its page, with the member that @Before logs in, and checks
 * through PostingWebView the URL posted and the exact body. The partner screen takes othername and
 * workstring extras, and these choose both its title and its form. The zero-cost screen also
 * clears a first-look flag. The last test sends two screens' recorded posts on to the running
 * backend to see that the answering page names the posted member.
 */
package com.nortezo.qqddapp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.netease.nim.demo.config.preference.Preferences;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_CommendedWebActivity;
import com.nortezo.qqddapp.activity.QD_DecorationSchoolActivity;
import com.nortezo.qqddapp.activity.QD_HumanPriceActivity;
import com.nortezo.qqddapp.activity.QD_MyTaoCanActivity;
import com.nortezo.qqddapp.activity.QD_NEWWorkWebActivity;
import com.nortezo.qqddapp.activity.QD_NewDesignWorkWebActivity;
import com.nortezo.qqddapp.activity.QD_NewFriendWorkWebActivity;
import com.nortezo.qqddapp.activity.QD_OpenKoriyasuActivity;
import com.nortezo.qqddapp.activity.QD_WebLoanActivity;
import com.nortezo.qqddapp.testutil.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The web screens that only post their page: each posts the member's name and token to its own page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class WebPagesTest {
    private static final String BODY = "member_name=13800000001&token=tk1&qqddapp=app";

    @Before
    public void logIn() {
        Preferences.saveUserAccount("13800000001");
        Preferences.saveUserToken("tk1");
    }

    /**
     * Builds the activity through setup(), by which point the screens asserted here have already
     * posted. It returns the PostingWebView of the view with webViewId.
     */
    private static PostingWebView open(Class<? extends Activity> screen, Intent intent, int webViewId) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        return PostingWebView.of((WebView) activity.findViewById(webViewId));
    }

    /**
     * Overload with a bare intent naming the screen, for screens that need no extras.
     */
    private static PostingWebView open(Class<? extends Activity> screen, int webViewId) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen), webViewId);
    }

    @Test
    public void myPackagesPostsTheMembersPackageList() {
        PostingWebView page = open(QD_MyTaoCanActivity.class, R.id.webView_my_taoCan);
        assertEquals("https://app.decoration-portal.example/shop/index.php?act=buy_dd&op=taocan_list", page.getLastLoadedUrl());
        assertEquals(BODY, page.getLastPostBody());
    }

    @Test
    public void createWorkOrderPostsTheFirstStep() {
        PostingWebView page = open(QD_NEWWorkWebActivity.class, R.id.webView_new_work);
        assertEquals("https://app.workorder.example/shop/index.php?act=buy_dd&op=buy_stepdd1", page.getLastLoadedUrl());
        assertEquals(BODY, page.getLastPostBody());
    }

    @Test
    public void createDesignOrderPostsTheDesignForm() {
        PostingWebView page = open(QD_NewDesignWorkWebActivity.class, R.id.webView_new_designwork);
        assertEquals("https://app.workorder.example/shop/index.php?act=buy_dd&op=buy_set", page.getLastLoadedUrl());
        assertEquals(BODY, page.getLastPostBody());
    }

    @Test
    public void orderForADesignerPostsTheDesignFormWithThePartner() {
        // With workstring 设计, the screen titles itself as a design order and posts the design
        // form, adding other_name between member_name and token.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QD_NewFriendWorkWebActivity.class)
                .putExtra("othername", "13900000002").putExtra("workstring", "设计");
        Activity screen = Robolectric.buildActivity(QD_NewFriendWorkWebActivity.class, intent).setup().get();
        PostingWebView page = PostingWebView.of((WebView) screen.findViewById(R.id.webView_new_friend_work));
        assertEquals("创建设计单", screen.getTitle().toString());
        assertEquals("https://app.workorder.example/shop/index.php?act=buy_dd&op=buy_set", page.getLastLoadedUrl());
        assertEquals("member_name=13800000001&other_name=13900000002&token=tk1&qqddapp=app", page.getLastPostBody());
    }

    @Test
    public void orderForATradesmanPostsTheWorkOrderForm() {
        // A trade such as 木工 gets the work-order title and the first step of the work-order form
        // instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QD_NewFriendWorkWebActivity.class)
                .putExtra("othername", "13900000003").putExtra("workstring", "木工");
        Activity screen = Robolectric.buildActivity(QD_NewFriendWorkWebActivity.class, intent).setup().get();
        PostingWebView page = PostingWebView.of((WebView) screen.findViewById(R.id.webView_new_friend_work));
        assertEquals("创建工单", screen.getTitle().toString());
        assertEquals("https://app.workorder.example/shop/index.php?act=buy_dd&op=buy_stepdd1", page.getLastLoadedUrl());
    }

    @Test
    public void loanPostsTheLoanPage() {
        PostingWebView page = open(QD_WebLoanActivity.class, R.id.webView_new_loan);
        assertEquals("https://app.shop.example/shop/index.php?act=loan&op=index", page.getLastLoadedUrl());
        assertEquals(BODY, page.getLastPostBody());
    }

    @Test
    public void designCasesPostTheCaseList() {
        PostingWebView page = open(QD_CommendedWebActivity.class, R.id.webView_commended);
        assertEquals("https://api.homedecor.example/shop/index.php?act=qqdd_cat", page.getLastLoadedUrl());
        assertEquals(BODY, page.getLastPostBody());
    }

    @Test
    public void schoolPostsItsPageWithTheFieldNameItsPageReads() {
        PostingWebView page = open(QD_DecorationSchoolActivity.class, R.id.webView_decorate_schoole);
        assertEquals("https://api.homedecor.example/shop/index.php?act=zhuangxiu", page.getLastLoadedUrl());
        // Compared in full rather than against BODY, because this page's first field name is
        // spelled differently.
        assertEquals("menber_name=13800000001&token=tk1&qqddapp=app", page.getLastPostBody());
    }

    @Test
    public void zeroCostCampaignPostsItsPageAndClearsTheRedDot() {
        PostingWebView page = open(QD_HumanPriceActivity.class, R.id.webView_humanPrice);
        assertEquals("https://qz.shop.example/mobile/zxfh", page.getLastLoadedUrl());
        assertEquals(BODY, page.getLastPostBody());
        // getBoolean defaults to true here, so false proves the screen wrote isFirstLook=false
        // into the isFirst preferences.
        assertEquals(false, RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", Context.MODE_PRIVATE).getBoolean("isFirstLook", true));
    }

    @Test
    public void maintenanceAndZeroCostPagesShowTheMemberTheyArePostedFor() throws Exception {
        // The backend starts only for this test. The account is saved again before either screen
        // is built, so both post for this member instead of the @Before one.
        Backend.start();
        Preferences.saveUserAccount("13800000000");
        Preferences.saveUserToken("a1b2c3d4e5f60718293a4b5c6d7e8f90");
        for (PostingWebView page : new PostingWebView[]{open(QD_OpenKoriyasuActivity.class, R.id.webView_koriyasu),
                open(QD_HumanPriceActivity.class, R.id.webView_humanPrice)}) {
            // Replays the screen's own POST, the recorded URL and body, over HttpURLConnection.
            // The page must answer 200 and name the member.
            HttpURLConnection c = (HttpURLConnection) new URL(page.getLastLoadedUrl()).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(page.getLastPostBody().getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
            assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("会员：13800000000"));
        }
    }
}
