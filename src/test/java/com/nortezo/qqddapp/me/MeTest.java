/*
 * Covers the "我的" and "增值服务" tabs and the screens reached from them, against the stub backend
 * started for each test. logIn only writes the saved account, token and user info, so most tests
 * run without IM. The first test signs in to IM briefly to get the member's name. tab builds a
 * fresh MainActivity, clicks a tab by its visible text and lets network calls settle. started
 * reads the next started activity from the application shadow, so it catches starts from any
 * activity and returns null when nothing started. Owner and contractor roles, a guest, referral,
 * feedback, the real-name gate and the decoration application are each checked separately.
 */
package com.nortezo.qqddapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nimlib.ImTestSupport;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.demo.main.activity.MainActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_DecorationSchoolActivity;
import com.nortezo.qqddapp.activity.QD_DecorateWebActivity;
import com.nortezo.qqddapp.activity.QD_ExtensionFormActivity;
import com.nortezo.qqddapp.activity.QD_FeedBackActivity;
import com.nortezo.qqddapp.activity.QD_MyExtensionCodeActivity;
import com.nortezo.qqddapp.activity.QD_SettingsActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidJiaActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidYiActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Net;
import com.nortezo.qqddapp.testutil.Views;
import com.nortezo.qqddapp.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import imserver.ImServer;
import stubserver.Store;

