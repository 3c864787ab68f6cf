/*
 * Shows a design-appreciation page for the item whose id arrives in the launching Intent, by
 * posting the stored member name and token into a WebView. onCreate reads the account and token
 * once into fields, and both the page request and initUserInfo reuse them. The decoration button
 * sends a user with no stored account to the login screen. Otherwise it shows a progress dialog
 * and asks the server for the member's profile. initUserInfo closes that dialog on every reply,
 * then either prompts for a real name or opens the activity class it was given.
 */
package com.nortezo.qqddapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeDecorateActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 设计鉴赏
 */
public class QD_JianShanActivity extends TActionBarActivity {
	private WebView mWebView;
	/**
	 * token and account are loaded from Preferences in onCreate and are null or empty when nobody
	 * has logged in; the button click checks account before initUserInfo sends them.
	 */
	private String token;
	private String account;
	private String TAG="QD_JianShanActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qd__jian_shan);
		setTitle("设计鉴赏");
		Intent intent=getIntent();
		String id=intent.getStringExtra("id");
		//获取用户信息
		account = Preferences.getUserAccount();
		token = Preferences.getUserToken();
		//非第一次进入
		SharedPreferences sp = this.getSharedPreferences("isFirst", this.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirstLook", false);
		editor.commit();
		mWebView= (WebView)findViewById(R.id.webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		// A plain WebViewClient keeps links the page follows inside this WebView instead of
		// handing them to an outside browser.
		mWebView.setWebViewClient(new WebViewClient());
		//加postData参数
		String postData="member_name="+account+"&token="+token+"&qqddapp=app";
		Log.e("postData","member_name="+account+"&qqddapp=app");
		String url=String.format("https://app.homedecor.example/shop/index.php?act=qqdd_cat&op=content&id=%S&qqddapp=app",id);
		Log.e("QD_JianShanActivity","url="+url);
		// postUrl sends postData as the request body, so the member name and token reach the
		// server as form fields while id travels in the query string.
		mWebView.postUrl(url, EncodingUtils.getBytes(postData, "base64"));
		Button btn_decoration= (Button) findViewById(R.id.btn_decoration);
		btn_decoration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both a null and an empty account mean no logged-in user, so either way the login
				// screen opens instead of the profile request.
				if(account==null){
					LoginActivity.start(QD_JianShanActivity.this);
				}else if(account.equals("")){
					LoginActivity.start(QD_JianShanActivity.this);
				}else{
					//请求用户信息
					DialogMaker.showProgressDialog(QD_JianShanActivity.this, null, false);
					initUserInfo(QD_FreeDecorateActivity.class);
				}
			}
		});
	}
	/**
	 * Activity is the screen to open once the profile shows a real name; the button click passes
	 * QD_FreeDecorateActivity.
	 */
	private void initUserInfo(final Class Activity) {
		Map<String, String> params = new HashMap<>();
		params.put("member_name", account);  //电话或者账号名
		params.put("token", token);  //获取token
		params.put("qqddapp", "app");
		HTTPUtils.post("https://app.homedecor.example/index.php?act=qqdd_application&op=member_information", params, new VolleyListener() {

			@Override
			public void onResponse(String s) {
				Log.e(TAG, "获取用户信息返回" + s);
				DialogMaker.dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(s);
					boolean result = jsonObject.getBoolean("result");
					String info = jsonObject.getString("info");
					// datas is read as a string and parsed again below; a reply lacking result,
					// info or datas throws JSONException, and only the stack trace is printed.
					String datas = jsonObject.getString("datas");
					if (result){
						Log.e(TAG, "成功:" +info);
						JSONObject jObject= new JSONObject(datas);
						String member_truename=jObject.getString("member_truename");
						if(member_truename!=null){
							// getString returns the text "null" for a JSON null, so a member with
							// no real name on record, e.g. {"member_truename":null}, lands in this
							// branch.
							if(member_truename.equalsIgnoreCase("null")){
								View inflate= LayoutInflater.from(QD_JianShanActivity.this)
										.inflate(R.layout.layout_title, null);
								TextView textView= (TextView) inflate.findViewById(R.id.txtPatient);
								textView.setText("请先去完善个人资料");
								// The dialog is not cancelable, so the only way out is the confirm
								// button, which opens profile settings for the account cached in
								// DemoCache.
								new AlertDialog.Builder(QD_JianShanActivity.this)
										.setCustomTitle(inflate)
										.setCancelable(false)
										.setMessage("填写真实姓名")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
											  public void onClick(DialogInterface dialog, int whichButton) {
												  UserProfileSettingActivity.start(QD_JianShanActivity.this, DemoCache.getAccount());
											  }
										}).show();
							}else {
								startActivity(new Intent(NimApplication.getContext(), Activity));
							}
						}
					}else {
						// A false result is only logged; the progress dialog was already dismissed
						// at the top of onResponse.
						Log.e(TAG, "失败:" +info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				DialogMaker.dismissProgressDialog();
				Log.e(TAG, "获取用户信息请求失败");
			}
		});
	}
}
