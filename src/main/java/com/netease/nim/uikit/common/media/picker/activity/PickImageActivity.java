/*
 * Opens the gallery picker as soon as it is created. In onActivityResult it decodes the chosen
 * image, optionally center-crops and scales it, writes it as a JPEG in the app cache, and finishes
 * with the file path under file_path. A cancel, missing data or any read error ends with
 * RESULT_CANCELED, so the caller gets the same result code for a user cancel and a failure; only a
 * failure also shows a toast.
 */
package com.netease.nim.uikit.common.media.picker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.netease.nim.uikit.common.activity.TActionBarActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 打开相册选图，裁剪时按输出宽高居中裁剪并缩放，存成 jpg 后把路径作为 file_path 返回
 */
public class PickImageActivity extends TActionBarActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CROP = "crop";
    public static final String EXTRA_OUTPUT_WIDTH = "outputWidth";
    public static final String EXTRA_OUTPUT_HEIGHT = "outputHeight";
    public static final String EXTRA_FILE_PATH = "file_path";
    private static final int REQUEST_PICK_ALBUM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int titleResId = getIntent().getIntExtra(EXTRA_TITLE, 0);
        if (titleResId != 0) {
            setTitle(titleResId);
        }
        // Launching only on a fresh start keeps a recreated activity, e.g. after rotation, from
        // opening a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_ALBUM) {
            return;
        }
        // A cancelled pick and a result with no content URI both finish as cancelled, without a
        // toast.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String path = saveImage(data.getData());
        if (path == null) {
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_PATH, path));
        }
        finish();
    }

    private String saveImage(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            if (getIntent().getBooleanExtra(EXTRA_CROP, false)) {
                // When the output size extras are absent the image's own size is used, so the crop
                // keeps the whole image: cropH = w*h/w = h.
                bitmap = crop(bitmap, getIntent().getIntExtra(EXTRA_OUTPUT_WIDTH, bitmap.getWidth()),
                        getIntent().getIntExtra(EXTRA_OUTPUT_HEIGHT, bitmap.getHeight()));
            }
            // A timestamped name gives each pick its own file in the cache directory; the JPEG is
            // written at quality 90.
            File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 取与输出同宽高比的居中区域，再缩放到输出大小
     */
    private Bitmap crop(Bitmap source, int width, int height) {
        int w = source.getWidth();
        int h = source.getHeight();
        int cropW = w;
        // Finds the largest area with the output's aspect ratio: for a 1000x800 source and a
        // 720x720 output, cropH = 1000*720/720 = 1000 > 800, so cropH becomes 800 and cropW =
        // 800*720/720 = 800.
        int cropH = w * height / width;
        if (cropH > h) {
            cropH = h;
            cropW = h * width / height;
        }
        // The offsets center that area, here (1000-800)/2 = 100 and 0, before it is scaled to
        // exactly width by height with filtering.
        Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
