/*
 * Holds one comment record as five strings, with accessors that set and return fields directly.
 * Because it implements Serializable, a Reply can go through Java serialization.
 */
package com.nortezo.qqddapp.model;

import java.io.Serializable;

public class Reply implements Serializable {

    /**
     * comment_id : 5
     * comment_content : 666
     * comment_membername : 啊啊啊
     */

    private String comment_id;
    /**
     * Kept as text even when it looks numeric, as with the sample value 666.
     */
    private String comment_content;
    private String comment_membername;
    /**
     * comment_state and comment_membername_to do not appear in the sample above, so they stay null
     * when a record lacks them.
     */
    private String comment_state;
    private String comment_membername_to;

    public String getComment_membername_to() {
        return comment_membername_to;
    }

    public void setComment_membername_to(String comment_membername_to) {
        this.comment_membername_to = comment_membername_to;
    }

    public String getComment_state() {
        return comment_state;
    }

    public void setComment_state(String comment_state) {
        this.comment_state = comment_state;
    }

    public String getComment_membername() {
        return comment_membername;
    }

    public void setComment_membername(String comment_membername) {
        this.comment_membername = comment_membername;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }
}
