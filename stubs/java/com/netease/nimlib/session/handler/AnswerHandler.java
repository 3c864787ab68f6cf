// Stand-in for the IM SDK (not served here): the answers to requests that change what the server keeps. What the
// server took is applied here (an added friend to MemberStore, a sent message's status to MsgDao, one's own new
// user info to MemberStore), then the request's future completes.
package com.netease.nimlib.session.handler;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.msgstore.MsgDao;
import com.netease.nimlib.msgstore.MsgImpl;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.service.MemberStore;
import com.netease.nimlib.session.request.Request;
import com.netease.nimlib.session.request.friend.AddFriendRequest;
import com.netease.nimlib.session.request.msg.SendMessageRequest;
import com.netease.nimlib.session.request.uinfo.UpdateUserInfoRequest;
import com.netease.nimlib.session.response.Response;

public final class AnswerHandler extends ResponseHandler {
    @Override
    public void handle(Response response) {
        Request request = getRequest(response);
        if (request instanceof AddFriendRequest && response.isSuccess()) {
            MemberStore.addFriend(SDKCache.getAccount(), ((AddFriendRequest) request).account);
        } else if (request instanceof SendMessageRequest) {
            MsgImpl msg = ((SendMessageRequest) request).msg;
            msg.setStatus(response.isSuccess() ? MsgStatusEnum.success : MsgStatusEnum.fail);
            MsgDao.updateMessage(msg, null);
        } else if (request instanceof UpdateUserInfoRequest && response.isSuccess()) {
            MemberStore.putUser(((UpdateUserInfoRequest) request).info);
        }
        replyResult(response, null);
    }
}
