// Stand-in for the IM SDK (not served here): parses the attachments the build flavour adds: call records.
package com.netease.nimlib.extra;

import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.json.JSONObject;

public final class FlavorDependent {
    private static final FlavorDependent instance = new FlavorDependent();

    public static FlavorDependent getInstance() {
        return instance;
    }

    public MsgAttachment parse(MsgTypeEnum type, JSONObject json) {
        if (type == MsgTypeEnum.avchat) {
            return AVChatRecord.parse(json);
        }
        return null;
    }
}
