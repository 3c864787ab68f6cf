// Stand-in for the IM SDK (not served here): the video of a message, kept as its JSON.
package com.netease.nimlib.sdk.msg.attachment;

public class VideoAttachment implements MsgAttachment {
    private final String json;

    public VideoAttachment(String json) {
        this.json = json;
    }

    public String toJson() {
        return json;
    }
}
