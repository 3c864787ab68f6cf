package com.nortezo.qqddapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.uikit.common.activity.TActionBarActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.alipay.PayResult;
import com.nortezo.qqddapp.editview.PswInputView;
import com.nortezo.qqddapp.util.AMapUtil;
import com.nortezo.qqddapp.util.BaseHelper;
import com.nortezo.qqddapp.util.MobileSecurePayer;
import com.nortezo.qqddapp.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

// 交易密码

public class TradePWActivity extends TActionBarActivity {

    /**
     * The two values are the msg.what codes that mHandler switches on: alipay() posts its result
     * with 1, and MobileSecurePayer is handed 2 so that the LianLian payment result comes back on
     * the same handler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_LIANPAY_FLAG = 2;
    public static final String TAG = WXPayEntryActivity.class.getSimpleName();
    /**
     * account and token are filled from Preferences in initViews before any request is sent.
     * member_paypwd holds the last six-box entry. rmb and pdr_amount are read from the intent only
     * in the flag 3 branch, and pdr_amount is later forwarded to PaySuccessActivity.
     */
    private String account, token, member_paypwd, rmb, pdr_amount;

    private PswInputView pswInputView;
    /**
     * Read from the "flag" extra with a default of 0. It decides what happens after the server
     * accepts the password: 1 opens CardNumberActivity, 2 opens SiteTradeActivity, 3 runs a
     * recharge and 4 runs a cash withdrawal. For 0 or any other value, nothing follows a correct
     * password.
     */
    private int flag;
    /**
     * Set only in the flag 3 branch and shown as the payment_method label when a LianLian payment
     * succeeds.
     */
    private String bank_information;
    /**
     * Created and registered in initViews, so getPaySDK can only run after onCreate.
     */
    private IWXAPI api;

