/*
 * Describes a nearby user: account name, nickname, avatar and profile text, plus examine and
 * grade. All six are strings, so any level or status carried in grade or examine must be parsed or
 * matched as text.
 */
package com.nortezo.qqddapp.model;

/**
 * 附近的人
 */
public class User {
    private String member_name;
    private String nickName;
    private String member_avatar;
    private String examine;
    private String grade;
    private String member_about;

    public String getMember_name() {
        return member_name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public String getExamine() {
        return examine;
    }

    public String getGrade() {
        return grade;
    }

    public String getMember_about() {
        return member_about;
    }
}
