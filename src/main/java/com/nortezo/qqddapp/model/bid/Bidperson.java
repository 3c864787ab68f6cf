/*
 * Maps one record of member and show fields to and from JSON with Gson. @SerializedName binds
 * snake_case keys such as member_avatar to camelCase fields. Fields without it, namely id, examine
 * and grade, use their own names as keys. All nine fields carry @Expose, so every one is kept when
 * Gson is built to honor only exposed fields.
 */
package com.nortezo.qqddapp.model.bid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bidperson {
    @Expose
    private String id;
    @Expose
    @SerializedName("show_id")
    private String showId;
    @Expose
    @SerializedName("show_b_store_id")
    private String showBStoreId;
    @Expose
    @SerializedName("member_name")
    private String memberName;
    @Expose
    @SerializedName("member_avatar")
    private String memberAvatar;
    @Expose
    @SerializedName("member_about")
    private String memberAbout;
    @Expose
    @SerializedName("member_id")
    private String memberId;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    @Expose

    private String examine;
    /**
     * Kept as a string like every other field here, so any numeric use of grade needs parsing
     * first.
     */
    @Expose
    private String grade;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowBStoreId() {
        return showBStoreId;
    }

    public void setShowBStoreId(String showBStoreId) {
        this.showBStoreId = showBStoreId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getMemberAbout() {
        return memberAbout;
    }

    public void setMemberAbout(String memberAbout) {
        this.memberAbout = memberAbout;
    }

    public String getExamine() {
        return examine;
    }

    public void setExamine(String examine) {
        this.examine = examine;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
