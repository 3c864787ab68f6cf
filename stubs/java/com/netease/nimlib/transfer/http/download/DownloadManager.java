// Stand-in for the IM SDK (not served here): the pending attachment downloads.
package com.netease.nimlib.transfer.http.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadManager {
    public static final class Holder {
        private static final DownloadManager INSTANCE = new DownloadManager();

        public static DownloadManager getInstance() {
            return INSTANCE;
        }
    }

    public final List<Runnable> pendingTasks = new ArrayList<>();
    public final AtomicBoolean running = new AtomicBoolean();
}
