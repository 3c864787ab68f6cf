package com.netease.nim.demo.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;

/**
 * 单聊界面
 */
public class P2PMessageActivity extends TActionBarActivity {
    private static final String EXTRA_ACCOUNT = "account";

    private String sessionId;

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
        setTitle(NimUserInfoCache.getInstance().getUserDisplayName(sessionId));
    }
}
