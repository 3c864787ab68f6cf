// Stand-in for the IM SDK (not served here): the answer to sign-in (the result code is in the header).
package com.netease.nimlib.session.response.auth;

import com.netease.nimlib.core.response.ResponseType;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.session.response.Response;

@ResponseType(service = 2, commands = {"2"})
public class LoginResponse extends Response {
}
