/*
 * Carries one member's profile: text fields, a review count and average grade, a list of
 * UserReview records and two string arrays. Every accessor reads or writes a field directly, with
 * no checks or copies.
 */
package com.nortezo.qqddapp.model;

import java.io.Serializable;
import java.util.List;

public class UserData implements Serializable {
    private String avgGrade;
    /**
     * count is an int and defaults to 0, while avgGrade is text, so a missing grade reads as null
     * but a missing count looks the same as zero.
     */
    private int count;
    private String member_about;
    private String member_sex;
    private List<UserReview> order_review;
    private String member_name;

    private String work;
    /**
     * The array getters return the stored arrays themselves, so writes by a caller show up here;
     * the setters keep the caller's array in the same way.
     */
    private String[] images_360;
    private String[] images_1280;

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public List<UserReview> getOrder_review() {
        return order_review;
    }

    public void setOrder_review(List<UserReview> order_review) {
        this.order_review = order_review;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String[] getImages_360() {
        return images_360;
    }

    public String[] getImages_1280() {
        return images_1280;
    }

    public void setImages_1280(String[] images_1280) {
        this.images_1280 = images_1280;
    }

    public void setImages_360(String[] images_360) {
        this.images_360 = images_360;
    }

    public String getAvgGrade() {
        return avgGrade;
    }

    public void setAvgGrade(String avgGrade) {
        this.avgGrade = avgGrade;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMember_about() {
        return member_about;
    }

    public void setMember_about(String member_about) {
        this.member_about = member_about;
    }

    public String getMember_sex() {
        return member_sex;
    }

    public void setMember_sex(String member_sex) {
        this.member_sex = member_sex;
    }
}
