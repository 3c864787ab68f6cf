/*
 * Confirmation screen whose done button and up arrow behave the same way, controlled by the
 * integer "flag" extra read at creation. With flag 1 they sign the user out of push, local
 * preferences and the chat service. With flag 2 they only close the screen.
 */
package com.nortezo.qqddapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.demo.main.activity.MainActivity;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.nortezo.qqddapp.R;

import java.util.HashSet;
import java.util.Set;

public class SetSuccessActivity extends TActionBarActivity implements View.OnClickListener{
    private String account;
    private String token;
    private int flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_success);
        setTitle("设置成功");
        initViews();
    }

    private void initViews() {
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        // The flag defaults to 0 when the extra is absent, and 0 matches no case in back, so both
        // the button and the up arrow then do nothing.
        flag= getIntent().getIntExtra("flag",0);
        Button button_success=(Button)findViewById(R.id.button_success);
        button_success.setOnClickListener(this);
    }
    @Override
    public void onNavigateUpClicked() {
        back();
    }

    /**
     * 注销
     */
    private void logout() {
        // The account is read once in initViews, so this branch reflects the login state when the
        // screen opened. A null or empty account skips every sign-out step and just opens the
        // login screen with the slide animation.
        if(null!=account && !account.equals("")){
        	// Registers an empty alias and a tag set holding only an empty string with the push
        	// service. The callback only logs the outcome and does not hold up the rest of the
        	// sign-out, which runs straight after.
        	Set<String> aliasSet=new HashSet<>();
            aliasSet.add("");
            JPushInterface.setAliasAndTags(this, "", aliasSet, new TagAliasCallback() {
                @Override
                public void gotResult(int responseCode, String alias, Set<String> tags) {
                    Log.e("setAliasAndTags","注销设置成功返回："+alias+tags.toString());
                }
            });
            removeLoginState();
            MainActivity.logout(SetSuccessActivity.this, false);
            SetSuccessActivity.this.finish();
            NIMClient.getService(AuthService.class).logout();
        }else{
            LoginActivity.start(this);
            overridePendingTransition(R.anim.tween_translate,R.anim.tween_set);
        }
    }
	/**
     * 清除登陆状态
     */
    private void removeLoginState(){
        Preferences.saveUserToken("");
        Preferences.saveQdUserInfo("");
    }
    //标记flag=1,注销；flag=2,完成
    private void back(){
    	switch(flag){
    	case 1:
    		    logout();
    		    break;
    	case 2:
    		    finish();
    		    break;
    	}
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_success://完成
            	back();
            	break;
        }
    }
}
