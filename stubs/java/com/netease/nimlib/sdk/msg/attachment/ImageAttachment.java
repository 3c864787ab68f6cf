// Stand-in for the IM SDK (not served here): the image of a message, kept as its JSON.
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment implements MsgAttachment {
    private final String json;

    public ImageAttachment(String json) {
        this.json = json;
    }

    public String toJson() {
        return json;
    }
}
