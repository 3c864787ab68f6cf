// Stand-in for the IM SDK (not served here): a named single-thread executor; shutdown stops it, reset starts it anew.
package com.netease.nimlib.executor.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The config and start arguments are ignored. The daemon thread starts on the first execute, and
 * after shutdown only reset lets it start again.
 */
public class TaskExecutor {
    public static final class Config {
    }

    public static final Config DEFAULT_CONFIG = new Config();

    private final String name;
    private ExecutorService executor;

    public TaskExecutor(String name, Config config, boolean start) {
        this.name = name;
    }

    public synchronized void execute(Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, name);
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        executor.execute(task);
    }

    public synchronized void reset() {
        if (executor != null && executor.isShutdown()) {
            executor = null;
        }
    }

    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }
}
