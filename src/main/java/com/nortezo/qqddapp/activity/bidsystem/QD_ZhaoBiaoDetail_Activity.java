/*
 * Shows one bid invitation passed in by intent and lets its owner cancel it or confirm a chosen
 * bidder. onCreate reads the key and Bid from the intent, binds the views, then initData fills the
 * fixed fields from the Bid and, for key 1 or 2, calls getDetail, whose callback fills the bidder
 * name, work type and region. A bidder picked on another screen comes back through
 * onActivityResult, which stores the member id and name that the confirm dialog and postEnd use.
 * Cancelling or confirming posts to the server and, on success, swaps the action buttons for a
 * status button.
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
import com.nortezo.qqddapp.activity.QD_NewFriendWorkWebActivity;
import com.nortezo.qqddapp.fragment.Bid_ZhaoBiaoZhongFragment;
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

public class QD_ZhaoBiaoDetail_Activity extends TActionBarActivity {
    /**
     * Intent extra names shared by startActivity, which writes them, and parseIntent, which reads
     * them.
     */
    private static final String EXTRA_KEY = "EXTRA_KEY";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Used when this screen is launched and also checked in onActivityResult, which accepts only
     * results with this code and RESULT_OK.
     */
    public static final int REQUEST_CODE = 9999;

    private TextView tv_bid_orderSn;
    private TextView tv_bid_area;
    private TextView tv_bid_city_address;
    private TextView tv_bid_address;
    private TextView tv_bid_workString;
    private TextView tv_bid_budget;
    private TextView tv_bid_user;

    private Button btn_bid_end;
    private Button btn_bid_cancle;
    private Button btn_bid_yijieshu;
    private Button btn_bid_newwork;

    private String token;
    private String account;
    /**
     * Copied from bidData in initData and sent as the "id" parameter of all three requests.
     */
    private String id;
    /**
     * Mode from the intent, -1 if absent; 1 and 2 both load details, and 2 also shows the finished
     * or cancelled state.
     */
    private int key;
    private Bid bidData;
    /**
     * Set only in onActivityResult and sent as member_id by postEnd, so it is null until a bidder
     * has been picked.
     */
    private String biding_member_id;

    /**
     * Name of the picked bidder, shown in the confirm dialog title.
     */
    private String member_name;
    /**
     * Filled by getDetail's response and passed to the new-work screen; both stay null until that
     * response arrives.
     */
    private String bidAccount;
    private String work;
    private String bid_account;

    private RelativeLayout relative_zhaobiao_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qd__zhao_biao_detail_);
        setTitle("招标详情");
        // parseIntent and initUI must both run before initData, which reads bidData and writes to
        // the bound views.
        parseIntent();
        initUI();
        initData();
    }

    private void initData() {
        // bidData must not be null; parseIntent already calls toString on it, so a missing Bid
        // fails there first.
        String orderSn = bidData.getOrderSn();
        String area = bidData.getArea();
        String address = bidData.getAddress();
        // This local shadows the field of the same name, so the field is not set here and stays
        // null until getDetail fills it.
        String work = bidData.getType();
        String maxMoney = bidData.getMaxmoney();
        String minMoney = bidData.getMinmoney();
        String buff = bidData.getBuff();
        id = bidData.getId();
        Log.e("竞标详情", "id订单" + id);
        tv_bid_orderSn.setText(orderSn);
        tv_bid_area.setText(area + "㎡");
        tv_bid_address.setText(address);
        tv_bid_workString.setText(work);
        // An empty minimum wins over the maximum, so if both are empty the lower bracket label is
        // shown; with min "5000" and max "8000" the text is "5000-8000元".
        if (TextUtils.isEmpty(minMoney)) {
            tv_bid_budget.setText("3000元以下");
        } else if (TextUtils.isEmpty(maxMoney)) {
            tv_bid_budget.setText("100000元以上");
        } else {
            tv_bid_budget.setText(minMoney + "-" + maxMoney + "元");
        }
        // Any other key skips the detail request and leaves the buttons as the layout defines
        // them.
        if (key == 1) {
            getDetail();
        } else if (key == 2) {
            btn_bid_end.setVisibility(View.INVISIBLE);
            btn_bid_cancle.setVisibility(View.INVISIBLE);
            btn_bid_yijieshu.setVisibility(View.VISIBLE);
            // Buff "20" marks a cancelled invitation; any other value is treated as finished and
            // also reveals the new-work button.
            if (buff.equals("20")) {
                btn_bid_yijieshu.setText("已取消");
            } else {
                btn_bid_yijieshu.setText("已结束");
                btn_bid_newwork.setVisibility(View.VISIBLE);
            }
            getDetail();
        }

    }

    private void initUI() {
        // Read once here and sent with every request as the session credentials.
        token = Preferences.getUserToken();
        account = Preferences.getUserAccount();
        tv_bid_orderSn = (TextView) findViewById(R.id.tv_bid_detail_orderSn);
        tv_bid_area = (TextView) findViewById(R.id.tv_bid_detail_area);
        tv_bid_address = (TextView) findViewById(R.id.tv_bid_detail_address);
        tv_bid_workString = (TextView) findViewById(R.id.tv_bid_detail_workString);
        tv_bid_budget = (TextView) findViewById(R.id.tv_bid_detail_budget);
        tv_bid_user = (TextView) findViewById(R.id.tv_bid_detail_user);
        tv_bid_city_address = (TextView) findViewById(R.id.tv_bid_city_address);
        btn_bid_end = (Button) findViewById(R.id.btn_bid_end);
        btn_bid_cancle = (Button) findViewById(R.id.btn_bid_cancle);
        btn_bid_yijieshu = (Button) findViewById(R.id.btn_bid_yijieshu);
        btn_bid_newwork = (Button) findViewById(R.id.btn_bid_newwork);
        btn_bid_newwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever getDetail has stored so far, which may still be null if the
                // response has not come back.
                QD_NewFriendWorkWebActivity.startActivity(QD_ZhaoBiaoDetail_Activity.this, bidAccount, work);
            }
        });
        btn_bid_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming needs a name in the bidder field, which is set either by getDetail or
                // by onActivityResult.
                if (TextUtils.isEmpty(tv_bid_user.getText().toString().trim())) {
                    Toast.makeText(QD_ZhaoBiaoDetail_Activity.this, "未选择竞标人", Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(QD_ZhaoBiaoDetail_Activity.this);
                    builder.setTitle("是否确定选择" + member_name + "为最终竞标人").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            postEnd();
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });

        btn_bid_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button has no listener, so it only closes the dialog.
                new AlertDialog.Builder(QD_ZhaoBiaoDetail_Activity.this).setTitle("是否取消本次招标").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postCancle();//发送取消招标请求

                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        relative_zhaobiao_user = (RelativeLayout) findViewById(R.id.relative_zhaobiao_detail_user);
        relative_zhaobiao_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag decides which mode, 2 or 3, the bidder list opens in; postCancle
                // and postEnd set it to true.
                if (Bid_ZhaoBiaoZhongFragment.isAuto) {
                    QD_BidUser_Activity.startActivity(QD_ZhaoBiaoDetail_Activity.this, 2, bidData);
                } else {
                    QD_BidUser_Activity.startActivity(QD_ZhaoBiaoDetail_Activity.this, 3, bidData);
                }

            }
        });
    }

    /**
     * 发起招标取消请求
     */
    private void postCancle() {
        // Same parameter set as getDetail and postEnd: the account, token, a fixed "app" marker
        // and the invitation id.
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        params.put("id", id);
        HTTPUtils.post("https://app.shop.example/shop/index.php?act=zhaobiao&op=cancel", params, new VolleyListener() {
            @Override
            public void onResponse(String s) {
                Log.e("取消招标请求成功", "返回数据=" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing "result" or "info" key throws JSONException, which is only
                    // printed, so the screen stays unchanged.
                    boolean result = jsonObject.getBoolean("result");
                    String info = jsonObject.getString("info");
                    if (result) {
                        Toast.makeText(QD_ZhaoBiaoDetail_Activity.this, info, Toast.LENGTH_LONG).show();
                        // On success the end and cancel buttons are removed from layout and the
                        // status button shows the cancelled label.
                        btn_bid_end.setVisibility(View.GONE);
                        btn_bid_cancle.setVisibility(View.GONE);
                        btn_bid_yijieshu.setVisibility(View.VISIBLE);
                        btn_bid_yijieshu.setText("已取消");
                        // Set here only when the server accepts the cancel.
                        Bid_ZhaoBiaoZhongFragment.isAuto = true;
                    } else {
                        Toast.makeText(QD_ZhaoBiaoDetail_Activity.this, info, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("取消招标请求失败", "error");
            }
        });

    }

    /**
     * 获取招标详情
     */
    private void getDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        params.put("id", id);
        HTTPUtils.post("https://app.shop.example/shop/index.php?act=zhaobiao&op=content", params, new VolleyListener() {
            @Override
            public void onResponse(String s) {
                Log.e("招标详情请求成功", "返回数据=" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean result = jsonObject.getBoolean("result");

                    if (result) {
                        String getMemberInfo = jsonObject.getString("getMemberInfo");
                        Log.e("getMemberInfo", getMemberInfo.length() + "");
                        // an empty member info arrives as "[]"
                        if (getMemberInfo.length() != 2) {
                            JSONObject memberInfo = new JSONObject(getMemberInfo);
                            bidAccount = memberInfo.getString("member_name");
                            // Shows the display name from the NIM user cache for the returned
                            // account, not the raw account.
                            String user_member_name = NimUserInfoCache.getInstance().getUserDisplayName(bidAccount);
                            tv_bid_user.setText(user_member_name);
                            work = memberInfo.getString("work");
                            Log.e("招标详情信息", "user_member_name=" + user_member_name + "work=" + work);
                        }
                        // The new-work button label depends on the returned work type: design
                        // orders get the design label, everything else the work-order label.
                        if (!TextUtils.isEmpty(work)) {
                            if (work.equals("设计")) {
                                btn_bid_newwork.setText("创建设计单");
                            } else {
                                btn_bid_newwork.setText("创建工单");
                            }
                        }
                        String area = jsonObject.getString("area");
                        //区域信息转化
                        Type type = new TypeToken<ArrayList<Bid_Area>>() {
                        }.getType();
                        // The array is read by position as province, city and county, so it must
                        // hold at least three entries in that order.
                        List<Bid_Area> area_data = GsonUtils.parseJSONArray(area, type);
                        if (area_data != null) {
                            String province_name = area_data.get(0).getArea_name();
                            String city_name = area_data.get(1).getArea_name();
                            String county_name = area_data.get(2).getArea_name();
                            tv_bid_city_address.setText(province_name + "," + city_name + "," + county_name);
                        }

                    }
                } catch (JSONException e) {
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
     * 发起最终意向人选择请求
     */
    private void postEnd() {
        Map<String, String> params = new HashMap<>();
        params.put("member_name", account);
        params.put("token", token);
        params.put("qqddapp", "app");
        params.put("id", id);
        // The bidder id stored by onActivityResult.
        params.put("member_id", biding_member_id);
        HTTPUtils.post("https://app.shop.example/shop/index.php?act=zhaobiao&op=choice", params, new VolleyListener() {
            @Override
            public void onResponse(String s) {
                Log.e("发送招标结束请求成功", "返回数据=" + s);
                // Set as soon as any response arrives, before the result is checked, so a refused
                // choice or unparsable body still sets it.
                Bid_ZhaoBiaoZhongFragment.isAuto = true;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("result")) {
                        btn_bid_end.setVisibility(View.GONE);
                        btn_bid_cancle.setVisibility(View.GONE);
                        // Unlike postCancle, the status button's text is not set here.
                        btn_bid_yijieshu.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(QD_ZhaoBiaoDetail_Activity.this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("发送招标结束请求失败", "error");
                // The only failure handler that tells the user; the cancel and detail failures are
                // just logged.
                Toast.makeText(QD_ZhaoBiaoDetail_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The context must be an Activity, because the cast below throws otherwise; the Bid must be
     * Serializable to travel in the intent.
     */
    public static final void startActivity(Context context, int key, Bid data) {
        Intent intent = new Intent();
        intent.setClass(context, QD_ZhaoBiaoDetail_Activity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_DATA, data);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    private void parseIntent() {
        // Defaults to -1 when the extra is absent, which initData treats as neither mode.
        key = getIntent().getIntExtra(EXTRA_KEY, -1);
        bidData = (Bid) getIntent().getSerializableExtra(EXTRA_DATA);
        Log.e("招标详情", "bidData=" + bidData.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            biding_member_id = data.getStringExtra("RESULT_DATA_MEMBER_ID");
            member_name = data.getStringExtra("RESULT_DATA_MEMBER_NAME");
            Log.e("onActivityResult返回", "member_id=" + biding_member_id + "member_name=" + member_name);
            // This text is what the end button checks before allowing confirmation.
            tv_bid_user.setText(member_name);
        }
    }
}
