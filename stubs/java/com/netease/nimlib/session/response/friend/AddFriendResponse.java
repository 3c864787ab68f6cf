// Stand-in for the IM SDK (not served here): the answer to adding a friend (the result code is in the header).
package com.netease.nimlib.session.response.friend;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 12, commands = {"1"})
public class AddFriendResponse extends Response {
}
