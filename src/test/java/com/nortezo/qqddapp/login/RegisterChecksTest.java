/*
 * Drives the register panel of LoginActivity through one chain of clicks on the register button
 * and reads the latest toast after each click. Each step fixes the mistake the step before
 * reported, so the next check in the panel's order can fire. That order is role, phone, password,
 * SMS code and then the network. The same activity and its filled fields are reused throughout, so
 * the steps cannot be reordered or split into separate tests without refilling the earlier fields.
 */
package com.nortezo.qqddapp.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.netease.nim.demo.login.LoginActivity;
import com.nortezo.qqddapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The register panel's own checks, each with its message, before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class RegisterChecksTest {

    /**
     * Each click is checked before anything is sent, so the toasts appear synchronously and
     * ShadowToast can be read at once.
     */
    @Test
    public void eachMistakeShowsItsMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // With no role chosen, the role toast wins even though every field is empty, so the role
        // check comes first.
        assertEquals("请选择我要装修或者我要接活", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.radio_regis_jia).performClick();
        // "1380000" has 7 digits and is refused with register_account_tip. The 11-digit
        // "13800000000" typed next gets past this check.
        type(login, R.id.edit_register_account, "1380000");
        login.findViewById(R.id.tv_register).performClick();
        assertEquals(login.getString(R.string.register_account_tip), ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_register_account, "13800000000");
        // Five characters are refused with register_password_tip and "123456" is accepted, so the
        // boundary lies between 5 and 6 characters.
        type(login, R.id.edit_register_password, "12345");
        login.findViewById(R.id.tv_register).performClick();
        assertEquals(login.getString(R.string.register_password_tip), ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_register_password, "123456");
        login.findViewById(R.id.tv_register).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_register_sms, "1234");
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network is done last, after every field is valid, so the no-network
        // toast can only come from the final check.
        shadowOf(cm).setActiveNetworkInfo(null);
        login.findViewById(R.id.tv_register).performClick();
        assertEquals(login.getString(R.string.network_is_not_available), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets the text directly on the EditText, so no key events are simulated and any text watchers
     * see a single change.
     */
    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
