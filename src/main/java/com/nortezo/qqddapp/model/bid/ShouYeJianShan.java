/*
 * Maps an item with an id and an image string.
 */
package com.nortezo.qqddapp.model.bid;

public class ShouYeJianShan {

    /**
     * id : 1
     * image : 图片地址
     */

    private String id;
    private String image;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
