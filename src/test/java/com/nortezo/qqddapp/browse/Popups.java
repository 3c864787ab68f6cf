package com.nortezo.qqddapp.browse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

/** The popup a screen showed last (filters, consult and appointment dialogs). */
final class Popups {
    private Popups() {
    }

    static View latest() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a popup is showing", popup != null && popup.isShowing());
        return popup.getContentView();
    }

    /** Closes the latest popup as a tap outside it or the back key does. */
    static void dismissLatest() {
        latest();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
    }
}
