/*
 * Sets up Universal Image Loader and offers helpers that load images into ImageViews or view
 * backgrounds. initImageLoader must run before any display call. Every helper uses the
 * placeholders and cache settings from builder; they differ only in how the bitmap is shown.
 */
package com.nortezo.qqddapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nortezo.qqddapp.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Universal Image Loader 的封装。Application 启动时调用一次 initImageLoader。
 */
public class UILUtils {

    /**
     * 初始化 ImageLoader
     */
    public static void initImageLoader(Context context) {
        // Lower thread priority, one cached size per image in memory, a 50 MB disk cache with
        // MD5-hashed file names, and the newest request loaded first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    // 加载中、地址为空、加载失败时显示的图片
    private static DisplayImageOptions.Builder builder() {
        // Caches in memory and on disk, follows EXIF orientation, and decodes to RGB_565, which
        // uses two bytes per pixel and has no alpha.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Each image fades in over 300 ms.
     */
    private static final DisplayImageOptions options = builder().displayer(new FadeInBitmapDisplayer(300)).build();

    private static final DisplayImageOptions optionsNoAnim = builder().build();

    /**
     * 显示图片（淡入）
     */
    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 显示图片（无动画）
     */
    public static void displayImageNoAnim(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, optionsNoAnim);
    }

    /**
     * 显示圆角图片
     *
     * @param radius 圆角半径（像素）
     */
    public static void displayImageWithRounder(String url, ImageView imageView, int radius) {
        // New options are built on each call because the radius varies.
        DisplayImageOptions roundOptions = builder().displayer(new RoundedBitmapDisplayer(radius)).build();
        ImageLoader.getInstance().displayImage(url, imageView, roundOptions);
    }

    /**
     * 把图片设为 view 的背景
     */
    public static void displayBackground(String url, final View view) {
        // Loads without a target view and sets the bitmap as the background once loading
        // completes; nothing is set on failure.
        ImageLoader.getInstance().loadImage(url, optionsNoAnim, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), loadedImage));
            }
        });
    }
}
