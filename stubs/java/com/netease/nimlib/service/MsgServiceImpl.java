// Stand-in for the IM SDK (not served here): MsgService. A message sent is stored through MsgDao as sending and
// goes over the link; the server's answer sets its stored status (AnswerHandler). A conversation is read back
// through MsgDao, oldest first.
package com.netease.nimlib.service;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.msgstore.MsgDao;
import com.netease.nimlib.msgstore.MsgImpl;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.session.request.msg.SendMessageRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgServiceImpl implements MsgService {
    @Override
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        MsgImpl message = (MsgImpl) msg;
        if (resend) {
            MsgDao.updateMessage(message, null);
        } else {
            MsgDao.insertMessage(message, null);
        }
        return ResultFuture.send(new SendMessageRequest(message));
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit) {
        ResultFuture<List<IMMessage>> future = new ResultFuture<>();
        List<IMMessage> messages = new ArrayList<>();
        if (DatabaseManager.getInstance().isOpened()) {
            messages = MsgDao.queryHistoryMessages(account, sessionType.getValue(), offset, limit);
            Collections.reverse(messages);
        }
        future.success(messages);
        return future;
    }
}
