/*
 * Builds a panel of entry points that each open another screen when tapped. onCreateView reads the
 * stored account and token, uses the locally cached user-info JSON to decide whether the
 * maintenance and free-decoration entries show, and makes the fragment itself the click listener
 * for every entry. onClick routes by view id. Some entries start their activity at once, while the
 * loan, package, decoration and free-decoration entries go through initUserInfo. initUserInfo
 * posts the account and token to the server and opens the target only when the returned real name
 * is filled in. onResume hides the red dot once the isFirstLook flag is stored as false.
 */
package com.nortezo.qqddapp.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.NimApplication;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.contact.activity.UserProfileSettingActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.QD_Add_Activity;
import com.nortezo.qqddapp.activity.QD_CommendedWebActivity;
import com.nortezo.qqddapp.activity.QD_DecorateWebActivity;
import com.nortezo.qqddapp.activity.QD_DecorationSchoolActivity;
import com.nortezo.qqddapp.activity.QD_FriendsActivity;
import com.nortezo.qqddapp.activity.QD_HumanPriceActivity;
import com.nortezo.qqddapp.activity.QD_KoriyasuActivity;
import com.nortezo.qqddapp.activity.QD_OpenTaoCanWebActivity;
import com.nortezo.qqddapp.activity.QD_TaoCanWebActivity;
import com.nortezo.qqddapp.activity.QD_WebLoanActivity;
import com.nortezo.qqddapp.activity.todecorate.QD_FreeDecorateActivity;
import com.nortezo.qqddapp.util.AnimationUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class Btn_added_Fragment extends Fragment implements View.OnClickListener {
    /**
     * Read once in onCreateView and reused as request parameters by initUserInfo, so a later
     * change to the stored login is not picked up until the view is created again.
     */
    private String account;
    private String token;
    private static  final String TAG = "qqddapp";
    /**
     * Found only in onCreateView and used in onResume, which relies on the fragment lifecycle
     * running onCreateView first.
     */
    private ImageView img_red_dot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View mView = inflater.inflate(R.layout.fragment_btn_added,container,false);
        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();
        img_red_dot = (ImageView) mView.findViewById(R.id.img_red_dot);
        RelativeLayout realtive_added_photo = (RelativeLayout) mView.findViewById(R.id.realtive_added_photo);
        RelativeLayout realtive_added_daikuan = (RelativeLayout) mView.findViewById(R.id.realtive_added_daikuan);
        RelativeLayout realtive_added_line = (RelativeLayout) mView.findViewById(R.id.realtive_added_line);
        RelativeLayout realtive_added_taocan = (RelativeLayout) mView.findViewById(R.id.realtive_added_taocan);
        RelativeLayout realtive_added_anli = (RelativeLayout) mView.findViewById(R.id.realtive_added_anli);
        RelativeLayout realtive_added_weibao = (RelativeLayout) mView.findViewById(R.id.realtive_added_weibao);
        RelativeLayout realtive_added_weixiu = (RelativeLayout) mView.findViewById(R.id.realtive_added_weixiu);
        RelativeLayout realtive_added_xuetang = (RelativeLayout) mView.findViewById(R.id.realtive_added_xuetang);
        RelativeLayout realtive_added_humanPrice = (RelativeLayout) mView.findViewById(R.id.realtive_my_humanPrice);

        ImageView img_service_todecotare = (ImageView) mView.findViewById(R.id.img_service_todecotare);
        ImageView img_add_family_taocan = (ImageView) mView.findViewById(R.id.img_add_family_taocan);
        ImageView img_add_project_decorate = (ImageView) mView.findViewById(R.id.img_add_project_decorate);
        ImageView img_add_decorate_school = (ImageView) mView.findViewById(R.id.img_add_decorate_school);

        AnimationUtils.addTouchDrak(img_add_family_taocan,true);
        AnimationUtils.addTouchDrak(img_add_project_decorate,true);
        AnimationUtils.addTouchDrak(img_add_decorate_school,true);

        img_service_todecotare.setOnClickListener(this);
        // These four visibilities are fixed whatever the role is. The line entry still gets a
        // click listener below, but a GONE view cannot receive taps.
        realtive_added_line.setVisibility(View.GONE);
        realtive_added_taocan.setVisibility(View.VISIBLE);
        realtive_added_xuetang.setVisibility(View.VISIBLE);
        realtive_added_weixiu.setVisibility(View.VISIBLE );

        // The cached value mirrors the server reply: result, info, and a datas object holding
        // username, work, key and role. Any missing key throws JSONException, which is caught
        // below and leaves the affected entries as the layout defines them.
        String qdUserInfo = Preferences.getQdUserInfo();
        if (qdUserInfo != null) {
            Log.e("获取本地用户信息", qdUserInfo);
            try {
                JSONObject jsonObject = new JSONObject(qdUserInfo);
                boolean result = jsonObject.getBoolean("result");
                String info = jsonObject.getString("info");
                if (result) {
                    JSONObject datas = jsonObject.getJSONObject("datas");
                    String username = datas.getString("username");
                    String work = datas.getString("work");
                    String key = datas.getString("key");
                    String role = datas.getString("role");
                    // Role "0" shows both the maintenance entry and the free-decoration image, and
                    // "1" hides maintenance but shows free decoration. Any other role hides
                    // maintenance and leaves free decoration at its layout visibility.
                    if (role != null) {
                        // 按角色决定维保入口和免费装修入口是否显示
                        if (role.equals("0")){
                            realtive_added_weibao.setVisibility(View.VISIBLE);
                            img_service_todecotare.setVisibility(View.VISIBLE);
                        }else if (role.equals("1")){
                            realtive_added_weibao.setVisibility(View.GONE);
                            img_service_todecotare.setVisibility(View.VISIBLE);
                        }else {
                            realtive_added_weibao.setVisibility(View.GONE);
                        }
                    }else{
                        realtive_added_weibao.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        realtive_added_photo.setOnClickListener(this);
        realtive_added_daikuan.setOnClickListener(this);
        realtive_added_line.setOnClickListener(this);
        realtive_added_taocan.setOnClickListener(this);
        realtive_added_anli.setOnClickListener(this);
        realtive_added_weibao.setOnClickListener(this);
        realtive_added_weixiu.setOnClickListener(this);
        realtive_added_xuetang.setOnClickListener(this);
        realtive_added_humanPrice.setOnClickListener(this);

        img_add_family_taocan.setOnClickListener(this);
        img_add_project_decorate.setOnClickListener(this);
        img_add_decorate_school.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onClick(View v) {
        // Entries that need no profile check start their screen directly. The others hand their
        // target class to initUserInfo, which decides asynchronously whether to open it.
        switch (v.getId()) {
            case R.id.img_add_family_taocan:
                //套餐入驻
                startActivity(new Intent(getActivity(),QD_OpenTaoCanWebActivity.class));

                break;
            case R.id.img_add_project_decorate:
                startActivity(new Intent(getActivity(),QD_DecorateWebActivity.class));

                break;
            case R.id.img_add_decorate_school:
                startActivity(new Intent(getActivity(),QD_DecorationSchoolActivity.class));

                break;
            case R.id.realtive_added_photo:
                startActivity(new Intent(getActivity(), QD_FriendsActivity.class));
                break;
            case R.id.realtive_added_daikuan:
                // Unlike the package, decoration and free-decoration entries, no progress dialog
                // is shown before this request.
                initUserInfo(QD_WebLoanActivity.class);
                break;
            case R.id.realtive_added_line:
                startActivity(new Intent(getActivity(), QD_Add_Activity.class));
                break;
            case R.id.realtive_added_taocan:
                // The dialog shown here is dismissed by initUserInfo's response or error callback,
                // not by this method.
                DialogMaker.showProgressDialog(getActivity(), null, false);
                initUserInfo(QD_TaoCanWebActivity.class);
                break;
            case R.id.realtive_added_weixiu:
                //进入家装---查询用户信息
                DialogMaker.showProgressDialog(getActivity(), null, false);
                initUserInfo(QD_DecorateWebActivity.class);

                break;

            case R.id.realtive_my_humanPrice:
                startActivity(new Intent(getActivity(),QD_HumanPriceActivity.class));

                break;

            case R.id.realtive_added_anli:
                //查看推荐
                startActivity(new Intent(getActivity(), QD_CommendedWebActivity.class));
                break;
            case R.id.realtive_added_xuetang:
                startActivity(new Intent(getActivity(), QD_DecorationSchoolActivity.class));
                break;
            case R.id.realtive_added_weibao:
                startActivity(new Intent(getActivity(), QD_KoriyasuActivity.class));
                break;
            case R.id.img_service_todecotare:
                //免费装修
                DialogMaker.showProgressDialog(getActivity(), null, false);
                initUserInfo(QD_FreeDecorateActivity.class);
                break;
        }
    }
    /**
     * 获取用户信息，已填写真实姓名则打开目标页面，否则提示去完善资料
     * @param activityClass 要打开的页面
     */
    private void initUserInfo(final Class activityClass) {
        // member_name and token come from the fields read in onCreateView, and qqddapp carries the
        // fixed value "app".
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        HTTPUtils.post("https://app.decor-platform.example/index.php?act=qqdd_application&op=member_information",
                params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the isAdded check, so it closes even when the
                // fragment has been detached. After detaching, getActivity() would be null, so the
                // method returns early.
                Log.e(TAG, "获取用户信息返回" + response);
                DialogMaker.dismissProgressDialog();
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    // datas is read as text and parsed again below, so it must contain JSON object
                    // text. Any missing key throws, and the exception is caught below with no
                    // message to the user.
                    String datas = jsonObject.getString("datas");
                    if (result) {
                        Log.e(TAG, "成功:" + info);
                        JSONObject object = new JSONObject(datas);
                        String member_truename = object.getString("member_truename");
                        if (member_truename != null) {
                            // A name equal to the text "null", in any letter case, is treated as
                            // not filled in and shows the dialog. Any other value opens the
                            // requested screen.
                            if (member_truename.equalsIgnoreCase("null")) {
                                View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_title, null);
                                TextView textView = (TextView) v.findViewById(R.id.txtPatient);
                                textView.setText("请先去完善个人资料");
                                // Because the dialog cannot be cancelled, its only button is the
                                // way out, and that button opens the profile settings for the
                                // cached account instead of the requested screen.
                                new AlertDialog.Builder(getActivity()).setCustomTitle(v)
                                        .setCancelable(false)
                                        .setMessage("填写真实姓名")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UserProfileSettingActivity.start(getActivity(), DemoCache.getAccount());
                                            }
                                        }).show();
                            }else {
                                // The Intent's context only names the package.
                                // Fragment.startActivity launches the screen through the host
                                // activity.
                                startActivity(new Intent(NimApplication.getContext(),activityClass));
                            }

                        }
                    } else {
                        // When result is false the reply is only logged, so the user stays on this
                        // panel with no feedback.
                        Log.e(TAG, "失败:" + info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure the dialog is closed and the error logged. Nothing opens and
                // the user sees no message.
                DialogMaker.dismissProgressDialog();
                Log.e(TAG, "获取用户信息请求失败");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // isFirstLook defaults to true when it was never written, so the red dot stays visible
        // until false is stored under that key. The shown code only ever hides the dot and never
        // shows it again.
        SharedPreferences isFirst = getContext().getSharedPreferences("isFirst", Context.MODE_PRIVATE);
        boolean isFirstLook = isFirst.getBoolean("isFirstLook", true);
        if (!isFirstLook) {
                img_red_dot.setVisibility(View.GONE);
        }
        Log.e("addedFragment", "onResume==isFirstLook"+isFirstLook);
    }
}
