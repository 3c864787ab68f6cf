/*
 * Opens the page screen with a title in its extra, then checks the title it shows and the URL its
 * WebView loads. open builds and fully sets up a fresh screen for each title, so each assertion
 * reads that screen's own WebView.
 */
package com.nortezo.qqddapp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The free-measure and free-design pages load their page by title. */
@RunWith(RobolectricTestRunner.class)
public class H5Test {

    /**
     * Passes the title under H5Activity.EXTRA_KEY, the extra the screen reads to pick its page.
     */
    private static H5Activity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class);
        intent.putExtra(H5Activity.EXTRA_KEY, title);
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get();
    }

    @Test
    public void eachTitleLoadsItsPage() {
        H5Activity measure = open("免费量房");
        // The title from the extra also becomes the screen's title.
        assertEquals("免费量房", measure.getTitle().toString());
        assertEquals("http://app.mall.example/mobile/index.php?act=free&op=measure",
                shadowOf((WebView) measure.findViewById(R.id.webView)).getLastLoadedUrl());
        H5Activity design = open("免费设计");
        assertEquals("http://app.mall.example/mobile/index.php?act=free&op=design",
                shadowOf((WebView) design.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
