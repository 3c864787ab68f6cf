// Stand-in for the IM SDK (not served here): the outcome of a call (records).
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success(1),
    Missed(2),
    Rejected(3);

    private final int value;

    AVChatRecordState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AVChatRecordState stateOfValue(int value) {
        for (AVChatRecordState e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return null;
    }
}
