/*
 * A Volley request that POSTs form fields and one or more files as a multipart/form-data body and
 * hands the response text to a listener. The constructors only store the parts. Volley then calls
 * getBodyContentType and getBody to build the request, and parseNetworkResponse and
 * deliverResponse to pass the decoded string on.
 */
package com.nortezo.qqddapp.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 以 multipart/form-data 上传文件和表单字段的 Volley 请求
 */
public class MultipartRequest extends Request<String> {
    /**
     * One boundary per process, fixed when the class loads; the same value must appear in the
     * Content-Type header and between every part of the body.
     */
    private static final String BOUNDARY = "----qqddapp" + System.currentTimeMillis();
    private final Response.Listener<String> mListener;
    private final String mFilePartName;
    private final List<File> mFiles;
    private final Map<String, String> mParams;

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String filePartName, File file, Map<String, String> params) {
        // Wraps the single file in a list so both constructors share one body builder.
        this(url, listener, errorListener, filePartName, singleFile(file), params);
    }

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                            String filePartName, List<File> files, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFilePartName = filePartName;
        mFiles = files;
        mParams = params;
    }

    private static List<File> singleFile(File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        return files;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                // A null field value is sent as an empty string.
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Each field part is a boundary line, a Content-Disposition header naming the
                // field, a blank line, then the value.
                bos.write(("--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + value + "\r\n").getBytes("UTF-8"));
            }
            // Every file goes under the same part name, with its file name and a generic binary
            // type, followed by its raw bytes copied in 4 KB chunks.
            for (File file : mFiles) {
                bos.write(("--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + mFilePartName + "\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                in.close();
                bos.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary ends with two extra dashes, which marks the end of the body.
            bos.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset = "UTF-8";
        String contentType = response.headers == null ? null : response.headers.get("Content-Type");
        if (contentType != null && contentType.contains("charset=")) {
            // Everything after "charset=" is taken as the encoding name; "text/html;
            // charset=utf-8" gives "utf-8".
            charset = contentType.substring(contentType.indexOf("charset=") + 8).trim();
        }
        String parsed;
        try {
            parsed = new String(response.data, charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default encoding.
            parsed = new String(response.data);
        }
        return Response.success(parsed, null);
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
