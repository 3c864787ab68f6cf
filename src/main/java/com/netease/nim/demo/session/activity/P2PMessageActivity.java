/*
 * One-to-one chat screen for the account passed in the intent. onCreate fills a simple list from
 * the SDK's stored messages. Sending adds the text to the list at once and reports a failure only
 * with a toast.
 */
package com.netease.nim.demo.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nortezo.qqddapp.R;

import java.util.List;

/**
 * 单聊界面：读出已存的消息，发送文字消息
 */
public class P2PMessageActivity extends TActionBarActivity implements View.OnClickListener {
    private static final String EXTRA_ACCOUNT = "account";

    /**
     * Account of the other party. It is read from the intent and used for the title, the message
     * query and each outgoing message.
     */
    private String sessionId;

    private EditText messageEdit;
    private ArrayAdapter<String> adapter;

    public static void start(Context context, String contactId) {
        Intent intent = new Intent();
        intent.setClass(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, contactId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p2p_message_activity);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        // The title is the cached display name for the account, not the raw account string.
        setTitle(NimUserInfoCache.getInstance().getUserDisplayName(sessionId));

        messageEdit = findView(R.id.message_edit);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findView(R.id.message_list)).setAdapter(adapter);
        findViewById(R.id.send_button).setOnClickListener(this);
        loadMessages();
    }

    private void loadMessages() {
        // Queries P2P history for this account with 0 and 100 as the range arguments. Results
        // arrive in the callback and are appended to the list in the order returned.
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, SessionTypeEnum.P2P, 0, 100)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        // On failure the list may be null, and then the screen just stays empty.
                        if (messages != null) {
                            for (IMMessage message : messages) {
                                adapter.add(message.getContent());
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        String text = messageEdit.getText().toString().trim();
        // Input that is empty or only whitespace is ignored, so blank messages are never built or
        // sent.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, text);
        // The text is shown before sending completes and remains in the list even if sending later
        // fails.
        adapter.add(text);
        // The field is cleared immediately, so the user can type the next message while the send
        // is still in flight.
        messageEdit.setText("");
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // Any result code other than 200 counts as a failure and only shows the "发送失败"
                // toast.
                if (code != 200) {
                    Toast.makeText(P2PMessageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
