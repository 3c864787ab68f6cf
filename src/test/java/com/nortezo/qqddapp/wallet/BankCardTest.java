/*
 * Drives the bank-card screens against the backend replacement. One test binds a card through the
 * password gate, card number, card information and SMS steps, checks the store's card records,
 * then unbinds it. The other test checks that an unmatched card number raises the error dialog and
 * keeps the screen open. Screens are chained with WalletFlow.next, and every wait uses
 * WalletFlow.until because answers arrive on other threads.
 */
package com.nortezo.qqddapp.wallet;

import static com.nortezo.qqddapp.wallet.WalletFlow.next;
import static com.nortezo.qqddapp.wallet.WalletFlow.typeDigits;
import static com.nortezo.qqddapp.wallet.WalletFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.BankCardActivity;
import com.nortezo.qqddapp.activity.CardInformationActivity;
import com.nortezo.qqddapp.activity.CardNumberActivity;
import com.nortezo.qqddapp.activity.ConfirmMessageActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** Bank cards: bind one through the password gate, card number, card information and SMS steps; unbind it. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    @Test
    public void bindThenUnbindACard() {
        // The member has a trade password, so adding a card leads to the password gate first,
        // where the same six digits are typed.
        Store store = WalletFlow.newMember("13700000201", "0.00", "246801");
        BankCardActivity cards = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        ListView list = (ListView) cards.findViewById(R.id.list_bank_card);
        // The adapter is set only once the card list answer arrives, so the footer is checked
        // after this wait.
        until(() -> list.getAdapter() != null);
        TextView footer = (TextView) cards.findViewById(R.id.tv_add_bank);
        // With no cards the footer offers to add one. The click that follows goes to the footer's
        // parent view, not to the text.
        assertEquals("+添加银行卡", footer.getText().toString());
        ((android.view.View) footer.getParent()).performClick();

        WXPayEntryActivity gate = next(cards, WXPayEntryActivity.class);
        typeDigits(gate.findViewById(R.id.trade_pw), "246801");
        CardNumberActivity number = next(gate, CardNumberActivity.class);
        type(number, R.id.edit_card_name, "赵六");
        type(number, R.id.edit_id_number, "110101199202023456");
        type(number, R.id.edit_card_number, "6217001234567890123");
        number.findViewById(R.id.button_next).performClick();

        CardInformationActivity info = next(number, CardInformationActivity.class);
        // The bank name and card type come from the server's lookup of the typed card number, so
        // these asserts also check that lookup.
        assertEquals("中国建设银行", ((TextView) info.findViewById(R.id.tv_card_name)).getText().toString());
        assertEquals("储蓄卡", ((TextView) info.findViewById(R.id.tv_card_type)).getText().toString());
        type(info, R.id.et_phone, "13600000201");
        info.findViewById(R.id.cb_protocol).performClick();
        info.findViewById(R.id.button_next).performClick();

        ConfirmMessageActivity sms = next(info, ConfirmMessageActivity.class);
        // The confirmation screen keeps the phone's first three and last four digits and masks the
        // middle four.
        assertEquals("验证码已发送至手机：136****0201", ((TextView) sms.findViewById(R.id.tv_phone)).getText().toString());
        // The code is read back from the server log: lastSms gives the last code logged for that
        // phone since Backend first started.
        type(sms, R.id.edit_message, Backend.lastSms("13600000201"));
        sms.findViewById(R.id.button_next).performClick();
        // cardCount reads the store directly, which proves the bind reached the server before the
        // list is checked.
        until(() -> cardCount(store) == 1);

        // A cancelled result for the gate's intent makes the cards screen reload. The list then
        // counts two entries for the single stored card, and the footer switches to the unbind
        // wording.
        shadowOf(cards).receiveResult(gate.getIntent(), Activity.RESULT_CANCELED, null);
        until(() -> list.getAdapter().getCount() == 2);
        assertEquals("解除绑定的银行卡", footer.getText().toString());
        // Row 0 is built outside the list. Only the card number's last four digits appear, after
        // the masked groups.
        TextView shown = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_card_number);
        assertEquals("**** **** **** **** 0123", shown.getText().toString());

        // Clicking row 0 opens the unbind confirmation. Its positive button removes the card on
        // the server, and the footer goes back to the add wording.
        list.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> cardCount(store) == 0);
        until(() -> "+添加银行卡".equals(footer.getText().toString()));
    }

    @Test
    public void unknownCardNumberShowsTheCardDialog() {
        WalletFlow.newMember("13700000202", "0.00", "246801");
        CardNumberActivity number = Robolectric.buildActivity(CardNumberActivity.class).setup().get();
        type(number, R.id.edit_card_name, "赵六");
        type(number, R.id.edit_id_number, "110101199202023456");
        // The server cannot match a four-digit number. The dialog's text sits in its custom view's
        // tv_content, not in the dialog message.
        type(number, R.id.edit_card_number, "1234");
        number.findViewById(R.id.button_next).performClick();

        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TextView content = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_content);
        assertEquals("卡号有误，请核对后重新输入", content.getText().toString());
        assertTrue(!number.isFinishing());
    }

    /**
     * Counts the card records owned by the bind test's member only. It reads under the store's
     * lock, as WalletFlow does when it adds records, because the server works on other threads.
     */
    private static int cardCount(Store store) {
        synchronized (store) {
            int n = 0;
            for (com.google.gson.JsonElement e : store.section("wallet_cards")) {
                n += e.getAsJsonObject().get("member").getAsString().equals("13700000201") ? 1 : 0;
            }
            return n;
        }
    }

    /**
     * Plain edit fields take setText; the six-digit password box reads key presses instead, hence
     * typeDigits there.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
