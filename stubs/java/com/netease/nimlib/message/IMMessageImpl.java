// Stand-in for the IM SDK (not served here): a message read off the link.
package com.netease.nimlib.message;

import com.netease.nimlib.msgstore.MsgImpl;

public class IMMessageImpl extends MsgImpl {
}
