/*
 * Models a call record attachment stored as a JSON wrapper with an id and a data object. parse
 * takes the state from the id and replaces it with data.state_local when that key is present.
 * toJson writes the same shape back. toMessage packs the record into a Property keyed by numbers,
 * with the local JSON form as one of its values.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.util.IdGenerator;
import com.netease.nimlib.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AVChatRecord implements AVChatAttachment {
    public long channelId;
    public long time;
    public List<String> memberIds;
    public AVChatType type;
    public AVChatRecordState state;
    public int duration;
    private boolean multiUser;
    /**
     * serverId is package-private and is neither read by parse nor written by toJson.
     */
    long serverId;

    public static AVChatRecord parseJson(String json) {
        // The parsed object goes to parse, which returns null when it receives null.
        return parse(JsonHelper.parse(json));
    }

    public static AVChatRecord parse(JSONObject object) {
        AVChatRecord record = null;
        if (object != null) {
            record = new AVChatRecord();
            // An id of 101 gives Missed and any other id value gives Success; state_local can
            // still replace this below.
            if (JsonHelper.getInt(object, "id") == 101) {
                record.state = AVChatRecordState.Missed;
            } else {
                record.state = AVChatRecordState.Success;
            }
            JSONObject data = JsonHelper.getJSONObject(object, "data");
            if (data != null) {
                record.multiUser = JsonHelper.getBoolean(data, "multi_user");
                record.channelId = JsonHelper.getLong(data, "channel");
                record.time = JsonHelper.getLong(data, "time");
                record.type = AVChatType.typeOfValue(JsonHelper.getInt(data, "calltype"));
                record.duration = JsonHelper.getInt(data, "duration");
                // state_local is read only when present, so records without it keep the state
                // derived from id.
                if (data.has("state_local")) {
                    record.state = AVChatRecordState.stateOfValue(JsonHelper.getInt(data, "state_local"));
                }
                JSONArray ids = JsonHelper.getJSONArray(data, "ids");
                // When ids is absent, memberIds stays null.
                if (ids != null) {
                    int length = ids.length();
                    List<String> list = new ArrayList<>(length);
                    for (int i = 0; i < length; i++) {
                        list.add(JsonHelper.getString(ids, i));
                    }
                    record.memberIds = list;
                }
            }
        }
        return record;
    }

    public final Property toMessage() {
        Property message = new Property();
        // Key 2 gets the first member id. Key 1 gets the other party: memberIds[1] if the current
        // account is the first member, otherwise the current account. For example, ids [a, b] give
        // 2=a and 1=b whether the current account is a or b.
        message.put(2, this.memberIds.get(0));
        message.put(0, 0);
        if (SDKCache.getAccount().equals(this.memberIds.get(0))) {
            message.put(1, this.memberIds.get(1));
        } else {
            message.put(1, SDKCache.getAccount());
        }
        // A channelId of 0 is replaced by a fresh id from IdGenerator; any other channel number is
        // written as a string.
        message.put(11, this.channelId == 0 ? IdGenerator.newId() : String.valueOf(this.channelId));
        message.put(8, 7);
        message.put(7, this.time);
        message.put(13, 1);
        // toJson(false) includes state_local, so the message keeps the local state.
        message.put(10, toJson(false));
        return message;
    }

    @Override // com.netease.nimlib.sdk.avchat.model.AVChatAttachment
    public final String toJson(boolean send) {
        JSONObject object = new JSONObject();
        JsonHelper.put(object, "channel", this.channelId);
        JsonHelper.put(object, "time", this.time);
        // type must be non-null here, since getValue is called on it.
        JsonHelper.put(object, "calltype", this.type.getValue());
        JsonHelper.put(object, "duration", this.duration);
        // multi_user and ids are put directly on the JSONObject; a JSONException is swallowed and
        // leaves that key out.
        try {
            object.put("multi_user", this.multiUser);
        } catch (JSONException e) {
        }
        JSONArray array = new JSONArray();
        for (String id : this.memberIds) {
            array.put(id);
        }
        try {
            object.put("ids", array);
        } catch (JSONException e) {
        }
        // state_local is written only when send is false, and a null state is written as 0.
        if (!send) {
            JsonHelper.put(object, "state_local", this.state == null ? 0 : this.state.getValue());
        }
        JSONObject wrapper = new JSONObject();
        // The wrapper id mirrors parse: Missed gives 101, and every other state, null included,
        // gives 102. So Success survives a round trip as 102.
        JsonHelper.put(wrapper, "id", this.state == AVChatRecordState.Missed ? 101 : 102);
        try {
            wrapper.put("data", object);
        } catch (JSONException e) {
        }
        return wrapper.toString();
    }

    @Override // com.netease.nimlib.sdk.avchat.model.AVChatAttachment
    public final AVChatType getType() {
        return this.type;
    }

    @Override // com.netease.nimlib.sdk.avchat.model.AVChatAttachment
    public final boolean isMultiUser() {
        return this.multiUser;
    }

    @Override // com.netease.nimlib.sdk.avchat.model.AVChatAttachment
    public final AVChatRecordState getState() {
        return this.state;
    }

    @Override // com.netease.nimlib.sdk.avchat.model.AVChatAttachment
    public final int getDuration() {
        return this.duration;
    }
}
