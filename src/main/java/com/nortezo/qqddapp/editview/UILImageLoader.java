/*
 * Image loader for the banner library that hands loading to UILUtils.
 */
package com.nortezo.qqddapp.editview;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;
import com.nortezo.qqddapp.util.UILUtils;

public class UILImageLoader extends ImageLoader {


    /**
     * 自己在外面写上图片加载的方法
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path must be a String; any other type fails the cast.
        UILUtils.displayImage((String) path, imageView);

    }
}
