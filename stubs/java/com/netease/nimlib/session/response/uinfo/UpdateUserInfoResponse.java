// Stand-in for the IM SDK (not served here): the answer to updating one's user info (the result code is in the header).
package com.netease.nimlib.session.response.uinfo;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 3, commands = {"1"})
public class UpdateUserInfoResponse extends Response {
}
