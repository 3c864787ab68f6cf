/*
 * Posts straight to the backend the bodies the web screens post, with no Android runtime, and
 * reads the HTML it answers. A work order made on the form then appears in both parties' lists,
 * with the WeChat pay call only in the owner's. A package applied for appears in that member's
 * package list as unpaid. Backend.start() runs before every test.
 */
package com.nortezo.qqddapp.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortezo.qqddapp.testutil.Backend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;

/** The backend's web pages that the web screens post: made from the store, for the member the body names. */
public class WebPagesServerTest {
    /**
     * OWNER is the body posted for the logged-in member. PARTNER has the same shape, for the other
     * party of the order.
     */
    private static final String OWNER = "member_name=13800000000&token=a1b2c3d4e5f60718293a4b5c6d7e8f90&qqddapp=app";
    private static final String PARTNER = "member_name=13900000000&token=c3d4e5f60718293a4b5c6d7e8f90a1b2&qqddapp=app";

    @Before
    public void startBackend() {
        Backend.start();
    }

    /**
     * setDoOutput turns the request into a POST carrying body as UTF-8. getInputStream throws an
     * IOException for an error status, so a failed page fails the test.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            in.transferTo(all);
            return all.toString("UTF-8");
        }
    }

    @Test
    public void workOrderMadeOnTheFormIsListedForBothPartiesAndPaidOnlyByItsOwner() throws Exception {
        String form = post("https://app.workorder.example/shop/index.php?act=buy_dd&op=buy_stepdd1", OWNER + "&other_name=13900000000");
        assertTrue(form.contains("value=\"13900000000\""));
        String made = post("https://app.workorder.example/shop/index.php?act=buy_dd&op=save",
                OWNER + "&kind=work&other_name=13900000000&address=幸福路8号&area=90&price=30000");
        // (?s) lets .* cross line breaks, so the whole page collapses to the captured number: a
        // page holding 单号：DD17 yields DD17. With no match, replaceAll leaves the page unchanged.
        String id = made.replaceAll("(?s).*单号：(DD\\d+).*", "$1");

        String owners = post("https://app.shop.example/shop/index.php?act=buy_dd&op=buy_dd_all&group=4654", OWNER);
        assertTrue(owners.contains(id + " 工单 幸福路8号 30000元"));
        assertTrue(owners.contains("javaObject.javaDoItWX("));
        String partners = post("https://app.shop.example/shop/index.php?act=buy_dd&op=buy_dd_all", PARTNER);
        assertTrue(partners.contains(id + " 工单"));
        assertFalse(partners.contains("javaObject.javaDoItWX("));
        // A token that doesn't match the member's gets the log-in prompt instead of a list.
        assertTrue(post("https://app.shop.example/shop/index.php?act=buy_dd&op=buy_dd_all", "member_name=13800000000&token=x").contains("请先登录"));
    }

    @Test
    public void packageAppliedForOnThePackagePageShowsInMyPackages() throws Exception {
        String page = post("https://app.mall.example/shop/index.php?act=qqdd_appfujin&op=taocan", OWNER);
        assertTrue(page.contains("javaObject.javatTaocan('','tc')"));
        String applied = post("https://app.mall.example/shop/index.php?act=qqdd_appfujin&op=taocan_apply",
                "member_name=13800000001&token=b2c3d4e5f60718293a4b5c6d7e8f90a1&package_id=2&address=东湖小区&area=100&qqddapp=app");
        assertTrue(applied.contains("品质家装套餐 59900元"));
        assertTrue(applied.contains("','tc')\">微信支付"));

        String mine = post("https://app.decoration-portal.example/shop/index.php?act=buy_dd&op=taocan_list",
                "member_name=13800000001&token=b2c3d4e5f60718293a4b5c6d7e8f90a1&qqddapp=app");
        assertTrue(mine.contains("套餐 品质家装套餐 东湖小区 59900元"));
        assertTrue(mine.contains("待支付"));
    }
}
