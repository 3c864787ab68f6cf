/*
 * Serializable image record with an id, two paths and a selection flag starting false.
 */
package com.nortezo.qqddapp.friends;

import java.io.Serializable;

/**
 * 封装文件内容信息
 */
public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
