/*
 * One post in the circle feed: author fields, text, a time string, two image arrays and a list of
 * replies. Because it implements Serializable, every field must be serializable too. Strings and
 * arrays of strings are; the reply list is serializable only if both Reply and the list's runtime
 * class are.
 */
package com.nortezo.qqddapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 装修圈的一条动态，字段名即服务器返回的 JSON 字段
 */
public class Friends implements Serializable {
    private String information_id;
    private String member_name;
    private String nickName;
    private String member_avatar;
    private String content_text;
    private String time;
    /**
     * Nothing here pairs images_360 with images_1280, so their lengths may differ and either may
     * be null.
     */
    private String[] images_360;
    private String[] images_1280;
    private List<Reply> reply;

    public String getInformation_id() {
        return information_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public String getContent_text() {
        return content_text;
    }

    public String getTime() {
        return time;
    }

    public String[] getImages_360() {
        return images_360;
    }

    public String[] getImages_1280() {
        return images_1280;
    }

    public List<Reply> getReply() {
        return reply;
    }
}
