/*
 * Tests the trade-password flows. A member without one sets it through SMS, a first choice that
 * shows the error hint, and a confirmation. A member with one passes the gate and an SMS step to
 * change it. A refused SMS code at confirmation and a wrong password at the gate each keep the
 * user on the screen with a message. SMS codes are read from the server log with Backend.lastSms,
 * and every screen change goes through WalletFlow.next.
 */
package com.nortezo.qqddapp.wallet;

import static com.nortezo.qqddapp.wallet.WalletFlow.next;
import static com.nortezo.qqddapp.wallet.WalletFlow.typeDigits;
import static com.nortezo.qqddapp.wallet.WalletFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.testutil.Net;
import com.nortezo.qqddapp.activity.ConfirmMessageActivity;
import com.nortezo.qqddapp.activity.ConfirmTradeActivity;
import com.nortezo.qqddapp.activity.QD_PWMangerActivity;
import com.nortezo.qqddapp.activity.SetSuccessActivity;
import com.nortezo.qqddapp.activity.SiteTradeActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.wxapi.WXPayEntryActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The trade password: set the first time, changed with the old one, and the gate's answer to a wrong one. */
@RunWith(RobolectricTestRunner.class)
public class TradePasswordTest {

    @Test
    public void newUserSetsTradePasswordWithSmsCode() {
        // With a null trade password, the manager's row leads straight to the SMS step instead of
        // the gate.
        Store store = WalletFlow.newMember("13700000101", "0.00", null);
        QD_PWMangerActivity manager = Robolectric.buildActivity(QD_PWMangerActivity.class).setup().get();
        manager.findViewById(R.id.trade_pw_layout).performClick();

        // The code typed on this screen is the last one the server logged for the phone.
        ConfirmMessageActivity sms = next(manager, ConfirmMessageActivity.class);
        ((EditText) sms.findViewById(R.id.edit_message)).setText(Backend.lastSms("13700000101"));
        sms.findViewById(R.id.button_next).performClick();

        SiteTradeActivity site = next(sms, SiteTradeActivity.class);
        typeDigits(site.findViewById(R.id.psw), "123456");
        // The hint is visible right after typing, with no wait, so this check is local. The looper
        // then runs for a second of time before the second password is typed.
        assertEquals(View.VISIBLE, site.findViewById(R.id.tv_error_hint).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        typeDigits(site.findViewById(R.id.psw), "135790");

        // The confirmation screen receives the first entry and is given the same digits again.
        ConfirmTradeActivity confirm = next(site, ConfirmTradeActivity.class);
        typeDigits(confirm.findViewById(R.id.psw), "135790");
        SetSuccessActivity done = next(confirm, SetSuccessActivity.class);

        // The success screen gets flag 2, and the store now holds the new password.
        assertEquals(2, done.getIntent().getIntExtra("flag", 0));
        assertEquals("135790", WalletFlow.account(store, "13700000101").get("paypwd").getAsString());
    }

    @Test
    public void aRefusedPasswordSaysWhyAndStays() {
        WalletFlow.newMember("13700000104", "0.00", "246801");
        // The confirmation screen is started with an SMS code the server does not accept. The
        // toast wording comes from that answer, and the screen stays open.
        Intent intent = new Intent().putExtra("psw", "135790").putExtra("code", "000000");
        ConfirmTradeActivity confirm = Robolectric.buildActivity(ConfirmTradeActivity.class, intent).setup().get();
        typeDigits(confirm.findViewById(R.id.psw), "135790");
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!confirm.isFinishing());
    }

    @Test
    public void changeStartsWithTheOldPassword() {
        WalletFlow.newMember("13700000102", "0.00", "246801");
        QD_PWMangerActivity manager = Robolectric.buildActivity(QD_PWMangerActivity.class).setup().get();
        // settle lets the manager's startup requests finish before the row is clicked.
        Net.settle();
        manager.findViewById(R.id.trade_pw_layout).performClick();
        WXPayEntryActivity gate = next(manager, WXPayEntryActivity.class);
        typeDigits(gate.findViewById(R.id.trade_pw), "246801");

        // Once the old password is accepted, the gate finishes and opens the SMS step with flag 1,
        // and a six-character code is logged for the phone.
        ConfirmMessageActivity sms = next(gate, ConfirmMessageActivity.class);
        assertEquals(1, sms.getIntent().getIntExtra("flag", 0));
        assertTrue(gate.isFinishing());
        assertEquals(6, Backend.lastSms("13700000102").length());
    }

    @Test
    public void wrongPasswordOffersRetryOrForgotten() {
        WalletFlow.newMember("13700000103", "0.00", "246801");
        Intent intent = new Intent().putExtra("flag", 1);
        WXPayEntryActivity gate = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        typeDigits(gate.findViewById(R.id.trade_pw), "111111");

        // The refusal comes as a dialog. Its negative button leads to the SMS step with flag 1,
        // the same step the change flow uses.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("交易密码错误，请重试", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ConfirmMessageActivity sms = next(gate, ConfirmMessageActivity.class);
        assertEquals(1, sms.getIntent().getIntExtra("flag", 0));
    }
}
