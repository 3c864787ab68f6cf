package com.nortezo.qqddapp.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.SearchActivity;
import com.nortezo.qqddapp.testutil.Net;

import org.robolectric.Robolectric;

/** The search screen: a keyword typed and entered as a keyboard does, from a list screen's search icon. */
final class Search {
    private Search() {
    }

    static void type(SearchActivity search, String keyword) {
        EditText field = (EditText) search.findViewById(R.id.ev_search);
        field.requestFocus();
        shadowOf(search).setCurrentFocus(field); // Robolectric keeps the activity's focus apart from the views'
        field.setText(keyword);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Types the keyword into the search screen the list screen's search icon opens, and hands its answer back. */
    static void from(TActionBarActivity screen, String keyword) {
        screen.getSupportActionBar().getCustomView().findViewById(R.id.iv_search).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        type(search, keyword);
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        Net.settle();
    }
}
