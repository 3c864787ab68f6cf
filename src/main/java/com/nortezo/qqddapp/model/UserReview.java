/*
 * One review a user received. It is serializable, and all four fields are strings, so it
 * serializes without custom handling. The grade and creation time stay text and need parsing
 * before sorting or comparing.
 */
package com.nortezo.qqddapp.model;

import java.io.Serializable;

/**
 * 用户收到的一条评价
 */
public class UserReview implements Serializable {
    private String a_store_id;
    private String grade;
    private String comment;
    private String create_time;

    public String getA_store_id() {
        return a_store_id;
    }

    public String getGrade() {
        return grade;
    }

    public String getComment() {
        return comment;
    }

    public String getCreate_time() {
        return create_time;
    }
}
