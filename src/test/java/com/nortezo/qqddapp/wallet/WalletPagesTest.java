/*
 * Opens the older wallet screen for a new member and taps the predeposit row, which must open a
 * web screen whose title names that row. The page's javaObject bridge is then called with an
 * Alipay order string. The result must come back to the page as an app_return script, with a
 * failure toast shown.
 */
package com.nortezo.qqddapp.wallet;

import static com.nortezo.qqddapp.wallet.WalletFlow.next;
import static com.nortezo.qqddapp.wallet.WalletFlow.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_MyWalletActivity;
import com.nortezo.qqddapp.activity.QD_MyWallet_Shop_Activity;
import com.nortezo.qqddapp.java.MyJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The wallet web pages: a row opens its page by type; the page's Alipay call comes back unpaid to the page. */
@RunWith(RobolectricTestRunner.class)
public class WalletPagesTest {

    @Test
    public void predepositPagePaysThroughAlipayUnpaid() {
        WalletFlow.newMember("13700000801", "0.00", null);
        QD_MyWalletActivity wallet = Robolectric.buildActivity(QD_MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.realtive_my_wallet_yuCunKuan).performClick();

        // The title is checked to confirm the row opened the predeposit page and not another
        // wallet page.
        QD_MyWallet_Shop_Activity page = next(wallet, QD_MyWallet_Shop_Activity.class);
        assertEquals("预存款", page.getTitle().toString());
        WebView web = (WebView) page.findViewById(R.id.webView_wallet);
        MyJavascriptInterface bridge = (MyJavascriptInterface) shadowOf(web).getJavascriptInterface("javaObject");
        bridge.javaDoIt("partner=\"2088000000000000\"&out_trade_no=\"Y1\"&total_fee=\"10.00\"", "yck");

        // The answer arrives after the call returns, so until polls the WebView shadow's last
        // loaded URL for the javascript: callback the screen sends.
        until(() -> "javascript:app_return('','6001')".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
