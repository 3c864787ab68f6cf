// Stand-in for the IM SDK (not served here): the file of a message, kept as its JSON.
package com.netease.nimlib.sdk.msg.attachment;

public class FileAttachment implements MsgAttachment {
    private final String json;

    public FileAttachment(String json) {
        this.json = json;
    }

    public String toJson() {
        return json;
    }
}
