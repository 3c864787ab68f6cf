/*
 * Drives each of the three free request forms against the stub backend. open builds a form with
 * its request id and settles the network, and send clicks submit and reads the title of the newest
 * alert dialog. sendsOnceADayAfterLogin combines the helpers. With no account it expects the login
 * prompt. With a member's token it expects one accepted send, a refused repeat, and both counters
 * up by one on a freshly opened form. The Store from setUp supplies that member's key.
 */
package com.nortezo.qqddapp.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.netease.nim.demo.config.preference.Preferences;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeDesignActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeQuoteActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_IWantDecorateActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** The free requests (报价 id 1, 量房设计 id 2, 我要装修 id 3): today's and all requests, and sending one. */
@RunWith(RobolectricTestRunner.class)
public class FreeRequestTest {
    private Store store;

    @Before
    public void setUp() {
        // Backend.start returns the store behind the stub server, and its member and key lookups
        // give a token that server accepts.
        store = Backend.start();
    }

    private static Activity open(Class<? extends Activity> form, String id) {
        Activity a = Robolectric.buildActivity(form, new Intent().putExtra("data", id)).setup().get();
        // Settling lets the pending requests answer, so the today and all counters are filled
        // before anyone reads them.
        Net.settle();
        return a;
    }

    private static String count(Activity form, int view) {
        return ((TextView) form.findViewById(view)).getText().toString();
    }

    private static String send(Activity form, int button) {
        form.findViewById(button).performClick();
        Net.settle();
        // The cast assumes the last dialog shown after a send is an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return shadowOf(dialog).getTitle().toString();
    }

    private void sendsOnceADayAfterLogin(Class<? extends Activity> form, String id, int button, String name) {
        // An empty account and token stand for a logged-out user, so the send is answered with the
        // login prompt.
        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
        assertEquals("请先登录后再申请", send(open(form, id), button));

        Preferences.saveUserAccount("13800000001");
        Preferences.saveUserToken(store.key(store.member("13800000001")));
        Activity before = open(form, id);
        int today = Integer.parseInt(count(before, R.id.tv_today_member));
        int all = Integer.parseInt(count(before, R.id.tv_all_member));
        assertEquals(name + "申请成功，客服会尽快与您联系", send(before, button));
        // A second send of the same form on the same day is refused, so only the first one is
        // counted.
        assertEquals("您今天已申请过" + name + "，请耐心等待客服联系", send(before, button));

        // A fresh form is opened to read the counts as the server now gives them. For example,
        // today 4 and all 10 before the sends must read 5 and 11 here.
        Activity after = open(form, id);
        assertEquals(String.valueOf(today + 1), count(after, R.id.tv_today_member));
        assertEquals(String.valueOf(all + 1), count(after, R.id.tv_all_member));
    }

    @Test
    public void eachFormAsksForLoginThenSendsOnceADay() {
        sendsOnceADayAfterLogin(QD_FreeQuoteActivity.class, "1", R.id.btn_quote_submit, "免费报价");
        sendsOnceADayAfterLogin(QD_FreeDesignActivity.class, "2", R.id.btn_design_submit, "免费量房设计");
        sendsOnceADayAfterLogin(QD_IWantDecorateActivity.class, "3", R.id.btn_decorate_submit, "我要装修");
    }
}
