/*
 * Sends GET and form-encoded POST requests through MyVolley's shared queue, with a single
 * VolleyListener receiving both the success and the error callback. Utf8StringRequest supplies the
 * form map for POST and decodes the body with the charset named in the response headers, using
 * UTF-8 when none is given. MyVolley.init must have run first, or getRequestQueue is null here.
 */
package brirovo.com.lib_duoma.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import brirovo.com.lib_duoma.app.MyVolley;

/**
 * 网络请求：表单 POST 与 GET，都放进 MyVolley 的队列
 */
public class HTTPUtils {

    public static void get(String url, VolleyListener listener) {
        // GET passes null params, so the request has no form body.
        MyVolley.getRequestQueue().add(new Utf8StringRequest(Request.Method.GET, url, null, listener));
    }

    public static void post(String url, Map<String, String> params, VolleyListener listener) {
        // Values go into a new map so null entries can be replaced without changing the caller's
        // map.
        Map<String, String> body = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // 未登录时账号、token 为 null，按空串提交
            body.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        MyVolley.getRequestQueue().add(new Utf8StringRequest(Request.Method.POST, url, body, listener));
    }

    private static class Utf8StringRequest extends StringRequest {
        private final Map<String, String> params;

        Utf8StringRequest(int method, String url, Map<String, String> params, VolleyListener listener) {
            // The same object serves as both listeners, because VolleyListener extends both of
            // Volley's listener interfaces.
            super(method, url, listener, listener);
            this.params = params;
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // parseCharset returns the header's charset or the UTF-8 default. An unknown
                // charset name throws UnsupportedEncodingException, and the body is then decoded
                // with the platform default charset.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }
            // Cache headers from the response become the cache entry, so the DiskBasedCache set up
            // in MyVolley follows the server's caching rules.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
