/*
 * Logs a member in by SMS code, starting from the "no password" link on the login screen. Each
 * test starts the stub backend, whose Store seeds members, and an IM server, because a successful
 * login also signs in to IM. The send button needs both a phone number and an image captcha. The
 * captcha is read from the log after a mark taken before the screen opens, and the SMS code comes
 * from Backend.lastSms. The first test follows the path to MainActivity and checks the saved
 * identity. The second checks the local refusals and a wrong code.
 */
package com.nortezo.qqddapp.login;

import static com.nortezo.qqddapp.login.Flow.awaitCaptcha;
import static com.nortezo.qqddapp.login.Flow.awaitStarted;
import static com.nortezo.qqddapp.login.Flow.awaitToast;
import static com.nortezo.qqddapp.login.Flow.logMark;
import static com.nortezo.qqddapp.login.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.demo.main.activity.MainActivity;
import com.netease.nimlib.SDKState;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_LoginSMSActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.util.TimeButton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import imserver.ImServer;
import stubserver.Member;
import stubserver.Store;

/** Log in by SMS code from the login screen's "no password" link, and land on the main screen logged in. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    /**
     * Stub member table, fresh for each test.
     */
    private Store store;
    /**
     * IM server stopped in tearDown after the SDK logs out.
     */
    private ImServer im;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        im = ImServer.start();
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
        im.stop();
    }

    /**
     * Clicks the link, asserts that it targets QD_LoginSMSActivity, and builds that activity from
     * the very Intent the login screen fired.
     */
    private QD_LoginSMSActivity openSmsLogin(LoginActivity login) {
        login.findViewById(R.id.tv_login_qd_nopassword).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(QD_LoginSMSActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(QD_LoginSMSActivity.class, next).setup().get();
    }

    @Test
    public void aMemberLogsInByTheCodeFromTheServerLog() throws Exception {
        // addMember takes phone, password, role and work. member.name is the phone number, and
        // member.key is the token that login should save.
        Member member = store.addMember("13712340101", "abc123", "1", "木工");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity.start(main.get());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main.get()).getNextStartedActivity())
                .setup().get();
        // The mark is taken before the SMS screen opens and is passed to awaitCaptcha. The captcha
        // lookup therefore starts at this point of the log and cannot pick up an earlier one.
        long mark = logMark();
        QD_LoginSMSActivity sms = openSmsLogin(login);

        String captcha = awaitCaptcha(mark);
        TimeButton send = (TimeButton) sms.findViewById(R.id.btn_loginsms_sms);
        type(sms, R.id.edit_loginsms_account, member.name);
        // With only the phone filled the send button stays disabled, and it turns on once the
        // captcha is typed.
        assertFalse(send.isEnabled());
        type(sms, R.id.edit_loginsms_sms_check, captcha);
        assertTrue(send.isEnabled());
        send.performClick();
        awaitToast("验证码已发送，请注意查收");

        type(sms, R.id.edit_loginsms_sms, Backend.lastSms(member.name));
        sms.findViewById(R.id.tv_loginsms).performClick();
        // awaitStarted waits for the screen the login response starts. It must be MainActivity,
        // with this screen finishing and the SDK reporting LOGINED.
        Intent landing = awaitStarted(sms);
        assertEquals(MainActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(sms.isFinishing());
        assertEquals(StatusCode.LOGINED, SDKState.getStatus());

        // Delivers the landing Intent to the running MainActivity before the saved account, token,
        // cache and role are checked.
        main.newIntent(landing);
        assertEquals(member.name, Preferences.getUserAccount());
        assertEquals(member.key, Preferences.getUserToken());
        assertEquals(member.name, DemoCache.getAccount());
        assertEquals("1", new JSONObject(Preferences.getQdUserInfo()).getJSONObject("datas").getString("role"));
    }

    @Test
    public void emptyFieldsAndAWrongCodeShowTheirMessages() throws Exception {
        // Role "0" with empty work. The member exists so that only the code, and not the phone, is
        // wrong.
        store.addMember("13712340102", "abc123", "0", "");
        QD_LoginSMSActivity sms = openSmsLogin(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // An empty form shows the phone tip first. With a phone but no code it shows "请输入验证码", and
        // both are checked before any request.
        sms.findViewById(R.id.tv_loginsms).performClick();
        assertEquals(sms.getString(R.string.register_account_tip), ShadowToast.getTextOfLatestToast());

        type(sms, R.id.edit_loginsms_account, "13712340102");
        sms.findViewById(R.id.tv_loginsms).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(sms, R.id.edit_loginsms_sms, "000000");
        sms.findViewById(R.id.tv_loginsms).performClick();
        awaitToast("短信验证码错误");
        assertFalse(sms.isFinishing());
        // Nothing was ever saved in this test, so the account reads null. After a logout it would
        // read back as "".
        assertEquals(null, Preferences.getUserAccount());
    }
}
