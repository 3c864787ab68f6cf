/*
 * Shows a settings screen for the signed-in user: app version, cache size and bound phone number,
 * plus rows that open other screens. The account and token are read from Preferences once in
 * initUI, while onResume refreshes the phone, version and cache size every time the screen returns
 * to the front. The phone number comes from NimUserInfoCache, falling back to an asynchronous
 * remote fetch whose callback stores userInfo and then calls updateUI. An empty or null account
 * turns the logout button into a login button, and the phone, password and logout actions then
 * open LoginActivity instead.
 */
package com.nortezo.qqddapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileEditItemActivity;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.demo.main.activity.AboutActivity;
import com.netease.nim.demo.main.activity.MainActivity;
import com.netease.nim.demo.main.activity.SettingsActivity;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nortezo.qqddapp.R;

import java.util.HashSet;
import java.util.Set;

import brirovo.com.lib_duoma.utils.DataCleanManager;

public class QD_SettingsActivity extends TActionBarActivity implements View.OnClickListener {
    /**
     * Bound in initUI and written by initData and updateUI, so initUI has to run before onResume,
     * which onCreate guarantees.
     */
    private TextView tv_settings_version, tv_settings_cache, tv_settings_phone;
    /**
     * Read once at creation and not re-read on resume, so a login made elsewhere while this screen
     * stays alive is not seen here until the activity is recreated.
     */
    private String account;
    private NimUserInfo userInfo;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd_settings);
        setTitle("设置");
        initUI();
    }

    /**
     * Called from onResume so the cache size reflects files written since the last visit. A failed
     * version lookup yields an empty string, so the label then reads just "V".
     */
    private void initData() {
        tv_settings_version.setText("V" + getVersion());
        tv_settings_cache.setText(getCacheSize());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before initData; a remote fetch may complete later, after the other labels are
        // already filled.
        getUserInfo();
        initData();
    }

    private void initUI() {
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        RelativeLayout realtive_settings_phone = (RelativeLayout) findViewById(R.id.realtive_settings_phone);
        RelativeLayout realtive_settings_change_password = (RelativeLayout) findViewById(R.id.realtive_settings_change_password);
        RelativeLayout realtive_settings_chitchat = (RelativeLayout) findViewById(R.id.realtive_settings_chitchat);
        RelativeLayout realtive_settings_feedback = (RelativeLayout) findViewById(R.id.realtive_settings_feedback);
        RelativeLayout realtive_settings_about = (RelativeLayout) findViewById(R.id.realtive_settings_about);
        RelativeLayout realtive_settings_cache = (RelativeLayout) findViewById(R.id.realtive_settings_cache);
        Button settings_button_logout = (Button) findViewById(R.id.settings_button_logout);
        // The same button still calls logout(), which opens LoginActivity when the account is
        // empty, so only the label changes here.
        if (account == null || account.equals("")) {
            settings_button_logout.setText("登录");
        }
        tv_settings_version = (TextView) findViewById(R.id.tv_settings_version);
        tv_settings_cache = (TextView) findViewById(R.id.tv_settings_cache);
        tv_settings_phone = (TextView) findViewById(R.id.tv_settings_phone);
        realtive_settings_phone.setOnClickListener(this);
        realtive_settings_change_password.setOnClickListener(this);
        realtive_settings_chitchat.setOnClickListener(this);
        realtive_settings_feedback.setOnClickListener(this);
        realtive_settings_about.setOnClickListener(this);
        realtive_settings_cache.setOnClickListener(this);
        settings_button_logout.setOnClickListener(this);
    }

    private void getUserInfo() {
        // Cache lookup first; a null result starts a remote request whose callback finishes the
        // work.
        userInfo = NimUserInfoCache.getInstance().getUserInfo(account);
        if (userInfo == null) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallback<NimUserInfo>() {
                @Override
                public void onSuccess(NimUserInfo nimUserInfo) {
                    // Stored so that updateUI, which reads the field, sees the fetched info.
                    userInfo = nimUserInfo;
                    updateUI();
                }

                @Override
                public void onFailed(int code) {
                    // On failure the phone label keeps whatever text it already had.
                    Toast.makeText(QD_SettingsActivity.this, "getUserInfoFromRemote failed:" + code, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onException(Throwable exception) {
                    Toast.makeText(QD_SettingsActivity.this, "getUserInfoFromRemote exception:" + exception, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            updateUI();
        }
    }

    private void updateUI() {
        // updateUI is only reached with a non-null userInfo; a null mobile leaves the label
        // unchanged, so a number shown earlier stays.
        if (userInfo.getMobile() != null) {
            tv_settings_phone.setText(userInfo.getMobile());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.realtive_settings_phone:
                if (account != null && !account.equals("")) {
                    // Passes the number currently displayed as the value to edit under KEY_PHONE;
                    // when the edit screen closes, onResume reloads the number.
                    UserProfileEditItemActivity.startActivity(this, UserProfileSettingActivity.KEY_PHONE, tv_settings_phone.getText().toString());
                } else {
                    LoginActivity.start(this);
                    // Called right after the start so the login screen opens with these enter and
                    // exit animations.
                    overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                }

                break;
            case R.id.realtive_settings_change_password:

                if (account != null && !account.equals("")) {
                    startActivity(new Intent(this, QD_PWMangerActivity.class));
                } else {
                    LoginActivity.start(this);
                    overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
                }


                break;
            case R.id.realtive_settings_chitchat:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.realtive_settings_feedback:
                startActivity(new Intent(this, QD_FeedBackActivity.class));
                break;
            case R.id.realtive_settings_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.realtive_settings_cache:
                // Clearing happens only after the user confirms; the null negative listener just
                // dismisses the dialog.
                new AlertDialog.Builder(this).setMessage("确定清空缓存吗?").setPositiveButton("清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataCleanManager.cleanInternalCache(QD_SettingsActivity.this);
                        DataCleanManager.cleanExternalCache(QD_SettingsActivity.this);
                        // Also empties the application cache directory by path; the size label is
                        // recomputed afterwards so it shows what remains.
                        DataCleanManager.deleteFolderFile(getApplicationContext().getCacheDir().getAbsolutePath(), false);
                        tv_settings_cache.setText(getCacheSize());
                        Toast.makeText(QD_SettingsActivity.this, "缓存已清空", Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("取消", null).show();
                break;
            case R.id.settings_button_logout:
                logout();
                break;
            default:
                break;
        }
    }

    private void logout() {
        // Order of steps: the push alias is reset, stored credentials are cleared,
        // MainActivity.logout runs and this screen finishes before the IM session is logged out.
        if (account != null && !account.equals("")) {
            //注销极光设置别名
            Set<String> set = new HashSet<String>();
            set.add("");
            // The callback only logs the result, so a failed reset does not stop the logout.
            JPushInterface.setAliasAndTags(this, "", set, new TagAliasCallback() {
                @Override
                public void gotResult(int responseCode, String alias, Set<String> tags) {
                    Log.e("setAliasAndTags", "注销设置成功返回：" + alias + tags.toString());
                }
            });
            removeLoginState();
            MainActivity.logout(QD_SettingsActivity.this, false);
            finish();

            // 清理缓存&注销监听
            NIMClient.getService(AuthService.class).logout();

        } else {
            LoginActivity.start(this);
            overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
        }

    }

    private void removeLoginState() {
        // Only the token and the stored user info are overwritten with empty strings; the account
        // preference is left unchanged.
        Preferences.saveUserToken("");
        Preferences.saveQdUserInfo("");
    }

    /**
     * Returns the versionName from the package manager, or an empty string if the lookup throws.
     */
    public String getVersion() {
        String version = "";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Measures the internal and external cache directories together through DataCleanManager; any
     * exception gives an empty string, which leaves the label blank.
     */
    public String getCacheSize() {
        String cacheSize = "";
        try {
            cacheSize = DataCleanManager.getCacheSize(getCacheDir(), getExternalCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;

    }
}
