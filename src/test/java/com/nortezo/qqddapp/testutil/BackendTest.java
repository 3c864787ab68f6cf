/*
 * Checks that requests written against the app's own host names reach the in-process backend
 * replacement and get answers from its store, both over plain http and over https. Each test seeds
 * or reads the store, posts a form with HttpURLConnection and parses the JSON body.
 */
package com.nortezo.qqddapp.testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;

/** The app's URLs, as written, reach the backend replacement through the JVM settings Backend makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendTest {
    private Store store;

    /**
     * Backend.start runs before every test, so the JVM proxy and trust properties point at this
     * class loader's server. The store it returns is the one that server answers from.
     */
    @Before
    public void setUp() {
        store = Backend.start();
    }

    @Test
    public void httpAppUrlReachesTheStore() throws Exception {
        // The number is registered first, so the check finds it taken and the test expects result
        // false with the already-registered message.
        store.addMember("13700000009", "abc123", "0", "");

        JSONObject answer = post("http://app.shop-host.example/shop/index.php?act=qqdd_login&op=check_member",
                "member_name=13700000009&qqddapp=app");

        assertFalse(answer.getBoolean("result"));
        assertEquals("该手机号已注册", answer.getString("info"));
    }

    @Test
    public void httpsAppUrlReachesTheStore() throws Exception {
        // The token is the store's key for a member that this test does not add, so that member
        // must already be in the store.
        String token = store.key(store.member("13800000000"));

        JSONObject answer = post("https://app.decor.example/index.php?act=qqdd_application&op=member_information",
                "member_name=13800000000&token=" + token + "&qqddapp=app");

        assertEquals("张三", answer.getJSONObject("datas").getString("member_truename"));
    }

    /**
     * Posts the form as UTF-8 URL-encoded data and reads the whole body before parsing.
     * getInputStream throws on an error status, so a failing answer fails the test instead of
     * being parsed.
     */
    private static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Ten-second connect and read limits stop a test from hanging if the proxy settings do not
        // reach the server.
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream; each chunk of up to 4096 bytes is appended with
            // its real length n.
            for (int n; (n = in.read(buf)) != -1; ) {
                b.write(buf, 0, n);
            }
        }
        return new JSONObject(new String(b.toByteArray(), StandardCharsets.UTF_8));
    }
}
