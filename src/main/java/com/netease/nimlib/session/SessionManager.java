/*
 * Central session singleton that ties the request path to login state. send stamps each request
 * with a serial id from nextSequence. It queues the request if it has a timeout, writes it to the
 * dispatcher only while the status is LOGINED, and fails it with 415 if it was neither queued nor
 * sendable. Responses arrive through a LinkClient whose listener runs on the Response executor. A
 * successful login opens the account database and loads message receipts. clearAll tears down
 * transfers, downloads, caches, queues and databases, and then runs clearSession.
 */
package com.netease.nimlib.session;

import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.SDKState;
import com.netease.nimlib.cache.CacheManager;
import com.netease.nimlib.cache.StateCache;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.executor.core.TaskExecutor;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.media.MediaManager;
import com.netease.nimlib.monitor.MonitorConfig;
import com.netease.nimlib.monitor.MonitorRegistry;
import com.netease.nimlib.msgstore.MessageReceiptCache;
import com.netease.nimlib.msgstore.MsgCache;
import com.netease.nimlib.msgstore.MsgCacheLoader;
import com.netease.nimlib.msgstore.MsgDao;
import com.netease.nimlib.net.PacketDispatcher;
import com.netease.nimlib.net.packet.RequestPacket;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.service.LoginTransaction;
import com.netease.nimlib.observer.ObserverDispatcher;
import com.netease.nimlib.session.link.LinkClient;
import com.netease.nimlib.session.link.LinkListener;
import com.netease.nimlib.session.option.SendOption;
import com.netease.nimlib.session.queue.DefaultQueuedRequest;
import com.netease.nimlib.session.queue.QueuedRequest;
import com.netease.nimlib.session.queue.RequestPriority;
import com.netease.nimlib.session.queue.RequestQueue;
import com.netease.nimlib.session.request.Request;
import com.netease.nimlib.transfer.http.download.DownloadManager;
import com.netease.nimlib.transfer.http.download.client.DownloadClient;
import com.netease.nimlib.transfer.http.session.TransferSession;
import com.netease.nimlib.transfer.http.session.TransferSessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class SessionManager {
    /**
     * The instance is created when the class loads, so the constructor's SDKCache.getContext call
     * runs then.
     */
    private static SessionManager instance = new SessionManager();
    private MonitorConfig.Listener ackListener;
    public PacketDispatcher dispatcher;
    public RequestQueue requestQueue;
    private TaskExecutor responseChannel;
    private LinkListener responseListener;
    public LinkClient transport;
    /**
     * Holds the next serial id. It starts at 1000 and is reset to 1000 when the short cast drops
     * below that.
     */
    private AtomicInteger sequence;
    /**
     * The pending login transaction; onLoginResult completes it and clears it, and it is null when
     * no login is waiting.
     */
    public LoginTransaction loginListener;

    public static SessionManager getInstance() {
        return instance;
    }

    public SessionManager() {
        this.dispatcher = new PacketDispatcher(SDKCache.getContext());
        this.requestQueue = new RequestQueue();
        // Response packets are handled on this dedicated executor, which is passed to the
        // transport together with the listener.
        this.responseChannel = new TaskExecutor("Response", TaskExecutor.DEFAULT_CONFIG, false);
        this.responseListener = new ResponseHandler(this);
        this.transport = new LinkClient(false, this.responseChannel, this.responseListener);
        this.sequence = new AtomicInteger(1000);
    }

    /**
     * The other-client list is stored in SDKState before it is dispatched to observers registered
     * under the observeOtherClients key.
     */
    public static void notifyOtherClients(ArrayList<OnlineClientInfo> otherClients) {
        SDKState.setOtherClients(otherClients);
        ObserverDispatcher.dispatch(AuthServiceObserver.class.getSimpleName() + "/observeOtherClients", otherClients);
    }

    public static void clearLoginInfo() {
        // Both databases are closed before the stored session data is dropped.
        closeDatabases();
        SDKCache.getConfig().sessionData = null;
    }

    /**
     * Closes and nulls the primary and secondary databases; either may already be null, so a
     * second call does nothing.
     */
    private static void closeDatabases() {
        DatabaseManager manager = DatabaseManager.getInstance();
        if (manager.primary != null) {
            manager.primary.close();
            manager.primary = null;
        }
        if (manager.secondary != null) {
            manager.secondary.close();
            manager.secondary = null;
        }
    }

    /**
     * Only 200 counts as success: it opens the database and loads receipts before the transaction
     * gets the login info. Any other code clears the stored login info. Either way the transaction
     * completes and is released. A result that arrives with no pending transaction is ignored.
     */
    public final void onLoginResult(short responseCode) {
        if (this.loginListener != null) {
            this.loginListener.setResultCode(responseCode);
            if (responseCode != 200) {
                SDKCache.setLoginInfo(null);
            } else {
                initMessageReceipts();
                this.loginListener.setResult(SDKCache.getLoginInfo());
            }
            this.loginListener.complete();
            this.loginListener = null;
        }
    }

    /**
     * Creates the ack listener on first enable. Registering and unregistering happen only while
     * MonitorConfig is enabled.
     */
    public final void setAckListenerEnabled(boolean val) {
        if (val) {
            if (this.ackListener == null) {
                this.ackListener = new SessionAckListener(this);
            }
            if (MonitorConfig.isEnabled()) {
                MonitorRegistry.register(this.ackListener);
            }
        } else {
            if (MonitorConfig.isEnabled()) {
                MonitorRegistry.unregister(this.ackListener);
            }
        }
    }

    public final boolean send(Request request) {
        return send(request, RequestPriority.DEFAULT);
    }

    public final boolean sendRequest(Request request) {
        return send(request);
    }

    public final boolean send(Request request, SendOption option) {
        return send(request);
    }

    public final boolean send(Request request, RequestPriority priority) {
        return send(new DefaultQueuedRequest(request, priority));
    }

    /**
     * Worked cases: a request with a timeout above 0 is queued whatever the status, and is also
     * sent if logged in. A request with timeout 0 is sent, and reported as true, only when logged
     * in; otherwise it fails at once with code 415. The serial id is assigned first, so even
     * failed requests use up a sequence number.
     */
    public final boolean send(QueuedRequest queuedRequest) {
        boolean queued = false;
        if (queuedRequest != null) {
            Request request = queuedRequest.getRequest();
            request.getHeader().serialId = nextSequence();
            boolean isConnectedAndLogined = SDKState.getStatus() == StatusCode.LOGINED;
            if (queuedRequest.getTimeout() > 0) {
                // If the queue rejects the request, it is failed with 415, even when it is also
                // dispatched below.
                queued = this.requestQueue.add(queuedRequest);
            } else {
                queued = isConnectedAndLogined;
            }
            if (isConnectedAndLogined) {
                this.dispatcher.send(new RequestPacket(request));
            }
            if (!queued) {
                queuedRequest.fail((short) 415);
            }
        }
        return queued;
    }

    public final void clearSession() {
        // Resets the response executor and the request queue, then reloads message receipts if an
        // account is set and the database is not open.
        this.responseChannel.reset();
        this.requestQueue.reset();
        initMessageReceipts();
        // reading the holder forces creation of the cache manager instance
        CacheManager cacheManager = CacheManager.Holder.INSTANCE;
    }

    /**
     * getAndAdd returns the current value, and the short cast wraps values past 32767 to negative.
     * Any result below 1000 resets the counter, so ids stay within 1000..32767. Example: counter
     * 32768 casts to -32768, so the counter is set to 1000, 1000 is returned and 1001 comes next.
     */
    public final short nextSequence() {
        short newSeq = (short) this.sequence.getAndAdd(1);
        if (newSeq < 1000) {
            this.sequence.set(1000);
            newSeq = (short) this.sequence.getAndAdd(1);
        }
        return newSeq;
    }

    /**
     * Runs in this order. Login info and session data are cleared first. Every transfer session is
     * then marked cancelled and its connection cancelled under the manager's lock. Pending
     * downloads are dropped and the download client is released. Only after that are media,
     * message caches, the response executor, the request queue, the databases and the state caches
     * cleared.
     */
    public final void clearAll() {
        SDKCache.setLoginInfo(null);
        SDKCache.getConfig().sessionData = null;
        MsgCache msgCache = MsgCache.getInstance();
        TransferSessionManager sessions = TransferSessionManager.getInstance();
        synchronized (sessions.lock) {
            // Keys are copied to an array so the loop does not walk the live key set while
            // sessions.remove runs.
            for (Object key : sessions.sessionMap.keySet().toArray()) {
                List<TransferSession> keySessions = sessions.sessionMap.get(key);
                if (keySessions != null) {
                    for (TransferSession session : keySessions) {
                        session.cancelled = true;
                        if (session.connection != null) {
                            session.connection.cancel();
                        }
                    }
                }
                sessions.remove((String) key);
            }
        }
        DownloadManager downloadManager = DownloadManager.Holder.getInstance();
        synchronized (downloadManager.pendingTasks) {
            downloadManager.pendingTasks.clear();
        }
        downloadManager.running.set(false);
        if (DownloadClient.instance != null) {
            DownloadClient.instance.release();
            DownloadClient.instance = null;
        }
        MediaManager.release();
        msgCache.messages.clear();
        msgCache.recents.clear();
        // The executor is shut down here, and the clearSession call at the end then resets it.
        this.responseChannel.shutdown();
        this.requestQueue.clear();
        closeDatabases();
        CacheManager.Holder.INSTANCE.cache.clear();
        StateCache.Holder.INSTANCE.clear();
        setAckListenerEnabled(false);
        // clearSession runs last, after closeDatabases has closed both databases.
        clearSession();
    }

    /**
     * Synchronized so that callers such as onLoginResult and clearSession cannot open the database
     * twice. It does nothing when there is no account or the database is already open.
     */
    public final synchronized void initMessageReceipts() {
        if (!TextUtils.isEmpty(SDKCache.getAccount()) && !DatabaseManager.getInstance().isOpened()) {
            DatabaseManager.getInstance().open(SDKCache.getContext(), SDKCache.getAccount());
            SDKCache.onDatabaseReady();
            MessageReceiptCache receiptCache = MessageReceiptCache.Holder.INSTANCE;
            receiptCache.receivedCache.clear();
            // Received receipts are read straight from the message_receipt table, one record per
            // row, and the cursor is closed after the last row.
            Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery("SELECT session_id,time,max_time FROM message_receipt");
            List receiptsRecord = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    receiptsRecord.add(MsgDao.toReceiptRecord(cursor));
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            receiptCache.loadReceived(receiptsRecord);
            // Each receipt cache is cleared just before its load, so only freshly loaded entries
            // remain.
            receiptCache.sentCache.clear();
            List sentMsgReceipts = MsgDao.queryReceipts();
            receiptCache.loadSent(sentMsgReceipts);
            LogUtil.debug("MessageReceiptCache", "MessageReceiptCache init, received cache size=" + receiptsRecord.size() + " sent cache size=" + sentMsgReceipts.size());
            // The message cache loader runs last, after both receipt caches are filled.
            MsgCacheLoader.Holder.INSTANCE.load();
        }
    }
}
