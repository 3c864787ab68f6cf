/*
 * Shows a user's avatar by account. It looks up the profile in NimUserInfoCache and, if there is
 * an avatar URL, hands it to ImageLoader; otherwise it shows the provider's default icon. The two
 * public loaders differ only in how the image is scaled when it is decoded.
 */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 用户头像：按账号取用户资料里的头像地址显示，没有头像时显示默认头像
 */
public class HeadImageView extends ImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示用户头像（缩略图）
     */
    public void loadBuddyAvatar(String account) {
        // Power-of-two sampling decodes a smaller bitmap, halving the size step by step to fit the
        // view.
        loadAvatar(account, ImageScaleType.IN_SAMPLE_POWER_OF_2);
    }

    /**
     * 显示用户头像原图
     */
    public void loadBuddyOriginalAvatar(String account) {
        // NONE decodes the image at its full size.
        loadAvatar(account, ImageScaleType.NONE);
    }

    private void loadAvatar(String account, ImageScaleType scaleType) {
        int defaultIcon = NimUIKit.getUserInfoProvider().getDefaultIconResId();
        NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(account);
        String url = userInfo != null ? userInfo.getAvatar() : null;
        // With no profile or an empty avatar URL, the default icon is set at once and the loader
        // is never called.
        if (TextUtils.isEmpty(url)) {
            setImageResource(defaultIcon);
            return;
        }
        // The default icon also covers loading, an empty URI and failure. Bitmaps are cached in
        // memory and on disk and decoded as RGB_565, which takes two bytes per pixel and has no
        // alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon)
                .imageScaleType(scaleType)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(url, this, options);
    }
}
