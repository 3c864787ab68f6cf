// Stand-in for the IM SDK (not served here): one HTTP file transfer.
package com.netease.nimlib.transfer.http.session;

import java.net.HttpURLConnection;

public class TransferSession {
    public boolean cancelled;
    public Connection connection;

    public static class Connection {
        public HttpURLConnection http;

        public void cancel() {
            if (http != null) {
                http.disconnect();
            }
        }
    }
}
