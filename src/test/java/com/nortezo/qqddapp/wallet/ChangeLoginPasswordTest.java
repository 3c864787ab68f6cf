/*
 * Exercises the change-password screen directly. A confirmation that differs from the new password
 * is refused with a toast; a matching pair then closes the screen, and the store holds the new
 * password.
 */
package com.nortezo.qqddapp.wallet;

import static com.nortezo.qqddapp.wallet.WalletFlow.until;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_Change_PasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The older change-password screen (nothing in the app starts it): its checks, then the change. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLoginPasswordTest {

    @Test
    public void mismatchIsRefusedThenTheNewPasswordIsSaved() {
        // A null trade password is enough here because only the login password changes.
        Store store = WalletFlow.newMember("13700000701", "0.00", null);
        QD_Change_PasswordActivity screen = Robolectric.buildActivity(QD_Change_PasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edittext_password)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.edittext_password_confirm)).setText("newpass2");
        // The save action is the action bar's custom view. The mismatch toast is asserted without
        // waiting, so this check runs on the main thread before any request.
        screen.getSupportActionBar().getCustomView().performClick();
        assertEquals("二次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edittext_password_confirm)).setText("newpass1");
        screen.getSupportActionBar().getCustomView().performClick();
        // The screen finishes only after the server's answer, so the toast and the stored password
        // are read after this wait.
        until(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", store.member("13700000701").password);
    }
}
