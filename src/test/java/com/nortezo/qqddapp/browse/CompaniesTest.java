/*
 * Exercises the decoration-company list against the seeded backend: the first load for the launch
 * city, the order and city filters chosen from popups, keyword search, and opening a company.
 * names scrolls to each position before reading its name, and pick clicks a position in the latest
 * popup's list and settles the requests the click sends. Each expected list gives the names in the
 * order the screen must show them.
 */
package com.nortezo.qqddapp.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.CompaniesActivity;
import com.nortezo.qqddapp.activity.CompanyDetailActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Net;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Decoration companies: the launch city's list, the city and order filters, a keyword search. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {
    private CompaniesActivity companies;

    @Before
    public void setUp() {
        Backend.start();
        // as the home page starts it: its city label and that city's place in the city list
        Intent start = new Intent().putExtra("city_name", "北京").putExtra("position", 0);
        companies = Robolectric.buildActivity(CompaniesActivity.class, start).setup().get();
        Net.settle();
    }

    /**
     * Every row must have a name view; a row without one would throw here.
     */
    private List<String> names() {
        RecyclerView list = (RecyclerView) companies.findViewById(R.id.rv_companies);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Net.settle();
            TextView name = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_company_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    private static void pick(int list, int position) {
        AdapterView<?> options = (AdapterView<?>) Popups.latest().findViewById(list);
        options.performItemClick(null, position, position);
        Net.settle();
    }

    @Test
    public void filtersByCityAndOrderSearchesByKeywordAndOpensACompany() {
        assertEquals(Arrays.asList("锦绣家装设计工程有限公司", "华庭装饰集团", "木语空间设计"), names());

        companies.findViewById(R.id.tv_order).performClick();
        // Order option 1 must move the second company to the top and set the label to the chosen
        // order.
        pick(R.id.rv_companies_filter, 1);
        assertEquals("关注优先", ((TextView) companies.findViewById(R.id.tv_order)).getText().toString());
        assertEquals(Arrays.asList("华庭装饰集团", "锦绣家装设计工程有限公司", "木语空间设计"), names());

        // The city tab fetches the city list over the network, so the test settles before picking.
        // Position 1 gives the second city and only that city's companies.
        companies.findViewById(R.id.tv_locationCity).performClick();
        Net.settle();
        pick(R.id.type_or_style, 1);
        assertEquals("上海", ((TextView) companies.findViewById(R.id.tv_locationCity)).getText().toString());
        assertEquals(Arrays.asList("海派设计研究院", "锦绣城装饰工程"), names());

        // a search runs nationwide, recommended first
        Search.from(companies, "锦绣");
        assertEquals("全国", ((TextView) companies.findViewById(R.id.tv_locationCity)).getText().toString());
        assertEquals(Arrays.asList("锦绣城装饰工程", "锦绣家装设计工程有限公司"), names());

        RecyclerView list = (RecyclerView) companies.findViewById(R.id.rv_companies);
        // Row 1 of the hits opens the detail screen with company_id 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(companies).getNextStartedActivity();
        assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("company_id"));
    }

    @Test
    public void aSearchWithoutHitsSaysSoAndShowsTheLaunchCityAgain() {
        // A miss must restore the launch city label and its original three companies.
        Search.from(companies, "不存在的公司");
        assertEquals("没有找到与不存在的公司相关的公司", ShadowToast.getTextOfLatestToast());
        assertEquals("北京", ((TextView) companies.findViewById(R.id.tv_locationCity)).getText().toString());
        assertEquals(Arrays.asList("锦绣家装设计工程有限公司", "华庭装饰集团", "木语空间设计"), names());
    }

    @Test
    public void aLaunchCityWithoutCompaniesIsAskedOnce() {
        // Started without the position extra, for a city with no seeded companies. The toast's
        // keyword slot stays empty and no rows appear.
        companies = Robolectric.buildActivity(CompaniesActivity.class, new Intent().putExtra("city_name", "杭州")).setup().get();
        Net.settle();
        assertEquals("没有找到与相关的公司", ShadowToast.getTextOfLatestToast());
        assertEquals(0, names().size());
    }
}
