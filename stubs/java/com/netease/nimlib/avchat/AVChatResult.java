// Stand-in for the IM SDK (not served here): the result of a call operation.
package com.netease.nimlib.avchat;

public class AVChatResult {
}
