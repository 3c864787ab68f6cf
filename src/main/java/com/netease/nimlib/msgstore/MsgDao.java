/*
 * Stores and reads chat data through DatabaseManager's message database: message history in
 * msghistory, recent contacts in lstmsg, system messages in system_msg, and receipt data in
 * send_receipt_record and message_receipt. Each query builds its SQL as a string, escaping text
 * values with SqlUtil.escape, then runs rawQuery, maps each cursor row by column position into a
 * model object, and closes the cursor. Because the mapping is positional, each mapper
 * (queryMessages, toSystemMessage, toRecentContact, toReceiptRecord) must stay in step with the
 * column order of the SELECTs that feed it. Messages are written through toContentValues, and
 * recent contacts through a hand-built insert or replace statement.
 */
package com.netease.nimlib.msgstore;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.util.SqlUtil;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.systemmsg.SystemMsgAttachParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MsgDao {

    /**
     * Reads one status column of the msghistory row with this uuid: status2 when attachment is
     * true, which holds the attachment status that toContentValues writes, otherwise the message
     * status. Gives 0 when no row matches or the cursor is null, and reads only the first row if
     * several match.
     */
    public static int queryStatusCode(String uuid, boolean attachment) {
        String escapedUuid = SqlUtil.escape(uuid);
        Cursor cr = DatabaseManager.getInstance().getMsgDb().rawQuery(attachment ? ("SELECT status2 FROM msghistory where uuid='" + escapedUuid + "'")
                : ("SELECT status FROM msghistory where uuid='" + escapedUuid + "'"));
        int code = 0;
        if (cr != null) {
            if (cr.moveToNext()) {
                code = cr.getInt(0);
            }
            if (!cr.isClosed()) {
                cr.close();
            }
        }
        return code;
    }

    /**
     * Gives the stored messageid for a uuid, or 0 when no row matches or no cursor comes back, so
     * callers cannot tell a missing row from an id of 0.
     */
    public static long queryMessageId(String uuid) {
        Cursor cr = DatabaseManager.getInstance().getMsgDb().rawQuery("SELECT messageid FROM msghistory where uuid='" + SqlUtil.escape(uuid) + "'");
        long id = 0;
        if (cr != null) {
            if (cr.moveToNext()) {
                id = cr.getLong(0);
            }
            if (!cr.isClosed()) {
                cr.close();
            }
        }
        return id;
    }

    /**
     * Maps a message to msghistory columns. messageid is left out so that insertMessage gets a new
     * id from the database; updateMessage adds it explicitly.
     */
    private static ContentValues toContentValues(MsgImpl msg) {
        ContentValues values = new ContentValues(16);
        values.put("uuid", msg.getUuid());
        values.put("serverid", msg.serverId);
        values.put("time", msg.getTime());
        values.put("content", msg.getContent());
        values.put("msgtype", msg.msgType);
        values.put("sessiontype", msg.getSessionType().getValue());
        values.put("fromid", msg.getFromAccount());
        values.put("id", msg.getSessionId());
        values.put("direct", msg.getDirect().getValue());
        values.put("status", msg.getStatus().getValue());
        values.put("status2", msg.getAttachStatus().getValue());
        values.put("attach", msg.getAttachStr(false));
        values.put("remoteext", msg.remoteExtension);
        values.put("localext", msg.localExtension);
        values.put("push", msg.getPushContent());
        values.put("payload", msg.payload);
        values.put("config", msg.configJson);
        return values;
    }

    public static RecentContactImpl queryRecentContact(String uid, SessionTypeEnum sessiontype) {
        RecentContactImpl recent = null;
        // Both values are written as quoted literals, and the uid is escaped; a session type value
        // of 1 becomes sessiontype='1'. Returns null when no row matches.
        String querySql = String.format(
                "select uid,fromuid,messageId,msgstatus,unreadnum,content,time,sessiontype,tag,msgtype,attach,extension from lstmsg where uid='%s' and sessiontype='%d'",
                SqlUtil.escape(uid), sessiontype.getValue());

        Cursor cursor = DatabaseManager.getInstance().getMsgDb().rawQuery(querySql);
        if (cursor != null && cursor.moveToNext()) {
            recent = toRecentContact(cursor);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return recent;
    }

    /**
     * Joins type values as quoted literals for an SQL in list; values 1 and 2 become '1','2'. The
     * trailing comma is removed at the end, so an empty list makes deleteCharAt(-1) throw, and
     * callers must pass at least one type.
     */
    public static String joinSystemMessageTypes(List<SystemMessageType> types) {
        StringBuilder sb = new StringBuilder();
        for (SystemMessageType type : types) {
            sb.append("'");
            sb.append(type.getValue());
            sb.append("'");
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Reads a system_msg row by position in the order messageid, id, fromid, type, time, status,
     * content, attach, unread, as selected by querySystemMessages and querySystemMessagesByType.
     * unread is true only for the value 1, and the attach string is also parsed into an attachment
     * object.
     */
    public static SystemMessage toSystemMessage(Cursor cr) {
        SystemMessage msg = new SystemMessage();
        msg.setMessageId(cr.getLong(0));
        msg.setTargetId(cr.getString(1));
        msg.setFromAccount(cr.getString(2));
        msg.setType(cr.getInt(3));
        msg.setTime(cr.getLong(4));
        msg.setStatus(SystemMessageStatus.statusOfValue(cr.getInt(5)));
        msg.setContent(cr.getString(6));
        msg.setAttach(cr.getString(7));
        msg.setUnread(cr.getInt(8) == 1);
        msg.setAttachObject(SystemMsgAttachParser.parse(msg.getAttach()));
        return msg;
    }

    public static ArrayList<SystemMessage> querySystemMessages(int offset, int limit) {
        ArrayList<SystemMessage> messages = new ArrayList<SystemMessage>();
        // Rows come newest first by time and are paged by limit and offset: offset 20 with limit
        // 10 returns the 21st to 30th newest rows.
        Cursor cr = DatabaseManager.getInstance().getMsgDb()
                .rawQuery("SELECT messageid, id, fromid, type, time, status, content, attach, unread FROM system_msg where type!=6 ORDER BY time desc LIMIT "
                        + limit + " OFFSET " + offset);
        if (cr != null) {
            while (cr.moveToNext()) {
                messages.add(toSystemMessage(cr));
            }

            if (!cr.isClosed()) {
                cr.close();
            }
        }

        return messages;
    }

    /**
     * Expects 18 columns in the order queryMessagesByUuid and queryHistoryMessages select them, so
     * any other SQL passed here must keep that order. A null cursor gives an empty list.
     */
    public static ArrayList<IMMessage> queryMessages(String sql) {
        Cursor cr = DatabaseManager.getInstance().getMsgDb().rawQuery(sql);
        ArrayList<IMMessage> messages;
        if (cr == null) {
            messages = new ArrayList<IMMessage>();
        } else {
            messages = new ArrayList<IMMessage>(cr.getCount());
            while (cr.moveToNext()) {
                MsgImpl msg = new MsgImpl();
                msg.messageId = cr.getLong(0);
                msg.uuid = cr.getString(1);
                msg.serverId = cr.getLong(2);
                msg.time = cr.getLong(3);
                msg.setContent(cr.getString(4));
                msg.msgType = cr.getInt(5);
                msg.sessionType = SessionTypeEnum.typeOfValue(cr.getInt(6));
                msg.setFromAccount(cr.getString(7));
                msg.sessionId = cr.getString(8);
                msg.setDirect(MsgDirectionEnum.directionOfValue(cr.getInt(9)));
                msg.setStatus(MsgStatusEnum.statusOfValue(cr.getInt(10)));
                msg.setAttachStatus(AttachStatusEnum.statusOfValue(cr.getInt(11)));
                msg.setAttachStr(cr.getString(12));
                msg.remoteExtension = cr.getString(13);
                msg.localExtension = cr.getString(14);
                msg.setPushContent(cr.getString(15));
                msg.payload = cr.getString(16);
                msg.configJson = cr.getString(17);
                // A new config object is built only when none is set. Only keys present in the
                // stored config overwrite its fields, so absent keys keep CustomMessageConfig's
                // defaults.
                if (msg.config == null) {
                    msg.config = new CustomMessageConfig();
                }

                // Each value is cast to Boolean, so the stored config must hold booleans for these
                // keys.
                Map<String, Object> config = ConfigParser.parse(msg.configJson);
                if (config != null && !config.isEmpty()) {
                    if (config.containsKey(CustomMessageConfig.KEY_ENABLE_HISTORY)) {
                        msg.config.enableHistory = (Boolean) config.get(CustomMessageConfig.KEY_ENABLE_HISTORY);
                    }
                    if (config.containsKey(CustomMessageConfig.KEY_ENABLE_ROAMING)) {
                        msg.config.enableRoaming = (Boolean) config.get(CustomMessageConfig.KEY_ENABLE_ROAMING);
                    }
                    if (config.containsKey(CustomMessageConfig.KEY_ENABLE_SELF_SYNC)) {
                        msg.config.enableSelfSync = (Boolean) config.get(CustomMessageConfig.KEY_ENABLE_SELF_SYNC);
                    }
                    if (config.containsKey(CustomMessageConfig.KEY_ENABLE_PUSH)) {
                        msg.config.enablePush = (Boolean) config.get(CustomMessageConfig.KEY_ENABLE_PUSH);
                    }
                    if (config.containsKey(CustomMessageConfig.KEY_ENABLE_PUSH_NICK)) {
                        msg.config.enablePushNick = (Boolean) config.get(CustomMessageConfig.KEY_ENABLE_PUSH_NICK);
                    }
                    if (config.containsKey(CustomMessageConfig.KEY_ENABLE_UNREAD_COUNT)) {
                        msg.config.enableUnreadCount = (Boolean) config.get(CustomMessageConfig.KEY_ENABLE_UNREAD_COUNT);
                    }
                    if (config.containsKey(CustomMessageConfig.KEY_ENABLE_ROUTE)) {
                        msg.config.enableRoute = (Boolean) config.get(CustomMessageConfig.KEY_ENABLE_ROUTE);
                    }
                }

                messages.add(msg);
            }

            if (!cr.isClosed()) {
                cr.close();
            }
        }
        return messages;
    }

    public static List<IMMessage> queryMessagesByUuid(List<String> uuidList) {
        StringBuilder builder = new StringBuilder();
        // Builds in ('a', 'b') from the escaped uuids. The first element gets no separator because
        // its opening quote is already in place.
        builder.append("in ('");
        boolean first = true;
        Iterator<String> iterator = uuidList.iterator();
        while (iterator.hasNext()) {
            if (first) {
                builder.append(SqlUtil.escape(iterator.next()));
                builder.append("'");
                first = false;
            } else {
                builder.append(", ");
                builder.append("'");
                builder.append(SqlUtil.escape(iterator.next()));
                builder.append("'");
            }
        }
        builder.append(")");
        String querySql = "SELECT messageid,uuid,serverid,time,content,msgtype,sessiontype,fromid,id,direct,status,status2,attach,remoteext,localext,push,payload,config"
                + " FROM msghistory where uuid " + builder.toString();

        return queryMessages(querySql);
    }

    /**
     * Lists all lstmsg rows newest first and maps them through toRecentContact, using the same
     * column order as queryRecentContact.
     */
    public static List<RecentContact> queryRecentContacts() {
        Cursor cr = DatabaseManager.getInstance()
                .getMsgDb()
                .rawQuery("select uid,fromuid,messageId,msgstatus,unreadnum,content,time,sessiontype,tag,msgtype,attach,extension from lstmsg order by time desc");
        List<RecentContact> recentContacts = new ArrayList<RecentContact>();
        if (cr != null) {
            while (cr.moveToNext()) {
                RecentContactImpl rc = toRecentContact(cr);
                recentContacts.add(rc);
            }

            if (!cr.isClosed()) {
                cr.close();
            }
        }
        return recentContacts;
    }

    public static void insertMessage(MsgImpl msg, MsgStatusEnum statusOverride) {
        ContentValues values = toContentValues(msg);
        // The override changes only the stored status column; the msg object keeps its own status.
        if (statusOverride != null) {
            values.put("status", statusOverride.getValue());
        }
        // The id returned by the insert is written back to msg, and later updateMessage calls rely
        // on it.
        msg.messageId = DatabaseManager.getInstance().getMsgDb().insert("msghistory", values);
    }

    public static void insertMessages(List<MsgImpl> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // All inserts share one transaction. If any insertMessage throws, setTransactionSuccessful
        // is skipped and endTransaction rolls every row back, but messageId values already written
        // into earlier msg objects stay set.
        DatabaseManager.getInstance().getMsgDb().getDatabase().beginTransaction();
        try {
            for (int i = 0, n = messages.size(); i < n; i++) {
                MsgImpl msg = messages.get(i);
                insertMessage(msg, null);
            }
            DatabaseManager.getInstance().getMsgDb().getDatabase().setTransactionSuccessful();
        } finally {
            DatabaseManager.getInstance().getMsgDb().getDatabase().endTransaction();
        }
    }

    public static void updateMessage(MsgImpl msg, MsgStatusEnum statusOverride) {
        ContentValues values = toContentValues(msg);
        // Adds the messageid that toContentValues leaves out, so the replace writes the row under
        // the id that insertMessage stored.
        values.put("messageid", msg.messageId);
        if (statusOverride != null) {
            values.put("status", statusOverride.getValue());
        }
        DatabaseManager.getInstance().getMsgDb().replace("msghistory", values);
    }

    public static void saveRecentContact(RecentContactImpl msg) {
        StringBuilder sql = new StringBuilder();
        // Every value is written inside single quotes, numbers included, and text fields pass
        // through SqlUtil.escape first. On a uniqueness conflict in lstmsg, insert or replace
        // replaces the old row instead of failing.
        sql.append("insert or replace into lstmsg(uid,fromuid,messageId,msgstatus,unreadnum,content,time,sessiontype,tag,msgtype,attach,extension)")
                .append(" values ").append("(").append("'")
                .append(SqlUtil.escape(msg.getContactId())).append("'").append(",").append("'")
                .append(SqlUtil.escape(msg.getFromAccount())).append("'").append(",").append("'").append(SqlUtil.escape(msg.getRecentMessageId()))
                .append("'").append(",").append("'").append(msg.getMsgStatus().getValue()).append("'").append(",")
                .append("'").append(msg.getUnreadCount()).append("'").append(",").append("'")
                .append(SqlUtil.escape(msg.getContent())).append("'").append(",").append("'").append(msg.getTime()).append("'")
                .append(",").append("'").append(msg.getSessionType().getValue()).append("'").append(",").append("'")
                .append(msg.getTag()).append("'").append(",").append("'").append(msg.msgType).append("'").append(",")
                .append("'").append(SqlUtil.escape(msg.attachStr)).append("'").append(",").append("'")
                .append(SqlUtil.escape(msg.extension)).append("'").append(")");
        DatabaseManager.getInstance().getMsgDb().execSQL(sql.toString());
    }

    public static int countUnreadSystemMessages() {
        int n = 0;
        // Counts every system_msg row whose unread value is 1, with no type filter, unlike
        // querySystemMessages.
        Cursor cr = DatabaseManager.getInstance().getMsgDb().rawQuery("SELECT count(*) FROM system_msg where unread=='1'");
        if (cr != null) {
            if (cr.moveToNext()) {
                n = cr.getInt(0);
            }
            if (!cr.isClosed()) {
                cr.close();
            }
        }
        return n;
    }

    public static List<MessageReceipt> queryReceipts() {
        // Reads every send_receipt_record row; each one becomes a MessageReceipt of session id and
        // message time.
        Cursor cr = DatabaseManager.getInstance().getMsgDb().rawQuery("SELECT session_id,time FROM send_receipt_record");
        List<MessageReceipt> receipts = new ArrayList<MessageReceipt>();
        if (cr != null) {
            while (cr.moveToNext()) {
                final String sessionId = cr.getString(0);
                final long messageTime = cr.getLong(1);
                MessageReceipt receipt = new MessageReceipt(sessionId, messageTime);
                receipts.add(receipt);
            }

            if (!cr.isClosed()) {
                cr.close();
            }
        }
        return receipts;
    }

    public static Map<String, ReceiptRecord> queryReceiptRecords(List<String> sessions) {
        // An empty list returns null rather than an empty map, so callers must check for null.
        // This check also keeps joinQuotedStrings from running on an empty list.
        if (sessions.isEmpty())
            return null;

        String sql = "SELECT session_id,time,max_time FROM message_receipt where session_id in("
                + joinQuotedStrings(sessions) + ")";

        Cursor cr = DatabaseManager.getInstance().getMsgDb().rawQuery(sql);
        // Keyed by session id. Sessions without a row are absent from the map, and if a session id
        // appears in several rows, the last one read wins.
        Map<String, ReceiptRecord> out = new HashMap<String, ReceiptRecord>(sessions.size());
        if (cr != null) {
            while (cr.moveToNext()) {
                ReceiptRecord record = toReceiptRecord(cr);
                out.put(record.sessionId, record);
            }

            if (!cr.isClosed()) {
                cr.close();
            }
        }
        return out;
    }

    /**
     * Escapes and quotes each entry and drops the trailing comma, so a and b become 'a','b'. The
     * list must not be empty, or deleteCharAt(-1) throws.
     */
    private static String joinQuotedStrings(List<String> sessions) {
        StringBuilder sb = new StringBuilder();
        for (String session : sessions) {
            sb.append("'");
            sb.append(SqlUtil.escape(session));
            sb.append("'");
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public static ArrayList<SystemMessage> querySystemMessagesByType(List<SystemMessageType> typeList, int offset,
            int limit) {
        ArrayList<SystemMessage> messages = new ArrayList<>();
        // Selects the same nine columns in the same order as querySystemMessages, because
        // toSystemMessage reads by position, but filters on the given types instead of excluding
        // one.
        String sql = "SELECT messageid, id, fromid, type, time, status, content, attach, unread FROM system_msg where type in("
                + joinSystemMessageTypes(typeList) + ") ORDER BY time desc LIMIT " + limit + " OFFSET " + offset;
        Cursor cr = DatabaseManager.getInstance().getMsgDb().rawQuery(sql);
        if (cr != null) {
            while (cr.moveToNext()) {
                messages.add(toSystemMessage(cr));
            }

            if (!cr.isClosed()) {
                cr.close();
            }
        }
        return messages;
    }

    public static ArrayList<IMMessage> queryHistoryMessages(String sessionId, int sessionType, long offset,
            int limit) {
        StringBuilder builder = new StringBuilder();
        // The session id is escaped and quoted, and sessionType is quoted too. Rows come newest
        // first, so limit 20 with offset 40 returns the 41st to 60th newest messages of the
        // session.
        builder.append("SELECT messageid,uuid,serverid,time,content,msgtype,sessiontype,fromid,id,direct,status,status2,attach,remoteext,localext,push,payload,config FROM msghistory where id='")
                .append(SqlUtil.escape(sessionId)).append("' and sessiontype='").append(sessionType).append("'");
        builder.append(" ORDER BY time desc limit ").append(limit).append(" offset ").append(offset);

        return queryMessages(builder.toString());
    }

    /**
     * Reads lstmsg columns by position, in the order of the SELECTs in queryRecentContact and
     * queryRecentContacts. Any exception is printed and the partly filled object is still
     * returned, so later fields may keep their defaults.
     */
    private static RecentContactImpl toRecentContact(Cursor cr) {
        RecentContactImpl rc = new RecentContactImpl();
        try {
            rc.contactId = cr.getString(0);
            rc.fromAccount = cr.getString(1);
            rc.recentMessageId = cr.getString(2);
            rc.setMsgStatus(MsgStatusEnum.statusOfValue(cr.getInt(3)));
            rc.unreadCount = cr.getInt(4);
            rc.content = cr.getString(5);
            rc.time = cr.getLong(6);
            rc.sessionType = SessionTypeEnum.typeOfValue(cr.getInt(7));
            rc.setTag(cr.getLong(8));
            rc.msgType = cr.getInt(9);
            rc.setAttachStr(cr.getString(10));
            rc.extension = cr.getString(11);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * Positions 0 to 2 must be session_id, time and max_time, as selected in queryReceiptRecords.
     */
    public static ReceiptRecord toReceiptRecord(Cursor cr) {
        return new ReceiptRecord(cr.getString(0), cr.getLong(1), cr.getLong(2));
    }
}
