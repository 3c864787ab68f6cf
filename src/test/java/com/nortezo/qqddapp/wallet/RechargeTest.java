/*
 * Covers the recharge path against the backend replacement. Paying with the second payment method
 * leaves an unpaid recharge record and the balance unchanged. An amount above 50000 is refused by
 * a dialog before any screen starts. A WeChat recharge with no WeChat installed still records one
 * unpaid order but shows the not-installed message. recharges and WalletFlow.account read what the
 * server recorded under the store's lock.
 */
package com.nortezo.qqddapp.wallet;

import static com.nortezo.qqddapp.wallet.WalletFlow.next;
import static com.nortezo.qqddapp.wallet.WalletFlow.typeDigits;
import static com.nortezo.qqddapp.wallet.WalletFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.testutil.Net;
import com.nortezo.qqddapp.activity.RechargeActivity;
import com.nortezo.qqddapp.activity.WalletActivity;
import com.nortezo.qqddapp.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** Recharge: the order is made, the payment stand-in leaves it unpaid, the balance stays; the limit; no WeChat. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void alipayRechargeStaysUnpaid() {
        Store store = WalletFlow.newMember("13700000301", "50.00", "246801");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The balance is loaded from the server, so the test waits until it shows the seeded 50.00
        // before clicking.
        until(() -> ((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString().equals("50.00"));
        wallet.findViewById(R.id.tv_come_money).performClick();

        RechargeActivity recharge = next(wallet, RechargeActivity.class);
        TextView method = (TextView) recharge.findViewById(R.id.tv_card_name);
        // The default method label is filled in after a server answer. Waiting for it fixes the
        // label's state before the choice below.
        until(() -> method.getText().toString().equals("微信支付"));
        recharge.findViewById(R.id.rl_choose_bank).performClick();
        // The method list lives in the latest popup window; item 1 is picked and confirmed, which
        // changes the label.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_payment_method)).performItemClick(null, 1, 1);
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("支付宝", method.getText().toString());
        // settle lets any requests started so far finish before the amount is entered.
        Net.settle();
        ((EditText) recharge.findViewById(R.id.et_money)).setText("100");
        recharge.findViewById(R.id.button_next).performClick();

        WXPayEntryActivity gate = next(recharge, WXPayEntryActivity.class);
        typeDigits(gate.findViewById(R.id.trade_pw), "246801");
        // The recharge order reaches the store as exactly one record, and recharges also asserts
        // that it is unpaid.
        until(() -> recharges(store, "13700000301") == 1);
        Net.settle();

        // No further screen starts and the gate stays open, so the payment did not complete. The
        // stored balance and a fresh wallet screen both still show 50.00.
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertFalse(gate.isFinishing());
        assertEquals("50.00", WalletFlow.account(store, "13700000301").get("available_predeposit").getAsString());
        WalletActivity again = Robolectric.buildActivity(WalletActivity.class).setup().get();
        until(() -> ((TextView) again.findViewById(R.id.tv_balance)).getText().toString().equals("50.00"));
    }

    @Test
    public void overTheLimitShowsItsMessage() {
        WalletFlow.newMember("13700000302", "0.00", "246801");
        // flag 1 opens the recharge screen on its own, and settle waits for its startup requests.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        Net.settle();
        ((EditText) recharge.findViewById(R.id.et_money)).setText("50000.01");
        recharge.findViewById(R.id.button_next).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前充值金额最高限额5万\n请重新输入金额", shadowOf(dialog).getMessage().toString());
        // No activity started, so the order never reached the gate.
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    @Test
    public void wechatPayWithoutWechatSaysNotInstalled() {
        Store store = WalletFlow.newMember("13700000303", "0.00", "246801");
        // No package with the WeChat name is installed here, unlike in PaymentAnswerTest.
        Intent intent = new Intent().putExtra("flag", 3).putExtra("pdr_amount", "30").putExtra("rmb", "wxpay_app");
        WXPayEntryActivity gate = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        typeDigits(gate.findViewById(R.id.trade_pw), "246801");

        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("未安装微信客户端!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The order is still recorded once even though payment cannot start, and the balance stays
        // 0.00.
        assertEquals(1, recharges(store, "13700000303"));
        assertEquals("0.00", WalletFlow.account(store, "13700000303").get("available_predeposit").getAsString());
    }

    /** The member's recharge records, each still unpaid. */
    private static int recharges(Store store, String account) {
        // Counts the given member's recharge-type log records under the store's lock. Each must
        // have pay status 0, so any paid record fails the test inside the count.
        synchronized (store) {
            int n = 0;
            for (JsonElement e : store.section("wallet_log")) {
                JsonObject l = e.getAsJsonObject();
                if (l.get("member").getAsString().equals(account) && l.get("type").getAsString().equals("recharge")) {
                    assertEquals(0, l.get("lg_pay_status").getAsInt());
                    n++;
                }
            }
            return n;
        }
    }
}
