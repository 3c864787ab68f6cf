/*
 * Checks how the payment gate reacts to two payment results: a WeChat payment answered with a
 * cancel, and a bank-card recharge answered with success. The answer fields on WXAPIFactory and
 * MobileSecurePayer are static and set per test, so they are reset after each test to keep one
 * test's answer out of the next in the same JVM.
 */
package com.nortezo.qqddapp.wallet;

import static com.nortezo.qqddapp.wallet.WalletFlow.next;
import static com.nortezo.qqddapp.wallet.WalletFlow.typeDigits;
import static com.nortezo.qqddapp.wallet.WalletFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.PaySuccessActivity;
import com.nortezo.qqddapp.util.MobileSecurePayer;
import com.nortezo.qqddapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The payment services' answers as the code handles them, with the stand-ins set by the test. */
@RunWith(RobolectricTestRunner.class)
public class PaymentAnswerTest {

    /**
     * Puts back the values under which payments stay unpaid, which RechargeTest expects.
     */
    @After
    public void unpaidAgain() {
        WXAPIFactory.payAnswer = null;
        MobileSecurePayer.retCode = "1006";
    }

    @Test
    public void wechatCancelledComesBackToTheEntryActivity() {
        WalletFlow.newMember("13700000601", "0.00", "246801");
        // A package with the WeChat package name is installed so the installed check passes;
        // without it the gate shows the not-installed dialog, as RechargeTest checks.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        WXAPIFactory.payAnswer = -2;
        // These are the same extras RechargeTest gives the gate for a WeChat recharge of 30.
        Intent intent = new Intent().putExtra("flag", 3).putExtra("pdr_amount", "30").putExtra("rmb", "wxpay_app");
        WXPayEntryActivity gate = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        typeDigits(gate.findViewById(R.id.trade_pw), "246801");

        // The cancelled answer arrives as a new start of WXPayEntryActivity. It and the gate both
        // finish, and the cancel toast is shown.
        WXPayEntryActivity answer = next(gate, WXPayEntryActivity.class);
        assertTrue(gate.isFinishing());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());
    }

    @Test
    public void paidBankCardRechargeShowsTheSuccessPage() {
        // login uses a member that is already in the store, with its own trade password, not one
        // made by newMember.
        WalletFlow.login("13900000000");
        // With this retCode the bank-card payment reports success, so the gate opens the success
        // page.
        MobileSecurePayer.retCode = "0000";
        Intent intent = new Intent().putExtra("flag", 3).putExtra("pdr_amount", "200").putExtra("rmb", "lianpay")
                .putExtra("bind_id", "1").putExtra("bank_information", "中国工商银行储蓄卡(3456)");
        WXPayEntryActivity gate = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        typeDigits(gate.findViewById(R.id.trade_pw), "258369");

        // The success page shows the amount and the bank_information extra exactly as they were
        // given to the gate.
        PaySuccessActivity paid = next(gate, PaySuccessActivity.class);
        assertEquals("您已成功充值200元", ((TextView) paid.findViewById(R.id.tv_recharge_number)).getText().toString());
        assertEquals("中国工商银行储蓄卡(3456)", ((TextView) paid.findViewById(R.id.tv_card_information)).getText().toString());
        assertTrue(gate.isFinishing());
    }
}