    /**
     * Created on the UI thread, so handleMessage runs there. That lets the Alipay worker thread
     * and MobileSecurePayer deliver results that then show toasts and start activities safely on
     * the main thread.
     */
    @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask.pay into the status and
                    // the result text.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    Log.e("支付宝返回结果","resultInfo=="+resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(TradePWActivity.this, "支付宝支付成功", Toast.LENGTH_LONG).show();
                        Log.e(TAG, resultInfo);
                        Toast.makeText(TradePWActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        // On success the amount and a fixed "支付宝" label are passed to
                        // PaySuccessActivity. This activity is not finished, so it stays on the
                        // back stack.
                        Intent intent = new Intent(TradePWActivity.this, PaySuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pdr_amount", pdr_amount);
                        bundle.putString("payment_method", "支付宝");
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                    break;
                }
                case SDK_LIANPAY_FLAG: {
                    String strRet = (String) msg.obj;
                    // The LianLian SDK returns a JSON string, and only ret_code "0000" leads to
                    // the success screen. Every other code is silently ignored.
                    JSONObject objContent = BaseHelper.string2JSON(strRet);
                    String retCode = objContent.optString("ret_code");
                    String retMsg = objContent.optString("ret_msg");
                    if ("0000".equals(retCode)) {
                        Toast.makeText(TradePWActivity.this, "连连支付支付成功", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(TradePWActivity.this, PaySuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pdr_amount", pdr_amount);
                        bundle.putString("payment_method", bank_information);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_pw);
        setTitle("安全验证");
        // Order matters here. initViews must set account, token and pswInputView before
        // checkPassword posts them, and before initEvents attaches the input callback.
        initViews();

        checkPassword();

        initEvents();
    }

    /**
     * Asks the server whether the current user already has a trade password. Only a reply with
     * result 200 and code 2 (no password yet) raises the setup dialog. Every other reply leaves
     * the input screen usable. onActivityResult calls this again after the setup screen returns.
     */
    private void checkPassword() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("member_name", account);
        map.put("token", token);
        map.put("qqddapp", "app");
        HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqdd_psd&op=is_havepay", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "验证当前用户是否存在支付密码失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e(TAG, "验证当前用户是否存在支付密码返回结果" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    int code = jsonObject.getInt("code");
                    if (result == 200) {
                        switch (code) {
                            case 2:
                                new AlertDialog.Builder(TradePWActivity.this)
                                        .setTitle("提示")
                                        .setMessage("请先设置交易密码")
                                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Request code 1 is not checked later:
                                                // onActivityResult re-runs checkPassword for any
                                                // result. If the user backs out without setting a
                                                // password, the dialog appears again.
                                                startActivityForResult(new Intent(TradePWActivity.this, SiteTradeActivity.class), 1);
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Cancelling closes the screen, because without a
                                                // trade password no entry could ever be verified.
                                                finish();// 关闭当前页面
                                            }
                                        })
                                        .show();
                                break;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViews() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);

        account = Preferences.getUserAccount();
        token = Preferences.getUserToken();

        pswInputView = (PswInputView) findViewById(R.id.trade_pw);
        // The same app id is passed to createWXAPI and registerApp. The registration has to happen
        // before getPaySDK calls sendReq.
        api = WXAPIFactory.createWXAPI(TradePWActivity.this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initEvents() {
        // Fires once the custom view reports a complete entry. Each completed entry triggers its
        // own check_paypwd request, so quick repeated entries produce several requests and several
        // possible navigations.
        pswInputView.setInputCallBack(new PswInputView.InputCallBack() {

            @Override
            public void onInputFinish(final String result) {
                member_paypwd = result;
                // 输完后停顿1秒清空输入的内容
                pswInputView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pswInputView.clearResult();
                    }
                }, 1000);

                Map<String, String> map = new HashMap<>();
                map.put("member_name", account);
                map.put("token", token);
                map.put("qqddapp", "app");
                map.put("member_paypwd", result);
                HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqdd_psd&op=check_paypwd", map, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "验证用户输入的支付密码是否正确返回结果" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int result = jsonObject.getInt("result");
                            int code = jsonObject.getInt("code");
                            // Code 1 means the password matched, and the flag decides what
                            // follows. Code 2 means it did not, and the retry dialog opens. Any
                            // other code or result does nothing.
                            if (result == 200) {
                                switch (code) {
                                    case 1:
                                        switch (flag) {
                                            case 1:
                                                // Flags 1 and 2 finish this activity after
                                                // navigating, so Back does not return to the
                                                // password screen.
                                                startActivity(new Intent(TradePWActivity.this, CardNumberActivity.class));
                                                finish();
                                                break;
                                            case 2:
                                                startActivity(new Intent(TradePWActivity.this, SiteTradeActivity.class));
                                                finish();
                                                break;
                                            case 3:
                                                // The recharge parameters are read from the
                                                // launching intent only now, after verification. rmb
                                                // must be present, because its value is compared by
                                                // equals() below.
                                                Intent intent = getIntent();
                                                pdr_amount = intent.getStringExtra("pdr_amount");
                                                rmb = intent.getStringExtra("rmb");
                                                String bind_id = intent.getStringExtra("bind_id");
                                                bank_information = intent.getStringExtra("bank_information");

                                                Map<String, String> stringMap = new HashMap<String, String>();
                                                stringMap.put("member_name", account);
                                                stringMap.put("token", token);
                                                stringMap.put("qqddapp", "app");
                                                stringMap.put("pdr_amount", pdr_amount);
                                                stringMap.put("rmb", rmb);
                                                // A bind_id is sent only for the "lianpay" channel.
                                                // Other channels get amount, channel name and
                                                // password only.
                                                if (rmb.equals("lianpay")) {
                                                    stringMap.put("bind_id", bind_id);
                                                }
                                                stringMap.put("member_paypwd", member_paypwd);
                                                HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqddpay&op=recharge_add", stringMap, new VolleyListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                    }

                                                    @Override
                                                    public void onResponse(String response) {
                                                        try {
                                                            JSONObject object = new JSONObject(response);
                                                            int result = object.getInt("result");
                                                            String info = object.getString("info");

                                                            // Only result 200 is acted on. "datas" then holds
                                                            // the order payload in the form the chosen SDK
                                                            // expects: JSON for WeChat, an order string for
                                                            // Alipay and the LianLian request for
                                                            // MobileSecurePayer.
                                                            switch (result) {
                                                                case 200:
                                                                    String datas = object.getString("datas");
                                                                    Log.e(TAG, datas);
                                                                    // The channel string chooses the SDK: "wxpay_app"
                                                                    // goes to getPaySDK and "alipay_app" goes to
                                                                    // alipay(). Every other value, including "lianpay",
                                                                    // goes to MobileSecurePayer, which reports back
                                                                    // through mHandler with SDK_LIANPAY_FLAG.
                                                                    if (rmb.equals("wxpay_app")) {
                                                                        getPaySDK(datas);
                                                                    } else if (rmb.equals("alipay_app")) {
                                                                        alipay(datas);
                                                                    } else {
                                                                        MobileSecurePayer msp = new MobileSecurePayer();
                                                                        // The boolean only says whether the request was
                                                                        // started and is merely logged. The actual payment
                                                                        // outcome arrives later as a handler message.
                                                                        boolean bRet = msp.payAuth(datas, mHandler, SDK_LIANPAY_FLAG, TradePWActivity.this, false);
                                                                        Log.e(TAG, String.valueOf(bRet));
                                                                    }
                                                                    break;
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                                break;
                                            // Withdrawal reads its card id from the camel-case
                                            // extra "bindId", not "bind_id" as in the recharge
                                            // branch. Callers using flag 4 must supply that exact
                                            // key along with "pdc_amount".
                                            case 4:
                                                Intent intent1 = getIntent();
                                                String bindId = intent1.getStringExtra("bindId");
                                                String pdc_amount = intent1.getStringExtra("pdc_amount");

                                                Map<String, String> map1 = new HashMap<>();
                                                map1.put("member_name", account);
                                                map1.put("token", token);
                                                map1.put("qqddapp", "app");
                                                map1.put("bind_id", bindId);
                                                map1.put("pdc_amount", pdc_amount);
                                                map1.put("member_paypwd", member_paypwd);
                                                HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqddpay&op=pd_cash_add", map1, new VolleyListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                    }

                                                    @Override
                                                    public void onResponse(String response) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(response);

                                                        } catch (JSONException e) {
                                                        }
                                                    }
                                                });
                                                break;
                                        }

                                        break;

                                    case 2:
                                        showDialog();
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * "重试" has no listener, so it only closes the dialog. The boxes are already being cleared by
     * the delayed runnable. "忘记密码" asks the server to send a verification code first and opens
     * ConfirmMessageActivity only when that request returns 200. Otherwise the server's info text
     * is shown as a toast.
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
        .setTitle("提示")
        .setMessage("交易密码错误，请重试")
        .setPositiveButton("重试", null)
        .setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("member_name", account);
                map.put("token", token);
                map.put("qqddapp", "app");
                HTTPUtils.post("https://app.shop.example/shop/index.php?act=qqdd_psd&op=send_code", map, new VolleyListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int result = jsonObject.getInt("result");
                            String info = jsonObject.getString("info");
                            Log.e(TAG, "设置支付密码发送验证码" + info);
                            if (result == 200) {
                                Intent intent = new Intent(TradePWActivity.this, ConfirmMessageActivity.class);
                                // Flag 1 is passed on so ConfirmMessageActivity knows it was
                                // opened from the password-reset path here.
                                intent.putExtra("flag", 1);
                                startActivity(intent);
                            } else {
                                Toast.makeText(TradePWActivity.this, info, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread rather than the UI
     * thread. The raw result string is wrapped in a message with SDK_PAY_FLAG and handled by
     * mHandler on the main thread.
     */
    public void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(TradePWActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds a WeChat payment request from the JSON returned by recharge_add and hands it to the
     * WeChat client. If the "com.tencent.mm" package is not installed, a dialog with a no-op OK
     * button appears instead, and the user stays here.
     */
    public void getPaySDK(String content) {
        if (!AMapUtil.isInstallByRead("com.tencent.mm")) {
            new AlertDialog.Builder(TradePWActivity.this).setMessage("未安装微信客户端!").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setCancelable(false).show();
        } else {
            Toast.makeText(TradePWActivity.this, "获取订单中...", Toast.LENGTH_SHORT).show();
            // With null or empty content, only the "获取订单中..." toast appears and no request is
            // made.
            if (content != null && content.length() > 0) {
                Log.e("PAY_GET", "订单信息" + content);
                try {
                    JSONObject json = new JSONObject(content);

                    // A payload containing a "retcode" key is treated as not being an order, so
                    // nothing is sent and the screen stays open. Any missing field among the seven
                    // read below throws JSONException, which is only printed.
                    if (null != json && !json.has("retcode")) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data"; // optional
                        // sendReq only opens the WeChat client. This activity finishes right after
                        // handing off, so it never receives WeChat's payment result itself.
                        api.sendReq(req);
                        Toast.makeText(TradePWActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * requestCode, resultCode and data are all ignored. Any return to this activity re-checks
     * whether a trade password now exists, for example after SiteTradeActivity closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        checkPassword();
    }
}
