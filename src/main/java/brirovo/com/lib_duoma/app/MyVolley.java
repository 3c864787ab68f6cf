/*
 * Holds one process-wide Volley request queue, backed by a disk cache in a "volley" folder under
 * the app cache directory and a network stack built on HttpURLConnection. init builds and starts
 * the queue; getRequestQueue returns null until init has run.
 */
package brirovo.com.lib_duoma.app;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 全局唯一的请求队列
 */
public class MyVolley {
    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
