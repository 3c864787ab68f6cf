// Stand-in for the IM SDK (not served here): opens the signed-in account's own database and makes its tables.
package com.netease.nimlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * open creates or opens a private file per account, nim_msg_<account>.db, and makes the five
 * tables if they are absent. It then sets primary, which isOpened tests and both getters return.
 */
public final class DatabaseManager {
    private static final DatabaseManager instance = new DatabaseManager();
    public MsgDatabase primary;
    public MsgDatabase secondary;

    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS msghistory(messageid INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, serverid INTEGER,"
                    + " time INTEGER, content TEXT, msgtype INTEGER, sessiontype INTEGER, fromid TEXT, id TEXT, direct INTEGER,"
                    + " status INTEGER, status2 INTEGER, attach TEXT, remoteext TEXT, localext TEXT, push TEXT, payload TEXT, config TEXT)",
            "CREATE TABLE IF NOT EXISTS lstmsg(uid TEXT, fromuid TEXT, messageId TEXT, msgstatus INTEGER, unreadnum INTEGER,"
                    + " content TEXT, time INTEGER, sessiontype INTEGER, tag INTEGER, msgtype INTEGER, attach TEXT, extension TEXT,"
                    + " PRIMARY KEY(uid, sessiontype))",
            "CREATE TABLE IF NOT EXISTS system_msg(messageid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, fromid TEXT, type INTEGER,"
                    + " time INTEGER, status INTEGER, content TEXT, attach TEXT, unread INTEGER)",
            "CREATE TABLE IF NOT EXISTS send_receipt_record(session_id TEXT PRIMARY KEY, time INTEGER)",
            "CREATE TABLE IF NOT EXISTS message_receipt(session_id TEXT PRIMARY KEY, time INTEGER, max_time INTEGER)"
    };

    public static DatabaseManager getInstance() {
        return instance;
    }

    public boolean isOpened() {
        return primary != null;
    }

    public synchronized void open(Context context, String account) {
        SQLiteDatabase db = context.openOrCreateDatabase("nim_msg_" + account + ".db", Context.MODE_PRIVATE, null);
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        primary = new MsgDatabase(db);
    }

    public MsgDatabase getDatabase() {
        return primary;
    }

    public MsgDatabase getMsgDb() {
        return primary;
    }
}
