/*
 * Walks a view tree depth first, parent before children, to collect the views of a given class,
 * and finds the first TextView whose text equals a string exactly.
 */
package com.nortezo.qqddapp.testutil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds views on a screen the way a person sees them: by their text, or by kind. */
public final class Views {
    private Views() {
    }

    /**
     * The first match in depth-first order wins when several views show the same text. No match
     * fails the test instead of returning null.
     */
    public static TextView withText(View root, String text) {
        for (TextView t : all(root, TextView.class)) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    public static <T extends View> List<T> all(View root, Class<T> kind) {
        List<T> found = new ArrayList<>();
        collect(root, kind, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> kind, List<T> found) {
        // isInstance also matches subclasses, so asking for TextView also returns buttons and edit
        // fields.
        if (kind.isInstance(v)) {
            found.add(kind.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), kind, found);
            }
        }
    }
}
