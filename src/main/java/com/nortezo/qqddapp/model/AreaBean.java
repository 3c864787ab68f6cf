/*
 * Maps a response whose datas is a plain list of names; with no setters, its fields can only be
 * filled reflectively and default to 0 or null.
 */
package com.nortezo.qqddapp.model;

import java.util.List;

public class AreaBean {

    /**
     * result : 200
     * info : 成功
     * datas : ["北京","上海"]
     */

    private int result;
    private String info;
    private List<String> datas;

    public int getResult() {
        return result;
    }

    public String getInfo() {
        return info;
    }

    public List<String> getDatas() {
        return datas;
    }
}