/** The "我的" and "增值服务" tabs, referral, feedback and the project decoration application. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * Stub member table and sections, fresh for each test.
     */
    private Store store;

    @Before
    public void setUp() {
        store = Backend.start();
    }

    /**
     * Builds the user info JSON by string concatenation, so account, key and role must not contain
     * quotes. Passing empty strings makes the user a guest.
     */
    private static void logIn(String account, String key, String role) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(key);
        Preferences.saveQdUserInfo("{\"result\":true,\"info\":\"登录成功\",\"datas\":{\"username\":\"" + account
                + "\",\"work\":\"\",\"key\":\"" + key + "\",\"role\":\"" + role + "\"}}");
    }

    /**
     * Each call builds a new MainActivity, so two calls in one test give separate screens.
     */
    private static View tab(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        Views.withText(root, title).performClick();
        Net.settle();
        return root;
    }

    private static String started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void meShowsTheOwnerAndTheOwnersRows() throws Exception {
        // The IM login is needed only while the tab loads the name "张三". IM is then logged out and
        // stopped, and the remaining checks read values already on screen.
        logIn("13800000000", "a1f21ceeaab95adb242958711c60b9f0", "0");
        ImServer im = ImServer.start();
        ImTestSupport.login("13800000000", "a1f21ceeaab95adb242958711c60b9f0");
        View me = tab("我的");
        assertEquals("张三", ((TextView) me.findViewById(R.id.tv_my_name)).getText().toString());
        NIMClient.getService(AuthService.class).logout();
        im.stop();
        assertEquals("敲敲号:13800000000", ((TextView) me.findViewById(R.id.tv_my_qqnumber)).getText().toString());
        // Role "0" shows "发标", shows the all-orders row and hides the work row. The contractor
        // test shows role "1" gives "竞标" with the work row shown.
        assertEquals("发标", ((TextView) me.findViewById(R.id.tv_my_bid)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.realtive_my_all_gongdan).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.realtive_my_work).getVisibility());

        me.findViewById(R.id.realtive_my_bid).performClick();
        Net.settle();
        // The bid row opens QD_MyBidJiaActivity for role "0". The next test shows it opens
        // QD_MyBidYiActivity for role "1".
        assertEquals(QD_MyBidJiaActivity.class.getName(), started());
        me.findViewById(R.id.relative_my_setting).performClick();
        assertEquals(QD_SettingsActivity.class.getName(), started());
    }

    @Test
    public void meShowsTheContractorsRows() {
        logIn("13900000000", "c3a90223846f71ed5e9f722f5adf986a", "1");
        View me = tab("我的");
        assertEquals("竞标", ((TextView) me.findViewById(R.id.tv_my_bid)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.realtive_my_work).getVisibility());
        me.findViewById(R.id.realtive_my_bid).performClick();
        Net.settle();
        assertEquals(QD_MyBidYiActivity.class.getName(), started());
    }

    @Test
    public void noScreenOpensWithoutSavedUserInfoOrAfterLeaving() {
        logIn("13800000000", "a1f21ceeaab95adb242958711c60b9f0", "0");
        // The account and token stay, but the saved user info is emptied. The clicks on the bid
        // and loan rows, and the activity's destruction before the network settles, must together
        // start no screen.
        Preferences.saveQdUserInfo("");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = main.get().getWindow().getDecorView();
        Views.withText(root, "我的").performClick();
        Net.settle();
        root.findViewById(R.id.realtive_my_bid).performClick();
        Views.withText(root, "增值服务").performClick();
        root.findViewById(R.id.realtive_added_daikuan).performClick();
        main.pause().stop().destroy();
        Net.settle();
        assertEquals(null, started());
    }

    @Test
    public void aGuestIsAskedToLogIn() {
        // Empty values make a guest. The name shows "请先登录", and the referral row sends the user to
        // LoginActivity.
        logIn("", "", "");
        View me = tab("我的");
        assertEquals("请先登录", ((TextView) me.findViewById(R.id.tv_my_name)).getText().toString());
        me.findViewById(R.id.realtive_my_extension).performClick();
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void theReferralCodeLeadsToRegistrationAndTheResultsTable() throws Exception {
        logIn("13800000000", "a1f21ceeaab95adb242958711c60b9f0", "0");
        QD_MyExtensionCodeActivity code = Robolectric.buildActivity(QD_MyExtensionCodeActivity.class).setup().get();
        Net.settle();
        // Reads the pixels of the shown QR bitmap and decodes them with ZXing. The URL must end
        // with the register op and tj_id equal to the owner's member id.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.img_extension_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(url, url.endsWith("op=register&tj_id=" + store.member("13800000000").id));

        // Posting a registration to that URL makes 13755550001 a member referred by the owner.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write("member_name=13755550001&password=abc123".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, page.getResponseCode());

        QD_ExtensionFormActivity form = Robolectric.buildActivity(QD_ExtensionFormActivity.class).setup().get();
        Net.settle();
        // The results table counts one referral. Its row masks the middle digits ("137****0001")
        // and shows getDateTimeThis(0) while the new member has not logged in.
        assertEquals("1", ((TextView) form.findViewById(R.id.extension_number)).getText().toString());
        ListView list = (ListView) form.findViewById(R.id.listview_extension);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("137****0001", ((TextView) row.findViewById(R.id.tv_extension_account)).getText().toString());
        assertEquals(TimeUtils.getDateTimeThis(0), ((TextView) row.findViewById(R.id.tv_extension_firstlogin)).getText().toString());

        // The test expects this request, with the code from store.sendSms, to set the member's
        // firstLogin. A freshly built results screen must then show that time.
        HttpURLConnection login = (HttpURLConnection) new URL(
                "http://app.homedecor.example/shop/index.php?act=qqdd_login&op=find_password").openConnection();
        login.setDoOutput(true);
        try (OutputStream out = login.getOutputStream()) {
            out.write(("member_name=13755550001&log_captcha=" + store.sendSms("13755550001")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, login.getResponseCode());
        form = Robolectric.buildActivity(QD_ExtensionFormActivity.class).setup().get();
        Net.settle();
        list = (ListView) form.findViewById(R.id.listview_extension);
        row = list.getAdapter().getView(0, null, list);
        assertEquals(TimeUtils.getDateTimeThis(store.member("13755550001").firstLogin),
                ((TextView) row.findViewById(R.id.tv_extension_firstlogin)).getText().toString());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        logIn("13800000000", "a1f21ceeaab95adb242958711c60b9f0", "0");
        QD_FeedBackActivity feedback = Robolectric.buildActivity(QD_FeedBackActivity.class).setup().get();
        // An empty text is refused locally with a toast before any request, and the filled text
        // must reach the store's "feedback" section.
        feedback.findViewById(R.id.btn_feedback_post).performClick();
        assertEquals("请输入反馈的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加更多设计师");
        feedback.findViewById(R.id.btn_feedback_post).performClick();
        Net.settle();
        assertTrue(store.section("feedback").toString().contains("希望增加更多设计师"));
    }

    @Test
    public void addedServicesOpenTheirScreensBehindTheRealNameGate() {
        logIn("13800000001", "b29c3f4f13b45d882b0cb003f63ba413", "0");
        View added = tab("增值服务");
        assertEquals(View.VISIBLE, added.findViewById(R.id.img_red_dot).getVisibility());
        added.findViewById(R.id.img_add_decorate_school).performClick();
        assertEquals(QD_DecorationSchoolActivity.class.getName(), started());

        // For this account the repair row answers with a dialog asking for a real name. Confirming
        // it and idling the looper opens UserProfileSettingActivity.
        added.findViewById(R.id.realtive_added_weixiu).performClick();
        Net.settle();
        AlertDialog gate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("填写真实姓名", shadowOf(gate).getMessage().toString());
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserProfileSettingActivity.class.getName(), started());
    }

    @Test
    public void theProjectDecorationApplicationIsCounted() {
        logIn("13800000000", "a1f21ceeaab95adb242958711c60b9f0", "0");
        QD_DecorateWebActivity apply = Robolectric.buildActivity(QD_DecorateWebActivity.class).setup().get();
        Net.settle();
        // The shown member count is read first so the test checks growth by one instead of an
        // absolute number.
        int before = Integer.parseInt(((TextView) apply.findViewById(R.id.tv_all_member)).getText().toString());
        ((EditText) apply.findViewById(R.id.et_decorate_name)).setText("张三");
        ((EditText) apply.findViewById(R.id.et_decorate_phone)).setText("1380000");
        // The 7-digit phone is refused locally with register_account_tip. Only the 11-digit retry
        // is sent, adding one entry to the "cheliang" section.
        apply.findViewById(R.id.btn_decorate_submit).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.register_account_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_decorate_phone)).setText("13800000000");
        apply.findViewById(R.id.btn_decorate_submit).performClick();
        Net.settle();
        assertEquals(before + 1, store.section("cheliang").size());
    }
}
