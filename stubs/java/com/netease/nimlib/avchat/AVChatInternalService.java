// Stand-in for the IM SDK (not served here): the call service the call engine uses (got through NIMClient.getService).
package com.netease.nimlib.avchat;

public interface AVChatInternalService extends AVChatNotifier {
}
