/*
 * Packs a PickImageOption into the extras that PickImageActivity reads and starts that activity
 * for a result, so the caller's onActivityResult receives the saved file's path under file_path.
 * The context must be an Activity, because it is cast to one.
 */
package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

/**
 * 选图：从相册选一张图，按需要裁剪，结果的 file_path 是图片文件的路径
 */
public class PickImageHelper {

    public static class PickImageOption {
        public int titleResId;
        public boolean crop = false;
        public boolean multiSelect = false;
        /**
         * The default output is 720 by 720 pixels; these two sizes are used only when crop is
         * true.
         */
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
    }

    public static void pickImage(Context context, int requestCode, PickImageOption option) {
        Intent intent = new Intent(context, PickImageActivity.class);
        intent.putExtra(PickImageActivity.EXTRA_TITLE, option.titleResId);
        intent.putExtra(PickImageActivity.EXTRA_CROP, option.crop);
        intent.putExtra(PickImageActivity.EXTRA_OUTPUT_WIDTH, option.cropOutputImageWidth);
        intent.putExtra(PickImageActivity.EXTRA_OUTPUT_HEIGHT, option.cropOutputImageHeight);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
