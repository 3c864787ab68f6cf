/*
 * Edits one profile field of the logged-in user, chosen by an int key from the intent.
 * UserProfileSettingActivity.KEY_PHONE edits the mobile number with a phone keypad; any other key
 * edits the name. Save trims the input, rejects empty text, and sends a one-entry map to
 * UserService.updateUserInfo. On success it refreshes the user's cached info and closes; on
 * failure it shows a toast and stays open.
 */
package com.netease.nim.demo.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.nortezo.qqddapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改一项个人资料（真实姓名或手机号），保存到用户资料
 */
public class UserProfileEditItemActivity extends TActionBarActivity {
    private static final String EXTRA_KEY = "EXTRA_KEY";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    private int key;
    private EditText editText;

    public static final void startActivity(Context context, int key, String data) {
        Intent intent = new Intent();
        intent.setClass(context, UserProfileEditItemActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_DATA, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_edittext_layout);
        // A missing extra gives -1, which is not KEY_PHONE, so the screen edits the name.
        key = getIntent().getIntExtra(EXTRA_KEY, -1);
        String data = getIntent().getStringExtra(EXTRA_DATA);

        editText = findView(R.id.edittext);
        if (key == UserProfileSettingActivity.KEY_PHONE) {
            setTitle("手机号");
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            setTitle("真实姓名");
        }
        // The current value is prefilled; a null value leaves the field empty.
        editText.setText(data);
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before saving, so "  abc " is sent as "abc" and input made only
                // of spaces counts as empty.
                update(editText.getText().toString().trim());
            }
        });
    }

    private void update(String content) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The capacity is 1 because exactly one field is sent.
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        // KEY_NICKNAME (1), like any key other than KEY_PHONE, maps to the Name field.
        fields.put(key == UserProfileSettingActivity.KEY_PHONE ? UserInfoFieldEnum.Mobile : UserInfoFieldEnum.Name, content);
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // Only code 200 counts as saved; any other code keeps the screen open with a
                // failure toast.
                if (code == 200) {
                    onUpdateCompleted();
                } else {
                    Toast.makeText(UserProfileEditItemActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onUpdateCompleted() {
        // The keyboard is hidden before finish, so it does not stay over the previous screen.
        showKeyboard(false);
        // A fetch with a null callback refreshes the cache for the DemoCache account, not for any
        // account in the intent, so screens that read NimUserInfoCache on resume can pick up the
        // new value.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(DemoCache.getAccount(), null);
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
