/*
 * Holds one category record as five string fields with plain accessors.
 */
package com.nortezo.qqddapp.model;

public class ShouyeType {

    /**
     * cat_id : 1
     * subordinate : a:8:{i:0;s:1:"2";i:1;s:1:"3";i:2;s:1:"4";i:3;s:1:"5";i:4;s:1:"6";i:5;s:1:"7";i:6;s:1:"8";i:7;s:2:"30";}
     * cat_name_en : typeall
     * parent_id : 0
     * cat_name : 首页
     */

    private String cat_id;
    /**
     * Keeps the whole encoded value as one string, as in the sample; nothing here splits it into
     * ids, so any caller needing the entries must parse it.
     */
    private String subordinate;
    private String cat_name_en;
    /**
     * parent_id is text, as is cat_id, so the sample 0 compares as the string "0" rather than as a
     * number.
     */
    private String parent_id;
    private String cat_name;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getSubordinate() {
        return subordinate;
    }

    public void setSubordinate(String subordinate) {
        this.subordinate = subordinate;
    }

    public String getCat_name_en() {
        return cat_name_en;
    }

    public void setCat_name_en(String cat_name_en) {
        this.cat_name_en = cat_name_en;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }
}
