/*
 * Covers withdrawing money from the wallet. In the full path, WalletActivity's withdraw button
 * opens RechargeActivity, the next button leads to a password gate in WXPayEntryActivity and then
 * to WithdrawActivity, and a fresh wallet screen must show the reduced balance and a new record.
 * The other tests start RechargeActivity directly with flag 2 and a balance extra, then read the
 * latest alert dialog. They cover the amount cap, a balance that is too low, an amount of only
 * ".", a missing card, and a missing trade password whose setup runs through SiteTradeActivity and
 * ConfirmTradeActivity.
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
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.testutil.Net;
import com.nortezo.qqddapp.activity.ConfirmTradeActivity;
import com.nortezo.qqddapp.activity.RechargeActivity;
import com.nortezo.qqddapp.activity.SetSuccessActivity;
import com.nortezo.qqddapp.activity.SiteTradeActivity;
import com.nortezo.qqddapp.activity.WalletActivity;
import com.nortezo.qqddapp.activity.WithdrawActivity;
import com.nortezo.qqddapp.model.TradeDetail;
import com.nortezo.qqddapp.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** Withdraw: from the seeded balance to the bound card; the checks before the password gate. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Test
    public void withdrawFromSeededBalance() {
        // Uses an account already in the store; the balance is read from the store so the expected
        // text never has to be fixed in the test.
        Store store = WalletFlow.login("13900000000");
        String before = WalletFlow.account(store, "13900000000").get("available_predeposit").getAsString();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Waits until the screen shows the store's balance, which proves the account request has
        // answered.
        until(() -> ((TextView) wallet.findViewById(R.id.tv_balance)).getText().toString().equals(before));
        wallet.findViewById(R.id.tv_to_money).performClick();

        RechargeActivity form = next(wallet, RechargeActivity.class);
        assertEquals("可用余额" + before + "元", ((TextView) form.findViewById(R.id.tv_balance)).getText().toString());
        // Lets the form's own requests finish before the amount is entered and sent.
        Net.settle();
        ((EditText) form.findViewById(R.id.et_money)).setText("100");
        form.findViewById(R.id.button_next).performClick();

        WXPayEntryActivity gate = next(form, WXPayEntryActivity.class);
        // Typing the six-digit trade password into the gate is what starts WithdrawActivity.
        typeDigits(gate.findViewById(R.id.trade_pw), "258369");
        WithdrawActivity done = next(gate, WithdrawActivity.class);
        // The amount typed as "100" is shown formatted with two decimals.
        assertEquals("￥100.00", ((TextView) done.findViewById(R.id.tv_withdraw)).getText().toString());
        assertEquals("中国工商银行(尾号3456)", ((TextView) done.findViewById(R.id.tv_card_information)).getText().toString());

        // The expected balance is the one before minus 100. setScale(2) has no rounding mode, so a
        // balance with more than two decimals would throw. For example, "500.00" gives "400.00".
        String after = new java.math.BigDecimal(before).subtract(new java.math.BigDecimal("100")).setScale(2).toPlainString();
        // A new WalletActivity loads again from the store, so it shows the balance and list after
        // the withdrawal.
        WalletActivity again = Robolectric.buildActivity(WalletActivity.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.lv_trade_detail);
        until(() -> ((TextView) again.findViewById(R.id.tv_balance)).getText().toString().equals(after)
                && list.getAdapter().getCount() > 0);
        // Row 0 is taken as the newest record, the withdrawal just made; its amount carries a
        // minus sign.
        TradeDetail.ListBean newest = (TradeDetail.ListBean) list.getAdapter().getItem(0);
        assertEquals("余额提现", newest.getLg_desc());
        assertEquals("-100.00", newest.getLg_amount());
    }

    @Test
    public void overLimitOverBalanceAndNoTradePasswordEachShowTheirMessage() {
        // This member has a trade password (third argument), so the form's checks reach the amount
        // checks.
        WalletFlow.newMember("13700000501", "300.00", "246801");
        // 60000 is over the cap named in the message; the message is compared in full, newline
        // included.
        assertEquals("当前提现金额最高限额5万\n请重新输入金额", tryWithdraw("300.00", "60000"));
        // 500 against a balance of 300.00: the message repeats the balance from the extra.
        assertEquals("余额不足,剩余300.00元", tryWithdraw("300.00", "500"));
        // no card of its own: an amount of only "." cannot be sent, and 下一步 waits for a card
        RechargeActivity noCard = Robolectric.buildActivity(RechargeActivity.class,
                new Intent().putExtra("flag", 2).putExtra("available_predeposit", "300.00")).setup().get();
        Net.settle();
        ((EditText) noCard.findViewById(R.id.et_money)).setText(".");
        assertFalse(noCard.findViewById(R.id.button_next).isEnabled());
        ((EditText) noCard.findViewById(R.id.et_money)).setText("100");
        noCard.findViewById(R.id.button_next).performClick();
        // A null next intent means the click started no screen while no card is bound.
        assertNull(shadowOf(noCard).getNextStartedActivity());

        // This member has no trade password, so the same valid amount stops at the set-password
        // dialog instead.
        WalletFlow.newMember("13700000502", "300.00", null);
        RechargeActivity form = Robolectric.buildActivity(RechargeActivity.class,
                new Intent().putExtra("flag", 2).putExtra("available_predeposit", "300.00")).setup().get();
        Net.settle();
        ((EditText) form.findViewById(R.id.et_money)).setText("100");
        form.findViewById(R.id.button_next).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先设置交易密码", shadowOf(dialog).getMessage().toString());
        // "设置" goes straight to the password screens, without an SMS code, as for a first password
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SiteTradeActivity site = next(form, SiteTradeActivity.class);
        typeDigits(site.findViewById(R.id.psw), "975310");
        // The second screen takes the same six digits again; only a matching entry leads on to
        // SetSuccessActivity.
        ConfirmTradeActivity confirm = next(site, ConfirmTradeActivity.class);
        typeDigits(confirm.findViewById(R.id.psw), "975310");
        next(confirm, SetSuccessActivity.class);
    }

    @Test
    public void noCardAsksToBindOne() {
        WalletFlow.newMember("13700000503", "300.00", "246801");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.findViewById(R.id.tv_to_money).performClick();

        // The bind-card dialog comes only after the screen's requests answer, so the test polls
        // for it.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先绑定银行卡", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A default of 0 makes a missing flag extra fail; the bind path must pass 1.
        assertEquals(1, next(wallet, WXPayEntryActivity.class).getIntent().getIntExtra("flag", 0));
    }

    /**
     * Each call builds a fresh form with the given balance as its extra, enters the sum, clicks
     * next and returns the latest alert's message.
     */
    private static String tryWithdraw(String balance, String sum) {
        RechargeActivity form = Robolectric.buildActivity(RechargeActivity.class,
                new Intent().putExtra("flag", 2).putExtra("available_predeposit", balance)).setup().get();
        Net.settle();
        ((EditText) form.findViewById(R.id.et_money)).setText(sum);
        form.findViewById(R.id.button_next).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
