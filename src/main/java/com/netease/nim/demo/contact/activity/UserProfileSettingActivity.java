/*
 * Shows a profile with name, phone number and address, and each row opens an editor. Name and
 * phone come from NimUserInfoCache: the cached value is drawn first and then replaced by a remote
 * fetch. The address comes from a form POST that sends the account and token stored in
 * Preferences. Both loads run in onResume, so edits made in the editor screens show up on return.
 */
package com.netease.nim.demo.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_UserProfileEditItemActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 个人资料：真实姓名、手机号、地址，点一项进入修改
 */
public class UserProfileSettingActivity extends TActionBarActivity implements View.OnClickListener {
    private static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

    // 修改项
    public static final int KEY_NICKNAME = 1;
    /**
     * UserProfileEditItemActivity checks only for this value; any other key, including
     * KEY_NICKNAME, edits the name.
     */
    public static final int KEY_PHONE = 4;

    /**
     * address stays null until a successful POST fills it; it is then used to prefill the address
     * editor.
     */
    private String account, address;
    private NimUserInfo userInfo;

    private HeadImageView userHead;
    private TextView nickText, phoneText, addressText;

    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, UserProfileSettingActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_set_activity);
        setTitle("个人资料");

        // The intent account drives the header and the NIM lookups, while the address request uses
        // the account saved in Preferences.
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        userHead = findView(R.id.user_head);
        nickText = findView(R.id.nick_value);
        phoneText = findView(R.id.phone_value);
        addressText = findView(R.id.address_value);
        ((TextView) findView(R.id.user_account)).setText("敲敲号:" + account);
        findViewById(R.id.nick_layout).setOnClickListener(this);
        findViewById(R.id.phone_layout).setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
        getAddress();
    }

    /**
     * 地址由 member_information 返回
     */
    private void getAddress() {
        Map<String, String> params = new HashMap<>();
        // A null account or token is sent as an empty string, because HTTPUtils.post replaces null
        // values.
        params.put("member_name", Preferences.getUserAccount());
        params.put("token", Preferences.getUserToken());
        params.put("qqddapp", "app");
        HTTPUtils.post("https://app.decor.example/index.php?act=qqdd_application&op=member_information", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a reply shaped like {"result":true,"datas":{"member_areainfo":...}}
                    // updates the row. A missing key makes getBoolean or getJSONObject throw
                    // JSONException, which is caught and leaves the view unchanged.
                    if (jsonObject.getBoolean("result")) {
                        address = jsonObject.getJSONObject("datas").getString("member_areainfo");
                        addressText.setText(address);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, so the address row keeps whatever it showed
                // before.
                Log.e("个人资料", "获取地址失败");
            }
        });
    }

    private void getUserInfo() {
        // The cached value, possibly null, is drawn at once so the screen does not wait for the
        // network.
        userInfo = NimUserInfoCache.getInstance().getUserInfo(account);
        updateUI();
        NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallback<NimUserInfo>() {
            @Override
            public void onSuccess(NimUserInfo param) {
                // A successful fetch replaces the shown data; failures keep the cached value on
                // screen.
                userInfo = param;
                updateUI();
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void updateUI() {
        userHead.loadBuddyAvatar(account);
        // "未填写" is shown when there is no name yet.
        nickText.setText(userInfo != null && userInfo.getName() != null ? userInfo.getName() : "未填写");
        phoneText.setText(userInfo != null && userInfo.getMobile() != null ? userInfo.getMobile() : "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nick_layout:
                // The current value is passed for prefilling; it is null while user info has not
                // loaded, which leaves the editor field empty.
                UserProfileEditItemActivity.startActivity(this, KEY_NICKNAME, userInfo != null ? userInfo.getName() : null);
                break;
            case R.id.phone_layout:
                UserProfileEditItemActivity.startActivity(this, KEY_PHONE, userInfo != null ? userInfo.getMobile() : null);
                break;
            case R.id.address_layout:
                // The address row opens a different editor; when no address has loaded, the prompt
                // text is passed in place of the data.
                QD_UserProfileEditItemActivity.startActivity(this, 9, TextUtils.isEmpty(address) ? "请输入详细地址" : address);
                break;
            default:
                break;
        }
    }
}
