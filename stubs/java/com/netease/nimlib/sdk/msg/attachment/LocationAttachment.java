// Stand-in for the IM SDK (not served here): the location of a message, kept as its JSON.
package com.netease.nimlib.sdk.msg.attachment;

public class LocationAttachment implements MsgAttachment {
    private final String json;

    public LocationAttachment(String json) {
        this.json = json;
    }

    public String toJson() {
        return json;
    }
}
