/*
 * Drives the wallet screen in Robolectric against a seeded backend store. Each test first seeds
 * one member with a single paid recharge record through walletWithARecharge and opens
 * WalletActivity. It then uses the filter popup's grid either to pick a record kind or to open the
 * date dialog. Waits go through until and Net.settle, and next returns the screen a click started,
 * so each check runs only after the screen has shown the loaded data. The tests cover the balance,
 * the current-month header, the totals line, paging on pull-up, the reload after a child screen
 * returns, and which date column is hidden.
 */
package com.nortezo.qqddapp.wallet;

import static com.nortezo.qqddapp.wallet.WalletFlow.next;
import static com.nortezo.qqddapp.wallet.WalletFlow.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.TradeDetailActivity;
import com.nortezo.qqddapp.activity.WalletActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Net;
import com.nortezo.qqddapp.testutil.Screens;
import com.nortezo.qqddapp.testutil.Views;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import pullableview.PullToRefreshLayout;
import stubserver.Store;

/** The wallet: balance, this month, the records of one kind through the filter, one record's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletHistoryTest {

    /**
     * Grid position 1 filters to the recharge kind: only the one seeded recharge is left, and its
     * detail screen must echo the seeded description, amount, status and order number.
     */
    @Test
    public void filterRechargesAndOpenOne() throws Exception {
        WalletActivity wallet = walletWithARecharge("13700000401");
        TextView balance = (TextView) wallet.findViewById(R.id.tv_balance);
        // newMember seeded the balance as "0.00", so seeing it means the account request has
        // answered and the screen is filled.
        until(() -> balance.getText().toString().equals("0.00"));
        Calendar now = Calendar.getInstance();
        // The header comes from the device clock, not the seeded record: Calendar.MONTH is
        // zero-based, so a MONTH of 4 must show as 5 followed by the month sign.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
                ((TextView) wallet.findViewById(R.id.tv_date_time)).getText().toString());

        wallet.findViewById(R.id.tv_filter).performClick();
        // The filter opens a PopupWindow rather than a dialog, so the grid is reached through the
        // application shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView kinds = (GridView) popup.getContentView().findViewById(R.id.gv_filter);
        // Only the position matters here: the view argument is null and the id repeats the
        // position.
        kinds.performItemClick(null, 1, 1);
        ListView list = (ListView) wallet.findViewById(R.id.lv_trade_detail);
        until(() -> list.getAdapter().getCount() == 1);
        // Spending stays at zero and income is the seeded 88.00, because the filtered list holds
        // only the one recharge.
        assertEquals("支出￥0.00　收入￥88.00", ((TextView) wallet.findViewById(R.id.tv_trade_collect)).getText().toString());

        // The capture is taken after filtering, so the saved image shows the one-row list and its
        // totals.
        Screens.save(wallet, "wallet");
        // Row 0 is the seeded recharge, the only row left after filtering.
        list.performItemClick(null, 0, 0);
        TradeDetailActivity detail = next(wallet, TradeDetailActivity.class);
        assertEquals("支付宝充值", text(detail, R.id.tv_trade_desc));
        assertEquals("88.00", text(detail, R.id.tv_money));
        assertEquals("成功", text(detail, R.id.tv_status));
        // The order number must match the seeded lg_order_sn exactly.
        assertEquals("R20240501080000888", text(detail, R.id.tv_order_number));
    }

    /** 日期 picks a year and a month (the day column hidden, under a Chinese locale) and shows that month's history. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void aMonthPickedShowsItsHistory() throws Exception {
        WalletActivity wallet = walletWithARecharge("13700000402");
        // Lets the first load answer before the filter is used, so the later count refers to the
        // date request.
        Net.settle();
        wallet.findViewById(R.id.tv_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) popup.getContentView().findViewById(R.id.gv_filter)).performItemClick(null, 3, 3);
        // Grid position 3 opens a DatePickerDialog rather than a popup, so it is read as the
        // latest dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        // Views.all gathers the picker's NumberPicker columns in view order; under zh-rCN that
        // order is year, month, day, so index 2 is the day.
        List<NumberPicker> columns = Views.all(picker, NumberPicker.class);
        assertEquals(View.GONE, columns.get(2).getVisibility());
        // The hidden day column still follows the picker's day, so hiding it does not reset the
        // date.
        assertEquals(picker.getDayOfMonth(), columns.get(2).getValue());
        // updateDate takes a zero-based month, so 4 selects the fifth month; this matches the
        // header expected below. The day is kept as it is.
        picker.updateDate(2024, 4, picker.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = (ListView) wallet.findViewById(R.id.lv_trade_detail);
        // One row is expected for the chosen month: the seeded recharge.
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("2024年5月", text(wallet, R.id.tv_date_time));
    }

    /** Pulling up adds the next 15 records; back from a child screen the list starts again at its first page. */
    @Test
    public void loadMoreAddsThePageAndAReturnReloadsTheFirst() throws Exception {
        WalletActivity wallet = walletWithARecharge("13700000403");
        Net.settle();
        // Rows are added under the store's own lock, the same lock the seeding helper takes.
        Store store = Backend.start();
        synchronized (store) {
            for (int i = 0; i < 15; i++) {
                // Each pass deep-copies the last wallet_log row, so the new rows keep the seeded
                // member, kind and pay status. Only the id and time change, and the original row
                // is never edited in place.
                com.google.gson.JsonObject l = store.section("wallet_log").get(store.section("wallet_log").size() - 1).getAsJsonObject().deepCopy();
                l.addProperty("lg_id", "2000" + i);
                // Times step back one second per row from now, so all 15 are newer than the seeded
                // one. With 16 recharges and 15 rows per page, the first page holds 15 and the
                // seeded row waits for the second.
                l.addProperty("lg_time", String.valueOf(System.currentTimeMillis() / 1000 - i));
                store.section("wallet_log").add(l);
            }
        }
        wallet.findViewById(R.id.tv_filter).performClick();
        GridView kinds = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_filter);
        kinds.performItemClick(null, 1, 1);
        ListView list = (ListView) wallet.findViewById(R.id.lv_trade_detail);
        until(() -> list.getAdapter().getCount() == 15);
        PullToRefreshLayout ptrl = (PullToRefreshLayout) wallet.findViewById(R.id.refresh_view);
        // mListener is private, so it is read by reflection and onLoadMore is called directly in
        // place of a drag gesture.
        Field listener = PullToRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((PullToRefreshLayout.OnRefreshListener) listener.get(ptrl)).onLoadMore(ptrl);
        until(() -> list.getAdapter().getCount() == 16);
        // This click starts a child screen; receiveResult hands back RESULT_CANCELED for exactly
        // that intent. Even a cancelled result must reload page one, so the count drops from 16
        // back to 15.
        wallet.findViewById(R.id.tv_come_money).performClick();
        shadowOf(wallet).receiveResult(shadowOf(wallet).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        Net.settle();
        assertEquals(15, list.getAdapter().getCount());
    }

    /** 日期 hides the day column whatever the locale's column order (month, day, year here). */
    @Test
    public void theDateFilterHidesTheDayNotTheYear() {
        // With no locale qualifier the columns run month, day, year, so here the day is index 1
        // and the year at index 2 must stay visible.
        WalletActivity wallet = walletWithARecharge("13700000404");
        wallet.findViewById(R.id.tv_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) popup.getContentView().findViewById(R.id.gv_filter)).performItemClick(null, 3, 3);
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        List<NumberPicker> columns = Views.all(picker, NumberPicker.class);
        assertEquals(View.GONE, columns.get(1).getVisibility());
        assertEquals(View.VISIBLE, columns.get(2).getVisibility());
    }

    /** A member with one paid recharge on 2024-05-01, and the wallet screen opened. */
    private static WalletActivity walletWithARecharge(String member) {
        // The member is created with a zero balance and a null third argument; the recharge row is
        // appended under the store lock.
        Store store = WalletFlow.newMember(member, "0.00", null);
        synchronized (store) {
            com.google.gson.JsonObject l = new com.google.gson.JsonObject();
            l.addProperty("member", member);
            l.addProperty("lg_id", "1001");
            l.addProperty("type", "recharge");
            l.addProperty("lg_pay_status", 1);
            l.addProperty("lg_time", "1714521600");
            l.addProperty("lg_desc", "支付宝充值");
            l.addProperty("lg_amount", "88.00");
            l.addProperty("lg_order_sn", "R20240501080000888");
            store.section("wallet_log").add(l);
        }
        // setup() takes the activity through create, start, resume and visible, so its first
        // requests have been sent when it returns.
        return Robolectric.buildActivity(WalletActivity.class).setup().get();
    }

    /**
     * Casts without checks: an id that is missing or not a TextView makes the test fail with an
     * exception rather than an assertion.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
