/*
 * Named list of ImageItem entries; count is separate, starting at zero.
 */
package com.nortezo.qqddapp.friends;

import java.util.List;

/**
 * 封装文件信息
 */
public class ImageBucket {
    public int count = 0;// 文件计数
    public String bucketName;
    public List<ImageItem> imageList;// 文件列表
}
