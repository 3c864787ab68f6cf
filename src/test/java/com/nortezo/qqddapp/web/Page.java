package com.nortezo.qqddapp.web;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** What a page in the WebView does: it calls the bridge on the WebView's own JavaBridge thread, not the main one. */
final class Page {
    private Page() {
    }

    static void calls(Runnable bridgeCall) throws InterruptedException {
        Thread javaBridge = new Thread(bridgeCall, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the page was handed a script starting with prefix (an answer from a pay thread). */
    static String awaitScript(PostingWebView page, String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = page.getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) {
                return url;
            }
            Thread.sleep(10);
        }
        return page.getLastLoadedUrl();
    }
}
