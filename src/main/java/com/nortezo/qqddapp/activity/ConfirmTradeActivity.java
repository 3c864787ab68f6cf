/*
 * Second step of setting a payment password. The previous screen passes the first entry as the
 * "psw" extra, along with a "code" extra, and the user types the password again in a PswInputView.
 * Only when both entries match is the password posted with the stored account and token. A result
 * of 200 opens SetSuccessActivity with flag 2 and closes this screen. Any other result, an
 * unparsable reply or a network failure shows a toast and leaves the screen open for another try.
 */
package com.nortezo.qqddapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.editview.PswInputView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class ConfirmTradeActivity extends TActionBarActivity {

    public static final String TAG = ConfirmTradeActivity.class.getSimpleName();

    private PswInputView psw;
    /**
     * resultBuffer is the first entry taken from the intent and is the value every retyped entry
     * is compared against; code is only forwarded to the server unchanged.
     */
    private String account,token,resultBuffer,code;
    private TextView tv_error_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_trade);
        setTitle("确认交易密码");
        initViews();
        initEvents();
    }

    private void initViews(){
        account=Preferences.getUserAccount();
        token=Preferences.getUserToken();
        // If the "psw" extra is absent, resultBuffer is null, so result.equals(resultBuffer) is
        // false for every entry and the request is never sent.
        resultBuffer = getIntent().getStringExtra("psw");
        code=getIntent().getStringExtra("code");
       psw = (PswInputView) findViewById( R.id.psw );
        tv_error_hint = (TextView) findViewById( R.id.tv_error_hint );
    }
    @Override
    public void onNavigateUpClicked() {
        new AlertDialog.Builder(this)
                .setTitle("确认")
                .setMessage("放弃密码设置将无法成功添加银行卡。")
                .setPositiveButton("确认放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("继续设置",null)
                .show();

    }

    private void initEvents() {
        psw.setInputCallBack(new PswInputView.InputCallBack() {
            @Override
            public void onInputFinish(String result) {
                // The comparison is an exact string match on the complete entry reported by the
                // input view; INVISIBLE rather than GONE keeps the hint's space, so the layout
                // does not jump.
                if (result.equals(resultBuffer)){
                    tv_error_hint.setVisibility(View.INVISIBLE);

                    set_paypsw();
                }else {
                    tv_error_hint.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void set_paypsw(){
        // The request only runs after the typed entry equalled this same extra, so sending the
        // extra sends exactly what the user typed.
        String psw=getIntent().getStringExtra("psw");
        Map<String,String> map=new HashMap<>();
        map.put("member_name",account);
        map.put("token",token);
        map.put("qqddapp","app");
        map.put("code",code);
        map.put("paypwd",psw);
        HTTPUtils.post("https://app.mall.example/shop/index.php?act=qqdd_psd&op=set_paypwd", map, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // getInt throws JSONException when "result" is missing or not a number, which
                    // lands in the catch and shows the generic failure toast.
                    int result=jsonObject.getInt("result");
                    switch (result){
                        case 200:
                            Intent intent=new Intent(ConfirmTradeActivity.this, SetSuccessActivity.class);
                            intent.putExtra("flag",2);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            // optString falls back to the generic failure text when the reply
                            // carries no "info" field.
                            Toast.makeText(ConfirmTradeActivity.this, jsonObject.optString("info", "设置失败"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ConfirmTradeActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ConfirmTradeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
