/*
 * Checks that the agreement pages come from the stub backend started by Backend.start. The
 * PostingWebView shadow records what each screen's WebView was told to load, including any POST
 * body. Under Robolectric a WebView does not fetch pages, so fetch repeats the request over
 * HttpURLConnection and the test looks for the page heading in the reply. The register panel's
 * link posts a form body to its URL, and the service agreement screen loads a fixed URL by GET.
 */
package com.nortezo.qqddapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.netease.nim.demo.login.LoginActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.Html5Activity;
import com.nortezo.qqddapp.activity.QD_ProtocolActivity;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.web.PostingWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user agreements: the register panel's link and the service agreement screen, pages the backend serves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class AgreementTest {

    @Test
    public void theAgreementLinkOpensTheAgreementPage() throws Exception {
        Backend.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register panel's protocol link starts QD_ProtocolActivity, whose intent is captured
        // and then used to build the screen.
        login.findViewById(R.id.tv_protocol_register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(QD_ProtocolActivity.class.getName(), next.getComponent().getClassName());

        QD_ProtocolActivity protocol = Robolectric.buildActivity(QD_ProtocolActivity.class, next).setup().get();
        PostingWebView page = PostingWebView.of((WebView) protocol.findViewById(R.id.webView_protocol));
        // The protocol screen posts this exact form body with its page load.
        assertEquals("qqddapp=app", page.getLastPostBody());
        assertTrue(fetch(page.getLastLoadedUrl(), page.getLastPostBody()).contains("<h3>用户注册协议</h3>"));
    }

    @Test
    public void theServiceAgreementScreenLoadsTheServedPage() throws Exception {
        Backend.start();
        Html5Activity html5 = Robolectric.buildActivity(Html5Activity.class).setup().get();
        assertEquals("用户服务协议", html5.getTitle().toString());
        // The plain shadow's last loaded URL is enough here because this page is loaded by GET,
        // with no body.
        String url = shadowOf((WebView) html5.findViewById(R.id.wv_protocol)).getLastLoadedUrl();
        assertEquals("http://test.mall.example/mobile/agreement.html", url);
        assertTrue(fetch(url, null).contains("<h3>用户服务协议</h3>"));
    }

    /** What the page's post (or get, without a body) brings back: the WebView itself loads nothing here. */
    private static String fetch(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            // Turning on output makes HttpURLConnection send a POST; with a null body the request
            // stays a GET.
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // getInputStream throws on an error status, so a missing page fails the test instead of
        // returning an empty string.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                b.write(buf, 0, n);
            }
        }
        // The whole reply is decoded as UTF-8 once, so multi-byte characters split across chunks
        // still decode correctly.
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }
}
