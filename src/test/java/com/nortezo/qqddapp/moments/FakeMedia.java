/*
 * Stands in for the device's media store. Every query returns the rows currently held in ROWS as a
 * cursor, whatever the URI, selection, arguments or sort order. Writes are accepted and ignored.
 */
package com.nortezo.qqddapp.moments;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The device's media store for tests: the pictures in it (id, file, album). */
public class FakeMedia extends ContentProvider {
    /**
     * Static and shared by every instance and test, so a test must set its own rows. Each row must
     * match the query's projection in length and order, or MatrixCursor.addRow throws.
     */
    static final List<Object[]> ROWS = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // The cursor's columns are exactly the caller's projection.
        MatrixCursor c = new MatrixCursor(projection);
        for (Object[] row : ROWS) {
            c.addRow(row);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the same type.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts store nothing and return null, and the delete and update below change nothing
        // and return 0.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
