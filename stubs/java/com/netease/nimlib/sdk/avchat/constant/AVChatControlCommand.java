// Stand-in for the IM SDK (not served here): a control command sent during a call.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatControlCommand {
    UNKNOWN(-1),
    NOTIFY_AUDIO_ON(1),
    NOTIFY_AUDIO_OFF(2),
    NOTIFY_VIDEO_ON(3),
    NOTIFY_VIDEO_OFF(4);

    private final int value;

    AVChatControlCommand(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AVChatControlCommand typeOfValue(int value) {
        for (AVChatControlCommand e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
