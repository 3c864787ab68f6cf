// Stand-in for the IM SDK (not served here): the status-bar notification settings the app keeps.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {
}
