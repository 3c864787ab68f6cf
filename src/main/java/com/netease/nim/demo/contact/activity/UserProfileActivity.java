/*
 * Shows another user's avatar, display name, account and phone number, and offers either
 * add-friend or chat depending on friendship. The account comes from the intent extra that start
 * sets. onResume refreshes both the profile text and the buttons every time the screen returns.
 * Profile data is read from NimUserInfoCache and fetched remotely only when the cache has no
 * entry. Friend state comes from FriendService and is checked again after an add-friend request
 * finishes.
 */
package com.netease.nim.demo.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.session.SessionHelper;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nortezo.qqddapp.R;

/**
 * 用户资料：不是好友时可加为好友，是好友时可聊天
 */
public class UserProfileActivity extends TActionBarActivity implements View.OnClickListener {
    private static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

    private String account;

    private HeadImageView headImageView;
    private TextView nameText, accountText, phoneText;
    private Button addFriendBtn, chatBtn;

    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, UserProfileActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_activity);
        setTitle("用户资料");

        // This is null when the activity was started without the extra; updateToggleView then
        // hides both buttons.
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        headImageView = findView(R.id.user_head_image);
        nameText = findView(R.id.user_name);
        accountText = findView(R.id.user_account);
        phoneText = findView(R.id.user_phone);
        addFriendBtn = findView(R.id.add_buddy);
        chatBtn = findView(R.id.begin_chat);
        addFriendBtn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUserInfo();
        // Both refreshes run on every resume, so changes made on other screens appear when the
        // user comes back.
        updateToggleView();
    }

    private void updateUserInfo() {
        // On a cache hit the views are filled at once; otherwise they keep their layout defaults
        // until the remote call reports back.
        if (NimUserInfoCache.getInstance().getUserInfo(account) != null) {
            updateUserInfoView();
            return;
        }
        NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallback<NimUserInfo>() {
            @Override
            public void onSuccess(NimUserInfo param) {
                // The success, failure and exception callbacks all redraw, so the account line and
                // the cache's display name appear even when the fetch fails.
                updateUserInfoView();
            }

            @Override
            public void onFailed(int code) {
                updateUserInfoView();
            }

            @Override
            public void onException(Throwable exception) {
                updateUserInfoView();
            }
        });
    }

    private void updateUserInfoView() {
        headImageView.loadBuddyAvatar(account);
        nameText.setText(NimUserInfoCache.getInstance().getUserDisplayName(account));
        accountText.setText("敲敲号:" + account);
        NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(account);
        // The phone line stays blank when there is no user info or no mobile number; otherwise it
        // reads "手机号:" plus the number.
        phoneText.setText(userInfo != null && userInfo.getMobile() != null ? "手机号:" + userInfo.getMobile() : "");
    }

    private void updateToggleView() {
        // Both actions are hidden when no account was given or when the account is the logged-in
        // one.
        if (account == null || account.equals(DemoCache.getAccount())) {
            addFriendBtn.setVisibility(View.GONE);
            chatBtn.setVisibility(View.GONE);
            return;
        }
        // For any other account, exactly one of the two buttons is visible: add when not yet a
        // friend, chat once a friend.
        boolean isFriend = NIMClient.getService(FriendService.class).isMyFriend(account);
        addFriendBtn.setVisibility(isFriend ? View.GONE : View.VISIBLE);
        chatBtn.setVisibility(isFriend ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_buddy:
                addFriend();
                break;
            case R.id.begin_chat:
                SessionHelper.startP2PSession(this, account);
                break;
            default:
                break;
        }
    }

    private void addFriend() {
        // RequestCallbackWrapper merges success, failure and exception into a single onResult
        // call.
        NIMClient.getService(FriendService.class).addFriend(account).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // Only code 200 shows the success toast; any other code shows the failure text.
                Toast.makeText(UserProfileActivity.this, code == 200 ? "添加好友成功" : "添加好友失败", Toast.LENGTH_SHORT).show();
                // The buttons are rechecked, so after a successful add the add button hides and
                // chat appears; after a failure they stay as they were.
                updateToggleView();
            }
        });
    }
}
