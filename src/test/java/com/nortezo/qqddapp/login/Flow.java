package com.nortezo.qqddapp.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

import com.netease.nimlib.ImTestSupport;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

import stubserver.Log;

/** Steps the login tests share: typing, waiting for a toast or a started screen, reading the server's log. */
final class Flow {
    private Flow() {
    }

    /** Types into the field's own text, as a keyboard does (the screens' watchers keep that text). */
    static void type(Activity activity, int id, String text) {
        Editable editable = ((EditText) activity.findViewById(id)).getText();
        editable.replace(0, editable.length(), text);
    }

    static void awaitToast(final String text) throws Exception {
        ImTestSupport.await("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static Intent awaitStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        ImTestSupport.await("a started screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    static long logMark() {
        return Log.FILE.length();
    }

    /** The code of the last captcha picture the server drew after the mark, waiting for it. */
    static String awaitCaptcha(final long mark) throws Exception {
        final String[] code = new String[1];
        ImTestSupport.await("a captcha picture", new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                try (RandomAccessFile f = new RandomAccessFile(Log.FILE, "r")) {
                    byte[] tail = new byte[(int) (f.length() - mark)];
                    f.seek(mark);
                    f.readFully(tail);
                    for (String line : new String(tail, StandardCharsets.UTF_8).split("\n")) {
                        int i = line.indexOf(" Captcha ");
                        if (i >= 0) {
                            code[0] = line.substring(line.lastIndexOf(": ") + 2).trim();
                        }
                    }
                }
                return code[0] != null;
            }
        });
        return code[0];
    }
}
