/*
 * Checks the free-decoration hub by saving a login record with a given role, building the screen,
 * clicking each tile and reading the activity Robolectric records as started. Call hub before tap,
 * because the saved role must be in place before setup builds the bid tile. tap expects each click
 * to start exactly one activity. getNextStartedActivity takes that intent off Robolectric's
 * record, so one tap's intent is never read again by the next.
 */
package com.nortezo.qqddapp.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.netease.nim.demo.config.preference.Preferences;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidJiaActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidYiActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeDecorateActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeDesignActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeQuoteActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_IWantDecorateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "要装修" hub: the three free requests, and the tender tile of the member's role. */
@RunWith(RobolectricTestRunner.class)
public class FreeDecorateTest {

    /**
     * The role is spliced into the JSON of a successful login answer. Role "0" gets the publishing
     * bid tile and role "1" the bidding one, as the test below shows.
     */
    private static QD_FreeDecorateActivity hub(String role) {
        // what logging in keeps of the member
        Preferences.saveQdUserInfo("{\"result\":true,\"info\":\"登录成功\",\"datas\":{\"role\":\"" + role + "\"}}");
        // setup() takes the activity through create, start and resume, so the tiles and their
        // click listeners exist before any click.
        return Robolectric.buildActivity(QD_FreeDecorateActivity.class).setup().get();
    }

    private static Intent tap(QD_FreeDecorateActivity hub, int tile) {
        hub.findViewById(tile).performClick();
        // This returns null if the click started nothing, so the callers' getComponent calls would
        // fail with a NullPointerException instead of an assertion message.
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheFreeRequestsAndTheRolesTenders() {
        QD_FreeDecorateActivity owner = hub("0");
        // Each free tile sends its request id as the string extra "data": 3 for measuring, 2 for
        // design and 1 for a quote.
        Intent measure = tap(owner, R.id.img_free_mount_room);
        assertEquals(QD_IWantDecorateActivity.class.getName(), measure.getComponent().getClassName());
        assertEquals("3", measure.getStringExtra("data"));
        Intent design = tap(owner, R.id.img_free_design);
        assertEquals(QD_FreeDesignActivity.class.getName(), design.getComponent().getClassName());
        assertEquals("2", design.getStringExtra("data"));
        Intent quote = tap(owner, R.id.img_free_quote);
        assertEquals(QD_FreeQuoteActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals("1", quote.getStringExtra("data"));
        // The bid tile's picture is identified by the resource it was created from, since a
        // Drawable carries no name of its own.
        assertEquals(R.drawable.free_fabiao, shadowOf(((ImageView) owner.findViewById(R.id.img_free_bid)).getDrawable()).getCreatedFromResId());
        assertEquals(QD_MyBidJiaActivity.class.getName(), tap(owner, R.id.img_free_bid).getComponent().getClassName());

        // A second hub is built so that the worker role is saved before this screen is set up.
        QD_FreeDecorateActivity worker = hub("1");
        assertEquals(R.drawable.free_duobiao, shadowOf(((ImageView) worker.findViewById(R.id.img_free_bid)).getDrawable()).getCreatedFromResId());
        assertEquals(QD_MyBidYiActivity.class.getName(), tap(worker, R.id.img_free_bid).getComponent().getClassName());
    }
}
