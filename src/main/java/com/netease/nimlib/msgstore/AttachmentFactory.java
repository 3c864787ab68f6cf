/*
 * Maps a numeric message type to a parser that turns a stored attachment JSON string into a
 * MsgAttachment. The constructor fills a SparseArray with the built-in parsers: one TypedParser
 * per media type, a NotificationParser that picks a team or chat-room notification class from the
 * JSON "id" field, and an AvChatParser that hands the JSON to FlavorDependent. registerParser can
 * add or replace an entry at any time. parseAttachment looks up the parser under the same lock,
 * runs it, and turns every failure into a null result.
 */
package com.netease.nimlib.msgstore;

import android.util.SparseArray;

import com.netease.nimlib.extra.FlavorDependent;
import com.netease.nimlib.util.JsonHelper;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.model.DismissAttachment;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import org.json.JSONObject;

public final class AttachmentFactory {

    /**
     * Reads the notification type from the integer "id" field and creates the matching attachment
     * class, which then reads the nested "data" object.
     */
    private static final class NotificationParser implements MsgAttachmentParser {
        private NotificationParser() {

        }

        @Override
        public final MsgAttachment parse(String json) {
            NotificationAttachment attachment = null;

            try {
                JSONObject root = new JSONObject(json);
                final NotificationType notificationType = NotificationType.typeOfValue(JsonHelper.getInt(root, "id"));
                switch (notificationType) {
                case InviteMember:
                case KickMember:
                case PassTeamApply:
                case AcceptInvite:
                case TransferOwner:
                case AddTeamManager:
                case RemoveTeamManager:
                    attachment = new MemberChangeAttachment();
                    break;
                case MuteTeamMember:
                    attachment = new MuteMemberAttachment();
                    break;
                case DismissTeam:
                    attachment = new DismissAttachment();
                    break;
                case LeaveTeam:
                    attachment = new LeaveTeamAttachment();
                    break;
                case UpdateTeam:
                    attachment = new UpdateTeamAttachment();
                    break;
                case ChatRoomMemberIn:
                case ChatRoomMemberExit:
                case ChatRoomMemberBlackAdd:
                case ChatRoomMemberBlackRemove:
                case ChatRoomMemberMuteAdd:
                case ChatRoomMemberMuteRemove:
                case ChatRoomManagerAdd:
                case ChatRoomManagerRemove:
                case ChatRoomCommonAdd:
                case ChatRoomCommonRemove:
                case ChatRoomClose:
                case ChatRoomInfoUpdated:
                case ChatRoomMemberKicked:
                    attachment = new ChatRoomNotificationAttachment();
                    break;
                // Types not listed above go to FlavorDependent with the already parsed object. Its
                // result is returned directly, skipping setType and the data step below.
                default:
                    // 看下是不是其他APK类型的通知
                    return FlavorDependent.getInstance().parse(MsgTypeEnum.notification, root);
                }

                // setType runs before parse, so the attachment knows its type while it reads data.
                // If "data" is missing or parse throws, the catch only logs, and the created
                // attachment is still returned partly filled. Only a failure before construction,
                // such as unreadable JSON, yields null.
                attachment.setType(notificationType);
                attachment.parse(root.getJSONObject("data"));
            } catch (Exception e) {
                NimLog.log("Attach", "parse attachment error: " + e);
            }

            return attachment;
        }
    }

    private static final class AvChatParser implements MsgAttachmentParser {
        private AvChatParser() {

        }

        @Override
        public final MsgAttachment parse(String json) {
            // JsonHelper.parse gives null for input it cannot read, and that null is returned
            // instead of reaching FlavorDependent.
            JSONObject root = JsonHelper.parse(json);
            if (root == null) //parse failed
                return null;
            else
                return FlavorDependent.getInstance().parse(MsgTypeEnum.avchat, root);
        }
    }

    /**
     * Builds a media attachment whose constructor reads the JSON itself. The type fixed at
     * construction chooses the class, and any type not matched below yields null.
     */
    private static final class TypedParser implements MsgAttachmentParser {

        private int type;

        TypedParser(int type) {
            this.type = type;
        }

        @Override
        public final MsgAttachment parse(String json) {
            MsgAttachment attachment = null;

            switch (type) {
            case 1: // image
                attachment = new ImageAttachment(json);
                break;
            case 2: // audio
                attachment = new AudioAttachment(json);
                break;
            case 3: // video
                attachment = new VideoAttachment(json);
                break;
            case 4: // location
                attachment = new LocationAttachment(json);
                break;
            case 6: // file
                attachment = new FileAttachment(json);
                break;
            default:
                break;
            }

            return attachment;
        }
    }

    /**
     * Keyed by message type value. Every read and write locks on this array itself, because
     * SparseArray has no locking of its own.
     */
    private SparseArray<MsgAttachmentParser> parsers = new SparseArray<>();

    public AttachmentFactory() {
        addDefaultParser(MsgTypeEnum.image.getValue());
        addDefaultParser(MsgTypeEnum.audio.getValue());
        addDefaultParser(MsgTypeEnum.video.getValue());
        addDefaultParser(MsgTypeEnum.location.getValue());
        addDefaultParser(MsgTypeEnum.file.getValue());

        // These are registered after the typed parsers. A later registerParser call with the same
        // type value replaces any of these defaults.
        registerParser(MsgTypeEnum.notification.getValue(), new NotificationParser());
        registerParser(MsgTypeEnum.avchat.getValue(), new AvChatParser());
    }

    private void addDefaultParser(int type) {
        registerParser(type, new TypedParser(type));
    }

    /**
     * SparseArray.put replaces an existing entry, so the last parser registered for a type wins.
     */
    public final void registerParser(int type, MsgAttachmentParser parser) {
        synchronized (parsers) {
            parsers.put(type, parser);
        }
    }

    public final MsgAttachment parseAttachment(int type, String json) {
        MsgAttachmentParser parser;
        // Only the lookup is locked. The parse runs outside the lock, so a slow parser does not
        // block registerParser on other threads.
        synchronized (parsers) {
            parser = parsers.get(type);
        }
        // Returns null both for a type with no parser and for a parser that throws; the exception
        // is only printed.
        if (parser != null) {
            try {
                return parser.parse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
