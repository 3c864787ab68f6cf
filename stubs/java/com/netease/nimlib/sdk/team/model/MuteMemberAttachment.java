// Stand-in for the IM SDK (not served here): a team notification.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

public class MuteMemberAttachment extends NotificationAttachment {
}
