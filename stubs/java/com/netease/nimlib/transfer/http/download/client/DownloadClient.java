// Stand-in for the IM SDK (not served here): the HTTP client of attachment downloads.
package com.netease.nimlib.transfer.http.download.client;

public class DownloadClient {
    public static DownloadClient instance;

    public void release() {
    }
}
