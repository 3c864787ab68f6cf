/*
 * Lets a signed-in user change the login password by checking three text fields and posting the
 * old and new password to the server. The account and token are read from Preferences in initViews
 * and sent with each request. Checks run in a fixed order and stop at the first failure, so each
 * tap shows at most one validation toast. A result of 200 opens SetSuccessActivity and closes this
 * screen, while 400 or 201 shows the server's info text.
 */
package com.nortezo.qqddapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.nortezo.qqddapp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

// 修改登陆密码
public class LoginPWActivity extends TActionBarActivity implements View.OnClickListener {
    /**
     * Log tag for the request result and failure messages.
     */
    public static final String TAG=LoginPWActivity.class.getSimpleName();
    private Button button;
    private ClearableEditTextWithIcon old_pw,new_pw,confirm_pw;
    /**
     * Read once in initViews and reused for every submit, so a login change while this screen is
     * open is not picked up.
     */
    private String account;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pw);
        setTitle("修改登陆密码");
        initViews();
    }

    private void initViews() {
        account=Preferences.getUserAccount();
        token=Preferences.getUserToken();
        old_pw= (ClearableEditTextWithIcon) findViewById(R.id.old_pw);
        new_pw= (ClearableEditTextWithIcon) findViewById(R.id.new_pw);
        confirm_pw= (ClearableEditTextWithIcon) findViewById(R.id.confirm_pw);
        old_pw.setDeleteImage(R.drawable.ic_delete);
        new_pw.setDeleteImage(R.drawable.ic_delete);
        confirm_pw.setDeleteImage(R.drawable.ic_delete);
        button= (Button) findViewById(R.id.button_confirm);
        button.setOnClickListener(this);

    }

    /**
     * Only the confirm button is registered with this listener, so any other id falls through the
     * switch and does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_confirm:
                submit();
                break;
        }
    }

    private void submit(){
        // Trimming drops leading and trailing spaces, so a field holding only spaces counts as
        // empty below.
        final String old_password=old_pw.getText().toString().trim();
        final String new_password=new_pw.getText().toString().trim();
        String confirm_password=confirm_pw.getText().toString().trim();
        // The two lookaheads reject strings made only of digits or only of letters, and the
        // character class allows just ASCII letters and digits, 6 to 16 of them: "123456" and
        // "abcdef" fail, "abc123" passes, "abc 12" fails on the space.
        String password_Reg ="^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";// 密码必须为6-16字符非纯数字
        // The request map is filled before validation but is posted only when every check below
        // passes.
        Map<String,String> map=new HashMap<>();
        map.put("member_name",account);
        map.put("old_psd",old_password);
        map.put("new_psd",new_password);
        map.put("qqddapp","app");
        map.put("token",token);
        if (TextUtils.isEmpty(old_password)){
            Toast.makeText(LoginPWActivity.this,"请输入旧的登陆密码",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(new_password)){
            Toast.makeText(LoginPWActivity.this,"请输入新的登陆密码",Toast.LENGTH_SHORT).show();
        }else if (!new_password.matches(password_Reg)){
            Toast.makeText(LoginPWActivity.this,"密码必须为6-16位非纯数字",Toast.LENGTH_SHORT).show();
        }else if (!new_password.equals(confirm_password)){
            Toast.makeText(LoginPWActivity.this,"二次输入的密码不一致",Toast.LENGTH_SHORT).show();
        }else {
          // Runs asynchronously; the listener receives either the body text or a VolleyError.
          HTTPUtils.post("https://app.shopsite.example/shop/index.php?act=qqdd_psd&op=change_psd",map,new VolleyListener(){
              @Override
              public void onResponse(String s) {
                  Log.e(TAG,"修改密码返回结果"+s);
                  try {
                      JSONObject jsonObject=new JSONObject(s);
                      // getInt and getString throw JSONException when a key is missing or has the
                      // wrong type; the catch only prints the trace, so the user sees nothing.
                      int result=jsonObject.getInt("result");
                      String info=jsonObject.getString("info");
                      // Result codes other than 200, 201 and 400 are parsed but produce no visible
                      // reaction.
                      switch (result){
                          case 200:
                              Intent intent=new Intent(LoginPWActivity.this,SetSuccessActivity.class);
                              // The success screen receives flag 1 as an int extra.
                              intent.putExtra("flag",1);
                              startActivity(intent);
                              // Finishing removes the form, so Back from the success screen does
                              // not return to it.
                              finish();
                              break;
                          case 400:
                          case 201:
                              Toast.makeText(LoginPWActivity.this,info,Toast.LENGTH_SHORT).show();
                              break;
                      }
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
                  // Runs after every parsed result and after a parse failure.
                  DialogMaker.dismissProgressDialog();
              }

              @Override
              public void onErrorResponse(VolleyError volleyError) {
                    // A network failure is only logged; no toast tells the user.
                    Log.e(TAG,"修改密码请求失败");
                  DialogMaker.dismissProgressDialog();
              }
          });
        }
    }
}
