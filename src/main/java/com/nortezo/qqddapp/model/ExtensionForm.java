/*
 * One row of promotion results: a member name and two times held as long values. No unit or date
 * conversion is applied in this class.
 */
package com.nortezo.qqddapp.model;

/**
 * 推广成果表的一行：被推广的会员
 */
public class ExtensionForm {
    private String member_name;
    private long member_time;
    private long member_login_time;

    public String getMember_name() {
        return member_name;
    }

    public long getMember_time() {
        return member_time;
    }

    public long getMember_login_time() {
        return member_login_time;
    }
}
