/*
 * Combines Volley's String success listener and its error listener, so one object can handle both
 * outcomes.
 */
package brirovo.com.lib_duoma.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求结果回调，在主线程执行
 */
public interface VolleyListener extends Response.Listener<String>, Response.ErrorListener {
    void onResponse(String response);

    void onErrorResponse(VolleyError error);
}
