/*
 * Builds the account tab: it inflates a profile screen, shows the logged-in name, account and
 * avatar, and routes each row tap to another screen. initUI reads the cached member JSON from
 * Preferences to register the push alias and tag and to show or hide rows by role. upDateUser
 * fills the header from the stored account and the NIM user cache. Both run on creation and again
 * in onResume. Most taps need a non-empty account and open login otherwise; several go through
 * initUserInfo, which asks the server for the member record and opens the target only when a real
 * name is on file.
 */
package com.nortezo.qqddapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.demo.login.LoginActivity;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.imageview.HeadImageViewTwo;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.DuoBaoActivity;
import com.nortezo.qqddapp.activity.QD_AllWorkActivity;
import com.nortezo.qqddapp.activity.QD_HumanPriceActivity;
import com.nortezo.qqddapp.activity.QD_MyExtensionCodeActivity;
import com.nortezo.qqddapp.activity.QD_MyFriendActivity;
import com.nortezo.qqddapp.activity.QD_MyTaoCanActivity;
import com.nortezo.qqddapp.activity.QD_MyWithdraw;
import com.nortezo.qqddapp.activity.QD_MyWorkWebActivity;
import com.nortezo.qqddapp.activity.QD_NEWWorkWebActivity;
import com.nortezo.qqddapp.activity.QD_NewDesignWorkWebActivity;
import com.nortezo.qqddapp.activity.QD_SettingsActivity;
import com.nortezo.qqddapp.activity.WalletActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidJiaActivity;
import com.nortezo.qqddapp.activity.bidsystem.QD_MyBidYiActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeDecorateActivity;
import com.nortezo.qqddapp.util.AnimationUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class Btn_My_Fragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "qqddapp";
	private View view;
	private HeadImageViewTwo headImageViewTwo;
	private TextView tv_my_name, tv_my_qqnumber;
	private RelativeLayout realtive_my_user, realtive_my_photo, realtive_my_work, realtive_my_extension,
			realtive_my_wallet, realtive_my_humanPrice, realtive_my_taoCan, realtive_my_bid, realtive_my_shop,
			relative_my_setting;
	private LinearLayout realtive_my_withdraw;
	private LinearLayout realtive_my_all_gongdan, realtive_my_newwork, realtive_my_newdesignwork;
	/**
	 * account and token are refreshed from Preferences in upDateUser and role in initUI; onClick
	 * and initUserInfo read these fields, so they hold whatever the last refresh stored.
	 */
	private String account, userDisplayName, token;
	private String role;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without attaching, because the fragment manager adds the returned view to
		// container itself.
		view = inflater.inflate(R.layout.fragment_btn_my, container, false);

		// initUI must run before upDateUser, since upDateUser writes into the views that initUI
		// looks up.
		initUI();
		upDateUser();

		return view;

	}

	private void initUI() {
		headImageViewTwo = (HeadImageViewTwo) view.findViewById(R.id.img_my_icon);
		tv_my_name = (TextView) view.findViewById(R.id.tv_my_name);
		tv_my_qqnumber = (TextView) view.findViewById(R.id.tv_my_qqnumber);

		realtive_my_user = (RelativeLayout) view.findViewById(R.id.realtive_my_user);
		realtive_my_photo = (RelativeLayout) view.findViewById(R.id.realtive_my_photo);
		realtive_my_work = (RelativeLayout) view.findViewById(R.id.realtive_my_work);
		realtive_my_newwork = (LinearLayout)view.findViewById(R.id.realtive_my_newwork);
		realtive_my_newdesignwork = (LinearLayout)view.findViewById(R.id.realtive_my_newdesignwork);
		relative_my_setting = (RelativeLayout) view.findViewById(R.id.relative_my_setting);
		realtive_my_extension = (RelativeLayout) view.findViewById(R.id.realtive_my_extension);
		realtive_my_wallet = (RelativeLayout) view.findViewById(R.id.realtive_my_wallet);
		realtive_my_humanPrice = (RelativeLayout) view.findViewById(R.id.realtive_my_humanPrice);

		realtive_my_taoCan = (RelativeLayout) view.findViewById(R.id.realtive_my_taoCan);
		realtive_my_withdraw = (LinearLayout) view.findViewById(R.id.realtive_my_withraw);
		realtive_my_bid = (RelativeLayout) view.findViewById(R.id.realtive_my_bid);
		realtive_my_shop = (RelativeLayout) view.findViewById(R.id.realtive_my_shop);
		
		realtive_my_all_gongdan = (LinearLayout) view.findViewById(R.id.realtive_my_all_gongdan);

		TextView tv_my_bid = (TextView) view.findViewById(R.id.tv_my_bid);

		ImageView img_todecotare = (ImageView) view.findViewById(R.id.img_todecotare);
        img_todecotare.setOnClickListener(this);
		AnimationUtils.addTouchDrak(img_todecotare, true);

		// Cached member response; when it is absent, the role-dependent rows keep the visibility
		// declared in the layout and role keeps its previous value (null on first run).
		String userInfo = Preferences.getQdUserInfo();
		if (userInfo != null) {
			try {
				JSONObject jsonObject = new JSONObject(userInfo);
				// Every key read below must exist: a missing one throws JSONException, which skips
				// the rest of this block, but the listeners after the catch are still attached.
				boolean result = jsonObject.getBoolean("result");
				String info = jsonObject.getString("info");
				if (result) {
					JSONObject data = jsonObject.getJSONObject("datas");
					String member_name = data.getString("username");
					String work = data.getString("work");
					String sysToken = data.getString("key");

					role = data.getString("role");
					// The push alias is the member name and the only tag is the role, so pushes
					// can target one member or every member of a role; the callback ignores the
					// outcome.
					Set<String> tag = new HashSet<String>();
					tag.add(role);
					JPushInterface.setAliasAndTags(getContext(), member_name, tag, new TagAliasCallback() {
						@Override
						public void gotResult(int responseCode, String alias, Set<String> tags) {
							

						}
					});

					// Role 0 shows realtive_my_all_gongdan instead of the own-work row, role 1 the
					// reverse, and each sets its own bid label; any other role, or null, hides the
					// bid row. Both new-work rows are hidden in every branch.
					if (role != null) {
						if (role.equals("0")) {
							Log.e("role.equals(\"0\")","role=====0");
							realtive_my_work.setVisibility(View.GONE);
							realtive_my_all_gongdan.setVisibility(View.VISIBLE);
							realtive_my_newwork.setVisibility(View.GONE);
							realtive_my_newdesignwork.setVisibility(View.GONE);

							tv_my_bid.setText("发标");

						} else if (role.equals("1")) {
							Log.e("role.equals(1)","role=====1");
							realtive_my_work.setVisibility(View.VISIBLE);
							realtive_my_all_gongdan.setVisibility(View.GONE);
							realtive_my_newwork.setVisibility(View.GONE);
							realtive_my_newdesignwork.setVisibility(View.GONE);

							tv_my_bid.setText("竞标");
						} else {
							realtive_my_newwork.setVisibility(View.GONE);
							realtive_my_newdesignwork.setVisibility(View.GONE);
							realtive_my_bid.setVisibility(View.GONE);
						}
					} else  {
						realtive_my_newwork.setVisibility(View.GONE);
						realtive_my_newdesignwork.setVisibility(View.GONE);
						realtive_my_bid.setVisibility(View.GONE);

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// These run on every call, including from onResume; setting a listener again replaces the
		// previous one, so a tap is still handled once.
		realtive_my_user.setOnClickListener(this);
		realtive_my_photo.setOnClickListener(this);
		realtive_my_work.setOnClickListener(this);
		realtive_my_newwork.setOnClickListener(this);
		realtive_my_newdesignwork.setOnClickListener(this);
		relative_my_setting.setOnClickListener(this);
		realtive_my_extension.setOnClickListener(this);
		realtive_my_wallet.setOnClickListener(this);
		realtive_my_humanPrice.setOnClickListener(this);
		realtive_my_taoCan.setOnClickListener(this);
		realtive_my_withdraw.setOnClickListener(this);
		realtive_my_bid.setOnClickListener(this);
		realtive_my_all_gongdan.setOnClickListener(this);
		realtive_my_shop.setOnClickListener(this);

		// The human-price row is hidden on every call, regardless of role, after all other
		// visibility changes.
		realtive_my_humanPrice.setVisibility(View.GONE);
	}

	/**
	 * Re-reads preferences and the user cache each time the fragment returns to the foreground,
	 * for example after LoginActivity, so the header and role-based rows reflect a new login.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initUI();
		upDateUser();

	}

	private void upDateUser() {
		// account is null or empty when no one is logged in; onClick uses the same two tests to
		// decide whether to open login.
		account = Preferences.getUserAccount();
		token = Preferences.getUserToken();
		userDisplayName = NimUserInfoCache.getInstance().getUserDisplayName(account);

		headImageViewTwo.loadBuddyAvatar(account);

		// Null and empty accounts both show the login prompt; the empty case appends an empty
		// string, so both render the same label.
		if (account == null) {
			tv_my_name.setText("请先登录");
			tv_my_qqnumber.setText("敲敲号:");
		} else if (account.equals("")) {
			tv_my_name.setText("请先登录");
			tv_my_qqnumber.setText("敲敲号:" + account);
		} else {
			tv_my_name.setText(userDisplayName);
			tv_my_qqnumber.setText("敲敲号:" + account);
		}

	}

	@Override
	public void onClick(View v) {

		// Most cases share one pattern: with a non-empty account they open the target, either
		// directly or through initUserInfo behind a progress dialog; otherwise they open
		// LoginActivity with a custom enter and exit animation.
		switch (v.getId()) {
		case R.id.relative_my_setting:
			startActivity(new Intent(getActivity(), QD_SettingsActivity.class));
			break;
		case R.id.realtive_my_user:
			if (account != null && !account.equals("")) {
				// The profile screen is opened with DemoCache's account, not with the account
				// field read from Preferences.
				UserProfileSettingActivity.start(getActivity(), DemoCache.getAccount());
			} else {
				LoginActivity.start(getContext());
				getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
			}
			break;
		case R.id.realtive_my_photo:
			if (account != null && !account.equals("")) {
				Intent intent = new Intent(getActivity(), QD_MyFriendActivity.class);
				intent.putExtra("Account", account);
				intent.putExtra("UserDisplayName", userDisplayName);
				startActivity(intent);
			} else {
				LoginActivity.start(getContext());
				getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
			}
			break;
		case R.id.realtive_my_work:
			if (account != null && !account.equals("")) {
				// The progress dialog stays up until initUserInfo's response or error callback
				// dismisses it.
				DialogMaker.showProgressDialog(getActivity(), null, false);
				initUserInfo(QD_MyWorkWebActivity.class);
			} else {
				LoginActivity.start(getContext());
				getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
			}

			break;
			// Unlike its neighbours, this case has no login check, so initUserInfo posts whatever
			// account currently holds.
			case R.id.realtive_my_all_gongdan:
				DialogMaker.showProgressDialog(getActivity(), null, false);
				initUserInfo(QD_AllWorkActivity.class);

				break;
			case R.id.realtive_my_newwork:
				if (account != null && !account.equals("")) {
					DialogMaker.showProgressDialog(getActivity(), null, false);
					initUserInfo(QD_NEWWorkWebActivity.class);
				} else {
					LoginActivity.start(getContext());
					getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
				}
			break;
			case R.id.realtive_my_newdesignwork:
				if (account != null && !account.equals("")) {
					DialogMaker.showProgressDialog(getActivity(), null, false);
					initUserInfo(QD_NewDesignWorkWebActivity.class);
				} else {
					LoginActivity.start(getContext());
					getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
				}
			break;
		case R.id.realtive_my_extension:
			if (account != null && !account.equals("")) {
				startActivity(new Intent(getContext(), QD_MyExtensionCodeActivity.class));
			} else {
				LoginActivity.start(getContext());
				getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
			}
			break;
		case R.id.realtive_my_taoCan:
			if (account != null && !account.equals("")) {
				DialogMaker.showProgressDialog(getActivity(), null, false);
				initUserInfo(QD_MyTaoCanActivity.class);
			} else {
				LoginActivity.start(getContext());
				getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
			}
			break;
		case R.id.realtive_my_withraw:
			if (account != null && !account.equals("")) {
				DialogMaker.showProgressDialog(getActivity(), null, false);
				initUserInfo(QD_MyWithdraw.class);
			} else {
				LoginActivity.start(getContext());
				getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
			}

			break;
		case R.id.realtive_my_wallet:
			if (account != null && !account.equals("")) {
				startActivity(new Intent(getActivity(), WalletActivity.class));
			} else {
				LoginActivity.start(getContext());
				getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
			}

			break;
		// No login check here either; the request goes out with the current account and token
		// fields.
		case R.id.realtive_my_humanPrice:
			DialogMaker.showProgressDialog(getActivity(), null, false);
			initUserInfo(QD_HumanPriceActivity.class);

			break;
		// The target depends on role: 0 opens QD_MyBidJiaActivity, 1 opens QD_MyBidYiActivity, and
		// any other role does nothing and shows no dialog.
		case R.id.realtive_my_bid:
			if (account != null && !account.equals("")) {
				if("0".equals(role)){
					DialogMaker.showProgressDialog(getActivity(), null, false);
					initUserInfo(QD_MyBidJiaActivity.class);
				}else if("1".equals(role)){
					DialogMaker.showProgressDialog(getActivity(), null, false);
					initUserInfo(QD_MyBidYiActivity.class);
				}
			} else {
				LoginActivity.start(getContext());
				getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
			}
			break;
     // Opens the free-decoration screen through the same real-name gate, again without a login
     // check.
     case R.id.img_todecotare:
			 DialogMaker.showProgressDialog(getActivity(), null, false);
			 initUserInfo(QD_FreeDecorateActivity.class);

				break;

		case R.id.realtive_my_shop:
			if (account != null && !account.equals("")) {
				Intent intent = new Intent(getContext(), DuoBaoActivity.class);
				startActivity(intent);
			} else {
				LoginActivity.start(getContext());
				getActivity().overridePendingTransition(R.anim.tween_translate, R.anim.tween_set);
			}
			break;
		}

	}

	/**
	 * Posts the member name, token and a fixed app flag to the member-information endpoint, then
	 * opens activityClass only if the returned record has a real name. Otherwise it shows a
	 * non-cancelable dialog whose button opens profile settings. Both callbacks dismiss the
	 * progress dialog before doing anything else, so a parse error still closes it.
	 */
	private void initUserInfo(final Class activityClass) {
		String address = "https://app.decor.example/index.php?act=qqdd_application&op=member_information";
		Map<String, String> params = new HashMap<>();
		params.put("member_name", account);
		params.put("token", token);
		params.put("qqddapp", "app");
		HTTPUtils.post(address, params, new VolleyListener() {
			@Override
			public void onResponse(String response) {
				Log.e("qqddapp", "获取用户信息返回" + response);
				DialogMaker.dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean result = jsonObject.getBoolean("result");
					String info = jsonObject.getString("info");
					// datas must be present even in a failure reply; if it is missing, the
					// JSONException is caught and nothing beyond the stack trace happens.
					String datas = jsonObject.getString("datas");

					if (result) {
						Log.e("qqddapp", "成功:" + info);
						JSONObject data = new JSONObject(datas);
						String member_truename = data.getString("member_truename");

						if (member_truename != null) {
                            // A JSON null and the literal text null both arrive here as the string
                            // null, meaning no real name is on file.
                            if (member_truename.equalsIgnoreCase("null")) {
                                LayoutInflater inflater = LayoutInflater.from(getActivity());
                                View layout = inflater.inflate(R.layout.layout_title, null);
                                TextView textView = (TextView) layout.findViewById(R.id.txtPatient);
                                textView.setText("请先去完善个人资料");
                                new AlertDialog.Builder(getActivity()).setCustomTitle(layout).setCancelable(false).setMessage("填写真实姓名").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        UserProfileSettingActivity.start(getActivity(), DemoCache.getAccount());
                                    }
                                }).show();
                            } else {
                                startActivity(new Intent(NimApplication.getContext(), activityClass));
                            }
                        }
					} else {
						// On a false result only the server's info text is logged; the user sees
						// the dialog close and nothing else.
						Log.e("qqddapp", "失败:" + info);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure the dialog is closed and only a log line is written; the
				// target screen is not opened.
				DialogMaker.dismissProgressDialog();
				Log.e("qqddapp", "获取用户信息请求失败");
			}
		});
	}
}
