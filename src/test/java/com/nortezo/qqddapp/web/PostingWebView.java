package com.nortezo.qqddapp.web;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/** Robolectric's WebView, which also keeps what a page was posted: the URL (as the page loaded) and the body. */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    private byte[] lastPostData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        lastPostData = postData;
        loadUrl(url);
    }

    public String getLastPostBody() {
        return lastPostData == null ? null : new String(lastPostData, StandardCharsets.UTF_8);
    }

    public static PostingWebView of(WebView webView) {
        return (PostingWebView) Shadow.extract(webView);
    }
}
