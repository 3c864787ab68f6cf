/*
 * Downloads an image over HTTP, decodes it, and, when decoding succeeds, saves a JPEG copy under
 * HuiJing/images on external storage. getBitmap calls getLocalBitmap, which can also be used on
 * its own to save a bitmap the caller already has. After saving, a media-scanner broadcast lets
 * the gallery pick up the new file.
 */
package com.nortezo.qqddapp.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 保存图片到 /sdcard/HuiJing/images/
 */
public class BitmapUtil {

    /**
     * 下载网络图片并保存，失败时返回 null
     */
    public static Bitmap getBitmap(String url, Context context) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            // decodeStream gives null when the bytes are not an image, so nothing is saved and
            // null is returned.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            conn.disconnect();
            if (bitmap != null) {
                getLocalBitmap(bitmap, context);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把图片存成 jpg 并通知相册
     */
    public static void getLocalBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "HuiJing/images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named by the current time in milliseconds, e.g. 1495261800000.jpg, so
        // separate saves get separate files.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
