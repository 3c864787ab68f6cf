/*
 * Logs a user in with a phone number and an SMS code, then signs in to the NIM SDK with the token
 * the server returns. onCreate fetches a captcha key and shows its image. The SMS button is
 * enabled by the watchers only while the account field has 11 characters and the captcha field has
 * 4, and it sends both with the key. Tapping the login text posts the account and SMS code; on
 * success loginRequest starts the NIM login, whose callbacks clear the pending request through
 * onLoginDone. A successful NIM login saves the account and token, sets up notifications, opens
 * MainActivity and finishes this screen.
 */
package com.nortezo.qqddapp.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.main.activity.MainActivity;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.analytics.MobclickAgent;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.util.TimeButton;
import com.nortezo.qqddapp.util.UILUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * 登录
 *
 */
public class QD_LoginSMSActivity extends Activity {
	private static final String TAG = "qqddapp";

	private TimeButton smsButton;
	private EditText edit_loginsms_account,edit_loginsms_sms,edit_loginsms_sms_check;
	private TextView tv_loginsms;
	private ImageView img_loginsms_sms_check;
	/**
	 * captchaKey holds the key from the captcha reply and stays null until that reply arrives; the
	 * SMS request uses it both as a field value and as a field name.
	 */
	private String info,captchaKey;
	/**
	 * Counter appended to the captcha image URL; it starts at 1 and only grows.
	 */
	int index = 1;
    /**
     * Holds the NIM login in flight and is null when none is pending, so the progress dialog's
     * cancel handler aborts only a live request.
     */
    private AbortableFuture<LoginInfo> loginRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_sms);
		smsButton = (TimeButton) findViewById(R.id.btn_loginsms_sms);
		// TimeButton receives the activity's saved state here and its destroy call in onDestroy.
		smsButton.onCreate(savedInstanceState);
		initUI();
		// initCodeData shows its image in img_loginsms_sms_check, so initUI must run first.
		initCodeData();
	}

	private void initCodeData() {
	Map<String, String> params = new HashMap<>();
		params.put("qqddapp", "app");
		HTTPUtils.post("https://app.homedecor.example/shop/index.php?act=qqdd_login&op=get_captcha_password", params, new VolleyListener() {


			@Override
			public void onResponse(String s) {
				Log.e("验证码图片1请求成功", "返回数据=" + s);
				try {
				JSONObject jsonObject = new JSONObject(s);
				// The key is taken from info before result is checked, so it is kept even when
				// result is false; only a true result loads the image.
				captchaKey = jsonObject.getString("info");
				boolean result = jsonObject.getBoolean("result");
				if (result) {
				// The image comes from the same endpoint with the key as captcha, so the picture
				// the user reads belongs to the key stored above.
				UILUtils.displayImageNoAnim("https://app.homedecor.example/shop/index.php?act=qqdd_login&op=get_captcha_password&qqddapp=app&captcha=" + captchaKey, img_loginsms_sms_check);
				}
				} catch (JSONException e) {
				e.printStackTrace();
				}


				}

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					Log.e("验证码图片1请求失败", "返回数据=error");
				}
				});
	}

	@Override
	protected void onDestroy() {
		smsButton.onDestroy();
		super.onDestroy();
	}

	private void initUI() {
		edit_loginsms_account= (EditText) findViewById(R.id.edit_loginsms_account);
		edit_loginsms_sms= (EditText) findViewById(R.id.edit_loginsms_sms);
		tv_loginsms= (TextView) findViewById(R.id.tv_loginsms);
		edit_loginsms_sms_check= (EditText) findViewById(R.id.edit_loginsms_sms_check);
		img_loginsms_sms_check= (ImageView) findViewById(R.id.img_loginsms_sms_check);

		findViewById(R.id.relative_back_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				QD_LoginSMSActivity.this.finish();
			}
		});
		img_loginsms_sms_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// index starts at 1, so the first tap asks for ...&abc=2 and each later tap for a
				// new value, giving the image loader a URL it has not been given before for this
				// key.
				index++;
				UILUtils.displayImageNoAnim("https://app.homedecor.example/shop/index.php?act=qqdd_login&op=get_captcha_password&qqddapp=app&captcha=" +captchaKey + "&abc=" + index, img_loginsms_sms_check);
			}
		});
		edit_loginsms_account.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				Log.e("qqddapp","查看注册账号11位后的状态");
				// Only lengths are tested, not digits. The other watcher runs the same test from
				// its side, so the button state follows whichever field changed last.
				if (temp.length() == 11 && edit_loginsms_sms_check.getText().toString().length() == 4) {
					smsButton.setEnabled(true);
					smsButton.setBackgroundResource(R.drawable.login_button_selector);
				} else {
					smsButton.setEnabled(false);
					smsButton.setBackgroundResource(R.drawable.login_button_shape_pre);
				}

			}
		});
		edit_loginsms_sms_check.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				Log.e("qqddapp","查看图片验证码4位后的状态");
				if (temp.length() == 4 && edit_loginsms_account.getText().toString().length() == 11) {
					smsButton.setEnabled(true);
					smsButton.setBackgroundResource(R.drawable.login_button_selector);
				} else {
					smsButton.setEnabled(false);
					smsButton.setBackgroundResource(R.drawable.login_button_shape_pre);
				}

			}
		});
		smsButton.setTextAfter("秒").setTextBefore("获取").setLenght(60 * 1000);//60*1000代表60秒
		// The button starts disabled until both watchers see valid lengths.
		smsButton.setEnabled(false);
		smsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account=edit_loginsms_account.getText().toString();
				String code_check=edit_loginsms_sms_check.getText().toString();
				// The length checks come first, so a request goes out only with an 11-character
				// account and a 4-character code.
				if(account.length()!=11){
					Toast.makeText(QD_LoginSMSActivity.this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
				}else if(code_check.length()!=4){
					Toast.makeText(QD_LoginSMSActivity.this, "请输入4位验证码", Toast.LENGTH_SHORT).show();
				}else {
					Map<String, String> params = new HashMap<>();
					params.put("member_name", account);
					params.put("qqddapp", "app");
					// The key is sent as captcha and is also the field name for the typed code;
					// e.g. key k1 and code 1234 give captcha=k1 and k1=1234.
					params.put("captcha", captchaKey);  //验证码
					params.put(captchaKey, code_check);  //验证码
					Log.e("captcha="+captchaKey,"captchaKey="+code_check);
					HTTPUtils.post("https://app.homedecor.example/shop/index.php?act=qqdd_login&op=get_captcha_qqddapp_password", params, new VolleyListener() {


						@Override
						public void onResponse(String s) {
							Log.e("qqddapp", "短信验证返回结果" + s);
							try {
								JSONObject jsonObject = new JSONObject(s);
								boolean result = jsonObject.getBoolean("result");
								String info = jsonObject.getString("info");
								// Either way the server's info text is shown as a toast, and
								// nothing else changes.
								if (result) {
									Toast.makeText(QD_LoginSMSActivity.this, info, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(QD_LoginSMSActivity.this, info, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Log.e("qqddapp", "短信验证请求失败");
						}
					});
				}
			}
		});
		tv_loginsms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String account = edit_loginsms_account.getText().toString().trim();
				if(account.length()!=11){
					Toast.makeText(QD_LoginSMSActivity.this,R.string.register_account_tip, Toast.LENGTH_SHORT).show();
				}else {
					String sms = edit_loginsms_sms.getText().toString().trim();
					if (TextUtils.isEmpty(sms)) {
						Toast.makeText(QD_LoginSMSActivity.this,"请输入验证码",Toast.LENGTH_SHORT).show();
					} else {
						// The dialog can be cancelled; cancelling aborts the NIM login if one is
						// pending, but it does not touch the HTTP post below.
						DialogMaker.showProgressDialog(QD_LoginSMSActivity.this, null, getString(R.string.logining), true, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (loginRequest != null) {
									loginRequest.abort();
									onLoginDone();
								}
							}
						}).setCanceledOnTouchOutside(false);
						if(!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(sms)){
							Map<String, String> params = new HashMap<>();
							params.put("member_name", account);  //账号
							params.put("log_captcha", sms);   //验证码
							params.put("qqddapp", "app");
							HTTPUtils.post("https://app.homedecor.example/shop/index.php?act=qqdd_login&op=find_password", params, new VolleyListener() {


								@Override
								public void onResponse(String s) {
									Log.e(TAG, "短信验证登录返回结果");
									try {
										JSONObject jsonObject = new JSONObject(s);
										boolean result = jsonObject.getBoolean("result");
										String info = jsonObject.getString("info");
										if (result) {
											Toast.makeText(QD_LoginSMSActivity.this, info, Toast.LENGTH_SHORT).show();
											// username, work and role are read and discarded. Each
											// getString throws JSONException when its key is
											// missing, which skips both the login and the save.
											JSONObject jObject= jsonObject.getJSONObject("datas");
											jObject.getString("username");
											jObject.getString("work");
											String token=jObject.getString("key");
											jObject.getString("role");
											// Starts the NIM login with the server's key as token.
											// The reply string is saved right after, whether the
											// NIM login later succeeds or not.
											loginRequest(account,token);
											Preferences.saveQdUserInfo(s);
										} else {
											Toast.makeText(QD_LoginSMSActivity.this, info, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// This runs after every reply, parsed or not, so the dialog
									// closes even while the NIM login started above is still
									// pending.
									DialogMaker.dismissProgressDialog();
								}

								@Override
								public void onErrorResponse(VolleyError volleyError) {
									Log.e(TAG, "短信验证登录请求失败");
									DialogMaker.dismissProgressDialog();
								}
							});
						}
					}
				}
			}
		});
	}
	/**
	 * Signs in to NIM with the phone number as account and the server key as token; the returned
	 * future is kept in loginRequest so the dialog's cancel handler can abort it.
	 */
	private void loginRequest(final String account,final String token) {
		// 登录
		loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account,token));
		loginRequest.setCallback(new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				LogUtil.i(TAG, "login success");
				// onLoginDone clears loginRequest and closes the dialog before MainActivity opens.
				onLoginDone();
				MainActivity.start(QD_LoginSMSActivity.this, null);
				DemoCache.setAccount(account);
				// Stores the account and token through Preferences, the values QD_JianShanActivity
				// later reads back with getUserAccount and getUserToken.
				saveLoginInfo(account, token);

				// 初始化消息提醒配置
				NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
				// 初始化状态栏提醒配置
				if (UserPreferences.getStatusConfig() == null) {
					// A status-bar config is taken from DemoCache only when none is stored, so an
					// existing saved choice is kept.
					UserPreferences.setStatusConfig(DemoCache.getNotificationConfig());
				}
				NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());

				// 构建缓存
				DataCacheManager.buildDataCacheAsync();

				// finish follows MainActivity.start, so pressing back from the main screen does
				// not return to this login screen.
				finish();
			}

			@Override
			public void onFailed(int code) {
				onLoginDone();
				// Codes 302 and 404 get the generic login_failed text; any other code is shown as
				// it comes, e.g. "登录失败: 408".
				if (code == 302 || code == 404) {
					Toast.makeText(QD_LoginSMSActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(QD_LoginSMSActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onException(Throwable exception) {
                Toast.makeText(QD_LoginSMSActivity.this, R.string.login_exception, Toast.LENGTH_LONG).show();
                onLoginDone();
			}
		});
	}

	/**
	 * Every end of a login attempt calls this. Clearing loginRequest keeps a later cancel from
	 * aborting a request that has already ended.
	 */
	private void onLoginDone() {
		loginRequest = null;
		DialogMaker.dismissProgressDialog();
	}

	private void saveLoginInfo(final String account, final String token) {
		Preferences.saveUserAccount(account);
		Preferences.saveUserToken(token);
	}
	/**
	 * onResume and onPause report this screen's visible period to MobclickAgent for Umeng session
	 * tracking.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
