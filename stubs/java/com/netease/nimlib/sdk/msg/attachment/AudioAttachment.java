// Stand-in for the IM SDK (not served here): the audio of a message, kept as its JSON.
package com.netease.nimlib.sdk.msg.attachment;

public class AudioAttachment implements MsgAttachment {
    private final String json;

    public AudioAttachment(String json) {
        this.json = json;
    }

    public String toJson() {
        return json;
    }
}
