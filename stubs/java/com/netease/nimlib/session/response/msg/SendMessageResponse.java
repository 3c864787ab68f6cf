// Stand-in for the IM SDK (not served here): the answer to sending a message (the result code is in the header).
package com.netease.nimlib.session.response.msg;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 7, commands = {"1"})
public class SendMessageResponse extends Response {
}
