/*
 * Checks what the launcher does on the first run and on later runs, with the backend replacement
 * started where the main screen loads data. On a first run the guide pager shows its pages, the
 * last page's button starts MainActivity and finishes the guide, and that page must keep its
 * button after the activity is recreated. On a later launch in the same test, the guide forwards
 * to MainActivity at once.
 */
package com.nortezo.qqddapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.netease.nim.demo.main.activity.MainActivity;
import com.netease.nim.demo.main.activity.WelcomeActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.testutil.Backend;
import com.nortezo.qqddapp.testutil.Net;
import com.nortezo.qqddapp.testutil.Screens;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: the launcher shows the guide on a first run, and the main screen after it, with the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensTheMainScreen() throws Exception {
        // Started first because the main screen opened from the guide loads lists from the
        // backend.
        Backend.start();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.guide_pager);
        // The guide has four pages; the last one, index 3, carries the enter button.
        assertEquals(4, pager.getAdapter().getCount());
        Screens.save(welcome, "guide");

        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The page fragment is found by the pager's tag form android:switcher:<pager
        // id>:<position>, here position 3.
        Fragment last = welcome.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.guide_pager + ":3");
        View go = last.getView().findViewById(R.id.btn_go_into);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The guide must finish as it opens the main screen, leaving no guide behind it.
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the home page loads its lists two seconds after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Net.settle();
        assertTrue(main.findViewById(R.id.main_tabs).getVisibility() == View.VISIBLE);
        Screens.save(main, "main");
    }

    @Test
    public void aGuidePageIsTheSameAfterARotation() {
        Backend.start();
        ActivityController<WelcomeActivity> guide = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ((ViewPager) guide.get().findViewById(R.id.guide_pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity as a rotation would, and the page restored
        // under the same tag must still show its button.
        Fragment last = guide.recreate().get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.guide_pager + ":3");
        assertEquals(View.VISIBLE, last.getView().findViewById(R.id.btn_go_into).getVisibility());
    }

    @Test
    public void laterRunsGoStraightToTheMainScreen() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The first launch in this test counts as the first run, so the second must skip the
        // guide, start MainActivity and finish.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
