/*
 * Routes every audio/video call packet by command id. Replies to pending requests (call, answer,
 * join meeting, notify and the no-data commands) go back through replyResult. Pushes (incoming
 * call, callee answer, control command, hang-up, online-client answer, uid mapping) become events
 * sent through ObserverDispatcher under AVChatNotifier topic strings. Alongside this, call records
 * are created or updated and passed to AVChatDispatcher with the non-batch flag. Later packets
 * find their record by chat id through AVChatRecordHelper.findRecord and skip the update when none
 * matches.
 */
package com.netease.nimlib.avchat.handler;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.SDKState;
import com.netease.nimlib.avchat.AVChatAckData;
import com.netease.nimlib.avchat.AVChatData;
import com.netease.nimlib.avchat.AVChatDispatcher;
import com.netease.nimlib.avchat.AVChatNotifier;
import com.netease.nimlib.avchat.AVChatNotifyData;
import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.avchat.AVChatRecordHelper;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.observer.ObserverDispatcher;
import com.netease.nimlib.session.SessionManager;
import com.netease.nimlib.session.handler.ResponseHandler;
import com.netease.nimlib.session.request.avchat.CallRequest;
import com.netease.nimlib.session.request.avchat.HangUpRequest;
import com.netease.nimlib.session.request.avchat.JoinMeetingRequest;
import com.netease.nimlib.session.response.Response;
import com.netease.nimlib.session.response.avchat.AVChatSimpleResponse;
import com.netease.nimlib.session.response.avchat.CallAckResponse;
import com.netease.nimlib.session.response.avchat.CallResponse;
import com.netease.nimlib.session.response.avchat.CalleeAckNotify;
import com.netease.nimlib.session.response.avchat.ControlNotify;
import com.netease.nimlib.session.response.avchat.HangUpNotify;
import com.netease.nimlib.session.response.avchat.IncomingCallNotify;
import com.netease.nimlib.session.response.avchat.JoinMeetingResponse;
import com.netease.nimlib.session.response.avchat.NotifyResponse;
import com.netease.nimlib.session.response.avchat.OnlineAckNotify;
import com.netease.nimlib.session.response.avchat.UidMappingNotify;
import com.netease.nimlib.sdk.avchat.constant.AVChatControlCommand;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AvChatResponseHandler extends ResponseHandler {

    @Override
    public void handle(Response packet) {
        // Each case casts the packet to the type it expects for that command id. Ids not listed
        // fall to default and are ignored.
        switch (packet.getCommandId()) {
            case 1:
                CallResponse callerAckMsg = (CallResponse) packet;
                CallRequest callRequest = (CallRequest) getRequest(packet);
                // A record is built for every outcome of an outgoing call, even a failed one. Its
                // members are the local account followed by the callee accounts from the original
                // CallRequest, and it starts as Missed with the local clock as its start time.
                AVChatRecord record = new AVChatRecord();
                record.type = AVChatType.typeOfValue(callRequest.chatType);
                List<String> memberIds = new ArrayList<>();
                memberIds.add(SDKState.getAccount());
                memberIds.addAll(callRequest.accounts);
                record.memberIds = memberIds;
                record.time = System.currentTimeMillis();
                record.state = AVChatRecordState.Missed;

                AVChatData data = null;
                if (callerAckMsg.isSuccess()) {
                    // If the caller cancelled before the server answered, the new chat is hung up
                    // at once and the caller gets null data, just as on failure.
                    if (callRequest.canceled) {
                        SessionManager.getInstance().sendRequest(new HangUpRequest(callerAckMsg.chatId));
                    } else {
                        data = new AVChatData();
                        data.timeTag = callerAckMsg.timeTag;
                        data.uid = callerAckMsg.uid;
                        data.chatId = callerAckMsg.chatId;
                        data.extra = callerAckMsg.extra;
                        data.option = callerAckMsg.option;
                        data.accountUidMap = callerAckMsg.accountUidMap;
                        data.config = callerAckMsg.config;

                        // On success the local start time is replaced by the server's time tag,
                        // and the record gets a chat id only on this path.
                        record.time = callerAckMsg.timeTag;
                        record.channelId = callerAckMsg.chatId;
                    }
                }
                replyResult(callerAckMsg, data);
                // Dispatched after the reply, still as Missed. A callee answer (command 5) later
                // looks the record up by chat id and changes its state.
                AVChatDispatcher.dispatch(record, false);
                break;
            case 2:
                // 收到呼叫
                IncomingCallNotify inCall = (IncomingCallNotify) packet;
                AVChatData payload = new AVChatData();
                payload.timeTag = inCall.timeTag;
                payload.chatType = AVChatType.typeOfValue(inCall.chatType);
                payload.chatId = inCall.chatId;
                payload.account = inCall.account;
                payload.uid = inCall.uid;
                payload.extra = inCall.extra;
                payload.accountUidMap = inCall.accountUidMap;
                payload.config = inCall.config;
                payload.attachment = inCall.getAttachment();

                // Offline pushes get no UI callback, only the record below. Online ones reach the
                // call manager on the main thread.
                if (!inCall.isOffline()) {
                    // onIncomingCall runs later on the main thread through this post, not inside
                    // this method.
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new IncomingCallRunnable(this, payload));

                    LogUtil.log("AVChatResponseHandler", "receive an online incoming call");
                }
                AVChatRecord inCallRecord = new AVChatRecord();
                inCallRecord.state = AVChatRecordState.Missed;
                inCallRecord.type = AVChatType.typeOfValue(inCall.chatType);
                inCallRecord.channelId = inCall.chatId;
                inCallRecord.time = inCall.timeTag;

                // Members here are the caller first, then the local account, which is the reverse
                // of the outgoing-call order.
                List<String> ids = new ArrayList<>();
                ids.add(inCall.account);
                ids.add(SDKState.getAccount());
                inCallRecord.memberIds = ids;

                AVChatDispatcher.dispatch(inCallRecord, false);
                break;
            case 3:
                // 收到应答结果
                CallAckResponse controlAckMsg = (CallAckResponse) packet;
                AVChatAckData ackData = null;
                // The answer payload is built only on success; on failure the waiting request gets
                // null.
                if (controlAckMsg.isSuccess()) {
                    ackData = new AVChatAckData(controlAckMsg.data);
                }
                replyResult(controlAckMsg, ackData);
                break;
            case 9:
                // 收到对方控制命令通知事件
                ControlNotify controlMsg = (ControlNotify) packet;

                // Control pushes carry no call type, so the data uses UNKNOWN, and the raw command
                // value is mapped through AVChatControlCommand.typeOfValue.
                AVChatControlEvent controlNotify = new AVChatControlEvent(AVChatEventType.CONTROL_NOTIFICATION,
                        new AVChatData(controlMsg.chatId, controlMsg.account, AVChatType.UNKNOWN),
                        AVChatControlCommand.typeOfValue(controlMsg.command));

                ObserverDispatcher.dispatch(AVChatNotifier.class.getSimpleName() + "/observeControlNotification", controlNotify);
                break;
            // Commands 4, 6, 8 and 10 only need to complete their pending request, with null as
            // the result.
            case 4:
            case 6:
            case 8:
            case 10:
                // 无数据的响应
                replyResult((AVChatSimpleResponse) packet, null);
                break;
            case 5:
                // 被叫方应答通知
                CalleeAckNotify calleeAckMsg = (CalleeAckNotify) packet;
                // Agree or reject is chosen from the accepted flag. The same flag then sets the
                // stored record to Success or Rejected.
                AVChatCalleeAckEvent ack = new AVChatCalleeAckEvent(
                        calleeAckMsg.accepted ? AVChatEventType.CALLEE_ACK_AGREE : AVChatEventType.CALLEE_ACK_REJECT,
                        new AVChatData(calleeAckMsg.chatId,
                                calleeAckMsg.account,
                                AVChatType.typeOfValue(calleeAckMsg.chatType)));

                ObserverDispatcher.dispatch(AVChatNotifier.class.getSimpleName() + "/observeCalleeAckNotification", ack);

                AVChatRecord ackRecord = AVChatRecordHelper.findRecord(calleeAckMsg.chatId);

                // When no record matches the chat id, only the event is delivered and no record is
                // updated.
                if (ackRecord != null) {
                    ackRecord.state = calleeAckMsg.accepted ? AVChatRecordState.Success : AVChatRecordState.Rejected;
                    AVChatDispatcher.dispatch(ackRecord, false);
                }

                break;
            case 7:
                // 挂断通知
                HangUpNotify hangUpInfo = (HangUpNotify) packet;
                AVChatCommonEvent hungUp = new AVChatCommonEvent(AVChatEventType.PEER_HANG_UP,
                        new AVChatData(hangUpInfo.chatId,
                                hangUpInfo.account,
                                AVChatType.UNKNOWN,
                                hangUpInfo.timeTag));

                ObserverDispatcher.dispatch(AVChatNotifier.class.getSimpleName() + "/observeHangUpNotification", hungUp);

                AVChatRecord hangUpRecord = AVChatRecordHelper.findRecord(hangUpInfo.chatId);

                // Duration is filled only while it is still 0, so the first hang-up sets it. A
                // computed 0 (under one second) leaves it open to a later hang-up.
                if (hangUpRecord != null && hangUpRecord.getDuration() == 0) {
                    // Whole seconds from start to hang-up, truncated: start 1000 and time tag 6500
                    // give 5500 / 1000 = 5.
                    hangUpRecord.duration = (int) ((hangUpInfo.timeTag - hangUpRecord.time) / 1000);
                    AVChatDispatcher.dispatch(hangUpRecord, false);
                }

                break;
            case 12:
                OnlineAckNotify onlineAckMsg = (OnlineAckNotify) packet;

                // The account in the data is null, and the packet's clientType is passed through
                // to the event unchanged.
                AVChatOnlineAckEvent onlineAck = new AVChatOnlineAckEvent(
                        onlineAckMsg.accepted ? AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE :
                                AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT,
                        new AVChatData(onlineAckMsg.chatId,
                                null,
                                AVChatType.typeOfValue(onlineAckMsg.chatType),
                                onlineAckMsg.timeTag),
                        onlineAckMsg.clientType
                );

                ObserverDispatcher.dispatch(AVChatNotifier.class.getSimpleName() + "/observeOnlineAckNotification", onlineAck);

                AVChatRecord onlineAckRecord = AVChatRecordHelper.findRecord(onlineAckMsg.chatId);

                // Updated the same way as the callee answer in command 5: Success or Rejected,
                // taken from the accepted flag.
                if (onlineAckRecord != null) {
                    onlineAckRecord.state = onlineAckMsg.accepted ? AVChatRecordState.Success : AVChatRecordState.Rejected;
                    AVChatDispatcher.dispatch(onlineAckRecord, false);
                }
                break;
            case 13:
                // 通知消息
                NotifyResponse notify = (NotifyResponse) packet;
                // Only the content string is copied into the result for the pending request.
                AVChatNotifyData parsedData = new AVChatNotifyData();
                parsedData.content = notify.content;
                replyResult(notify, parsedData);
                break;
            case 14:
                // 多人会议响应
                JoinMeetingResponse responseGroupMsg = (JoinMeetingResponse) packet;
                // The cast assumes the request stored for this response is a JoinMeetingRequest.
                JoinMeetingRequest joinRequest = (JoinMeetingRequest) getRequest(responseGroupMsg);

                AVChatData groupPayload = null;
                if (responseGroupMsg.isSuccess()) {
                    // With ignoreData set on the request, a successful join still replies null,
                    // the same as a failure.
                    if (!joinRequest.ignoreData) {
                        groupPayload = new AVChatData();
                        groupPayload.timeTag = responseGroupMsg.timeTag;
                        // The local uid is read from the account-to-uid map under the logged-in
                        // account.
                        groupPayload.uid = responseGroupMsg.accountUidMap.get(SDKState.getAccount());
                        groupPayload.chatId = responseGroupMsg.chatId;
                        groupPayload.extra = responseGroupMsg.extra;
                        groupPayload.accountUidMap = responseGroupMsg.accountUidMap;
                        groupPayload.config = responseGroupMsg.config;
                        groupPayload.extra = responseGroupMsg.extra;
                    }
                }
                replyResult(responseGroupMsg, groupPayload);
                break;
            case 15:
                // 处理帐号和uid映射通知到上层
                UidMappingNotify uidAccountMappingMsg = (UidMappingNotify) packet;
                // The map is passed to observers as received, with no copy made here.
                Map<String, Long> map = uidAccountMappingMsg.accountUidMap;
                ObserverDispatcher.dispatch(AVChatNotifier.class.getSimpleName() + "/observeUserAccountUidMappingNotification", map);
                break;
            default:
                break;
        }
    }
}
