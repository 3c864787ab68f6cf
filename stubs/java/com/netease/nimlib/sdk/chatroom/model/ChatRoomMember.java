// Stand-in for the IM SDK (not served here): a member of a chat room.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomMember {
    private String roomId;
    private String account;
    private String nick;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
