// Stand-in for the IM SDK (not served here): one account's message database.
package com.netease.nimlib.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Passes each call straight to the wrapped SQLiteDatabase, with no selection arguments and no
 * null-column hack.
 */
public class MsgDatabase {
    private final SQLiteDatabase db;

    MsgDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public Cursor rawQuery(String sql) {
        return db.rawQuery(sql, null);
    }

    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public long replace(String table, ContentValues values) {
        return db.replace(table, null, values);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public void close() {
        db.close();
    }
}
