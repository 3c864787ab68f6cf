/*
 * Holds one banner's image and click target as strings, with no result wrapper, so it maps a
 * single element.
 */
package com.nortezo.qqddapp.model;

public class ShouyeBanner {

    /**
     * image : 横幅图片地址
     * bannerurl : 点击横幅打开的网页地址
     */

    private String image;
    private String bannerurl;

    public String getImage() {
        return image;
    }

    public String getBannerurl() {
        return bannerurl;
    }
}
