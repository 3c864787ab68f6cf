/*
 * Registers new accounts against the stub backend that Backend.start provides. Its Store is kept
 * so that a test can check what the server actually saved. Server answers arrive asynchronously,
 * so every expected message is awaited with Flow.awaitToast rather than read at once. The SMS code
 * is taken from Backend.lastSms, the backend's record of what it sent to a phone, instead of being
 * typed as a constant.
 */
package com.nortezo.qqddapp.login;

import static com.nortezo.qqddapp.login.Flow.awaitToast;
import static com.nortezo.qqddapp.login.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.demo.main.activity.MainActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.util.TimeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Member;
import stubserver.Store;

/** Register on the login screen: role and trade, phone check, SMS code read from the server's log, register. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Stub server's member table, replaced for each test by setUp.
     */
    private Store store;

    @Before
    public void setUp() {
        store = Backend.start();
    }

    @Test
    public void aNewWorkerRegistersWithTheCodeFromTheServerLog() throws Exception {
        // Login is opened the way the app opens it. LoginActivity.start runs from MainActivity,
        // and the Intent it fires is caught from the shadow and used to build the LoginActivity
        // under test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity.start(main);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();

        // Choosing radio_regis_yi pops a trade list. Item 2 is picked and confirmed, and the test
        // later expects role "1" and work "木工" in the store.
        login.findViewById(R.id.radio_regis_yi).performClick();
        AlertDialog trades = ShadowAlertDialog.getLatestAlertDialog();
        trades.getListView().performItemClick(null, 2, 2);
        trades.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Typing a full phone number triggers a server check. A free number answers "该手机号可以注册" and
        // leaves the SMS button enabled.
        type(login, R.id.edit_register_account, "13712345678");
        awaitToast("该手机号可以注册");
        TimeButton sms = (TimeButton) login.findViewById(R.id.btn_login_sms);
        assertTrue(sms.isEnabled());
        // After sending, the button is disabled and counts down from "60秒", which blocks a second
        // send during that time.
        sms.performClick();
        awaitToast("验证码已发送，请注意查收");
        assertFalse(sms.isEnabled());
        assertEquals("60秒", sms.getText().toString());

        type(login, R.id.edit_register_password, "abc123");
        type(login, R.id.edit_register_sms, Backend.lastSms("13712345678"));
        login.findViewById(R.id.tv_register).performClick();
        awaitToast("注册成功");
        // A successful register finishes the activity. The stored member then shows the chosen
        // role, trade and password.
        assertTrue(login.isFinishing());

        Member member = store.member("13712345678");
        assertEquals("1", member.role);
        assertEquals("木工", member.work);
        assertEquals("abc123", member.password);
    }

    @Test
    public void aRegisteredPhoneIsToldSoAndAWrongCodeRegistersNothing() throws Exception {
        // Built without an Intent because this test does not depend on how login was opened.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.radio_regis_jia).performClick();
        // "13800000000" already exists in the stub store, so the server answers "该手机号已注册" instead
        // of allowing registration.
        type(login, R.id.edit_register_account, "13800000000");
        awaitToast("该手机号已注册");

        type(login, R.id.edit_register_account, "13712340000");
        awaitToast("该手机号可以注册");
        type(login, R.id.edit_register_password, "abc123");
        // "000000" is not the code the backend sent. The server rejects it, the activity stays
        // open and no member is created for the number.
        type(login, R.id.edit_register_sms, "000000");
        login.findViewById(R.id.tv_register).performClick();
        awaitToast("短信验证码错误");
        assertFalse(login.isFinishing());
        assertEquals(null, store.member("13712340000"));
    }
}
