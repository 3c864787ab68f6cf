/*
 * Shows one bid's details and, depending on the mode key, lets the user submit a bid or just go
 * back. onCreate reads the key and the serialized Bid, binds the views, and loads the stored
 * account and token. It then fills the fields held in the Bid itself and calls getDetail for the
 * bidder, launcher and city names, which only the server returns. The bid button asks for
 * confirmation before postBiding sends the bid id that initData stored. The bidder row opens the
 * bidder list in its view-only mode 4.
 */
package com.nortezo.qqddapp.activity.bidsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.model.bid.Bid;
import com.nortezo.qqddapp.model.bid.Bid_Area;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.GsonUtils;
import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

public class QD_BidingDetailActivity extends TActionBarActivity {
    private static final String EXTRA_KEY = "EXTRA_KEY";
    private static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Mode from the caller: 5 offers bidding and 6 is view-only with a back button. It is -1 when
     * the extra is absent.
     */
    private int key;
    private Bid bidingData;
    private TextView tv_biding_orderSn;
    private TextView tv_biding_area;
    private TextView tv_biding_address;
    private TextView tv_biding_workString;
    private TextView tv_biding_budget;
    private TextView tv_biding_user;
    private TextView tv_launchbiding_user;
    private TextView tv_biding_city_address;
    private RelativeLayout relative_biding_user;
    private RelativeLayout relative_launchbiding_user;
    private Button btn_biding_jingbiao;
    private String token;
    private String account;
    /**
     * Bid id captured in initData and reused by getDetail and postBiding, so both rely on initData
     * having run first.
     */
    private String id;
    private Button btn_biding_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__biding_detail);
        setTitle("竞标详情");
        // parseIntent and then initUI must come before initData, which reads bidingData, the
        // views, and the stored account and token.
        parseIntent();
        initUI();
        initData();


    }

    private void initData() {

        String orderSn = bidingData.getOrderSn();
        String area = bidingData.getArea();
        String address = bidingData.getAddress();
        String work = bidingData.getType();
        String maxMoney = bidingData.getMaxmoney();
        String minMoney = bidingData.getMinmoney();
        String buff = bidingData.getBuff();
        id = bidingData.getId();
        Log.e("竞标详情", "id订单" + id);
        // Only modes 5 and 6 fetch the server detail and set the buttons' visibility. Any other
        // key leaves the layout's defaults and the server-filled fields empty.
        if (key == 5) {
            btn_biding_jingbiao.setVisibility(View.VISIBLE);
            btn_biding_back.setVisibility(View.GONE);
            getDetail();
        } else if (key == 6) {
            btn_biding_jingbiao.setVisibility(View.GONE);
            btn_biding_back.setVisibility(View.VISIBLE);
            // In mode 6 the launcher row is shown only when buff is exactly "30".
            if (buff.equals("30")) {
                relative_launchbiding_user.setVisibility(View.VISIBLE);
            } else {
                relative_launchbiding_user.setVisibility(View.GONE);
            }
            getDetail();
        }
        tv_biding_orderSn.setText(orderSn);
        // The area is shown with a square-metre suffix.
        tv_biding_area.setText(area + "㎡");
        tv_biding_address.setText(address);
        tv_biding_workString.setText(work);
        // An empty minimum shows the under-3000 label whatever the maximum is. A minimum with an
        // empty maximum shows the over-100000 label. Otherwise the range is shown, so "5000" and
        // "8000" give "5000-8000元".
        if (TextUtils.isEmpty(minMoney)) {
            tv_biding_budget.setText("3000元以下");
        } else {
            if (TextUtils.isEmpty(maxMoney)) {
                tv_biding_budget.setText("100000元以上");
            } else {
                tv_biding_budget.setText(minMoney + "-" + maxMoney + "元");
            }

        }
        //转向竞标人界面
        relative_biding_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 4 opens the bidder list without its choose button, so that list is for
                // viewing only.
                QD_BidUser_Activity.startActivity(QD_BidingDetailActivity.this, 4, bidingData);
            }
        });
        btn_biding_jingbiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bid is posted only after the user confirms. Cancel just closes the dialog.
                new AlertDialog.Builder(QD_BidingDetailActivity.this)
                        .setTitle("是否确定竞标？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                postBiding();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        btn_biding_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void getDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        params.put("id", id);
        //参数:id
        HTTPUtils.post("https://api.bidservice.example/shop/index.php?act=zhaobiao&op=content", params, new VolleyListener() {
            @Override
            public void onResponse(String s) {
                Log.e("招标详情请求成功",
                        "返回数据=" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");
                    if (result) {
                        String getMemberInfo = jsonObject.getString("getMemberInfo");
                        Log.e("getMemberInfo", "" + getMemberInfo.length());
                        // A getMemberInfo string of length 2 leaves the bidder and launcher names
                        // unset. Any longer value is parsed as an object holding member_name.
                        if (getMemberInfo.length() == 2) {

                        } else {
                            JSONObject memberInfo = new JSONObject(getMemberInfo);
                            String member_name = memberInfo.getString("member_name");
                            final String user_member_name = NimUserInfoCache.getInstance().getUserDisplayName(member_name);
                            tv_biding_user.setText(user_member_name);
                            // The launcher name comes from the top-level response, not from
                            // getMemberInfo.
                            String launch_member_name = jsonObject.getString("launch_member_name");
                            final String launcher_member_name = NimUserInfoCache.getInstance().getUserDisplayName(launch_member_name);
                            tv_launchbiding_user.setText(launcher_member_name);
                        }
                        String area = jsonObject.getString("area");
                        Type type = new TypeToken<ArrayList<Bid_Area>>() {
                        }.getType();
                        // The "area" field is a JSON array of Bid_Area whose names are joined with
                        // commas, so two entries named A and B give "A,B". A null parse leaves the
                        // label unchanged.
                        List<Bid_Area> area_data = GsonUtils.parseJSONArray(area, type);
                        if (area_data != null) {
                            String city_address = "";
                            for (Bid_Area bid_area : area_data) {
                                city_address += (city_address.isEmpty() ? "" : ",") + bid_area.getArea_name();
                            }
                            tv_biding_city_address.setText(city_address);
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or a malformed body stops at the field that fails, so any
                    // field after it stays unset.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("招标详情请求失败", "error");
            }
        });

    }

    /**
     * Submits a bid for the stored id. The server's info text is shown whether the bid is accepted
     * or refused, and a network failure is only logged.
     */
    private void postBiding() {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        params.put("id", id);
        //参数:id
        HTTPUtils.post("https://api.bidservice.example/shop/index.php?act=zhaobiao&op=bidbid", params, new VolleyListener() {
            @Override
            public void onResponse(String s) {
                Log.e("请求提交竞标成功",
                        "竞标信息=" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    if(result){
                        Toast.makeText(QD_BidingDetailActivity.this, info, Toast.LENGTH_LONG).show();
                    }else{
                              Toast.makeText(QD_BidingDetailActivity.this,info, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("请求提交招标失败", "");
            }
        });

    }

    /**
     * Loads the stored token and account together with the views, so both are set before initData
     * starts any request.
     */
    private void initUI() {
        token = Preferences.getUserToken();
        account = Preferences.getUserAccount();
        tv_biding_orderSn = (TextView) findViewById(R.id.tv_biding_detail_orderSn);
        tv_biding_area = (TextView) findViewById(R.id.tv_biding_detail_area);
        tv_biding_address = (TextView) findViewById(R.id.tv_biding_detail_address);
        tv_biding_workString = (TextView) findViewById(R.id.tv_biding_detail_workString);
        tv_biding_budget = (TextView) findViewById(R.id.tv_biding_detail_budget);
        tv_biding_user = (TextView) findViewById(R.id.tv_biding_detail_user);
        tv_launchbiding_user = (TextView) findViewById(R.id.tv_launchbiding_detail_user);
        tv_biding_city_address= (TextView) findViewById(R.id.tv_biding_city_address);
        relative_biding_user = (RelativeLayout) findViewById(R.id.relative_biding_detail_user);
        relative_launchbiding_user = (RelativeLayout) findViewById(R.id.relative_launchbiding_detail_user);
        btn_biding_jingbiao = ((Button) findViewById(R.id.btn_biding_jingbiao));
        btn_biding_back = ((Button) findViewById(R.id.btn_biding_back));
    }

    public static final int REQUEST_CODE = 9999;

    /**
     * Starts this screen for a result under REQUEST_CODE, so context must be an Activity.
     */
    public static final void startActivity(Context context, int key, Bid data) {
        Intent intent = new Intent();
        intent.setClass(context, QD_BidingDetailActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_DATA, data);
        ((Activity) context).startActivityForResult(intent,REQUEST_CODE);
    }

    private void parseIntent() {
        key = getIntent().getIntExtra(EXTRA_KEY, -1);
        bidingData = (Bid) getIntent().getSerializableExtra(EXTRA_DATA);
    }
}
