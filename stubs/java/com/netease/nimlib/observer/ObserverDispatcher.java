// Stand-in for the IM SDK (not served here): observers by topic ("<ObserverInterface>/<observeMethod>");
// dispatch hands an event to each observer of the topic on the main thread.
package com.netease.nimlib.observer;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ObserverDispatcher {
    private static final Map<String, List<Observer>> observers = new ConcurrentHashMap<>();

    public static synchronized void register(String topic, Observer observer, boolean register) {
        List<Observer> list = observers.get(topic);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            observers.put(topic, list);
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    @SuppressWarnings("unchecked")
    public static void dispatch(String topic, final Object event) {
        final List<Observer> list = observers.get(topic);
        if (list == null || list.isEmpty()) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final Observer observer : list) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(event);
                }
            });
        }
    }
}
