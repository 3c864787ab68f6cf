// Stand-in for the IM SDK (not served here): the call engine. The media engine is a device that can't be had here: startEngine answers not ready.
package com.netease.nimlib.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * startEngine always answers false, so no media ever starts. closeSession cancels the pending ack
 * timeout and clears the call data, the uid map and the pending mappings. The static helpers pass
 * a result to a callback, skipping a null one, or to each observer in a list.
 */
public class AVChatEngine {
    AVChatCallData chatData;
    final Observer calleeAckObserver = new CalleeAckObserver(this);
    final Observer onlineAckObserver = new OnlineAckObserver(this);
    final Observer uidMappingObserver = new UserMappingObserver(this);
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable ackTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            closeSession();
        }
    };
    final List<Observer> calleeAckObservers = new CopyOnWriteArrayList<>();
    final List<Observer> onlineAckObservers = new CopyOnWriteArrayList<>();
    final List<Long> pendingMappings = new ArrayList<>();
    private final Map<String, Long> accountUidMap = new HashMap<>();
    private boolean calling;
    private boolean videoMode;

    void applyCallData(AVChatCallData data) {
        chatData = data;
    }

    boolean startEngine() {
        return false;
    }

    void closeSession() {
        handler.removeCallbacks(ackTimeoutRunnable);
        chatData = null;
        accountUidMap.clear();
        pendingMappings.clear();
    }

    static void endCalling(AVChatEngine engine) {
        engine.calling = false;
    }

    static void putUidMappings(AVChatEngine engine, Map map) {
        engine.accountUidMap.putAll(map);
    }

    static void setVideoMode(AVChatEngine engine, boolean videoMode) {
        engine.videoMode = videoMode;
    }

    static void notifyFailed(AVChatCallback callback, int code) {
        if (callback != null) {
            callback.onFailed(code);
        }
    }

    static void notifySuccess(AVChatCallback callback, Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    static void notifyException(AVChatCallback callback, Throwable exception) {
        if (callback != null) {
            callback.onException(exception);
        }
    }

    static void notifyObservers(List<Observer> observers, Object event) {
        for (Observer observer : observers) {
            observer.onEvent(event);
        }
    }
}
