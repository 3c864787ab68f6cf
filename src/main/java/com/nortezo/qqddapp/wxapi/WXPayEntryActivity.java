/*
 * Gates payment and account actions behind a trade-password check, and also receives WeChat pay
 * results. On creation it passes the launching intent to the WeChat API, reads the account and
 * token from preferences, asks the server whether a trade password exists, and wires the password
 * input. When the server accepts an entered password, the integer "flag" extra picks the next
 * step: open the card-number screen, request a verification code, start a recharge through WeChat,
 * Alipay or MobileSecurePayer, or submit a withdrawal. Alipay and MobileSecurePayer results come
 * back as messages on mHandler, and WeChat results arrive in onResp. The success screen reads
 * pdr_amount and bank_information, which only the recharge branch fills.
 */
package com.nortezo.qqddapp.wxapi;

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
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.activity.CardNumberActivity;
import com.nortezo.qqddapp.activity.ConfirmMessageActivity;
import com.nortezo.qqddapp.activity.PaySuccessActivity;
import com.nortezo.qqddapp.activity.WithdrawActivity;
import com.nortezo.qqddapp.alipay.PayResult;
import com.nortezo.qqddapp.editview.PswInputView;
import com.nortezo.qqddapp.util.AMapUtil;
import com.nortezo.qqddapp.util.BaseHelper;
import com.nortezo.qqddapp.util.MobileSecurePayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brirovo.com.lib_duoma.utils.HTTPUtils;
import brirovo.com.lib_duoma.utils.VolleyListener;

/**
 * Implements IWXAPIEventHandler so that api.handleIntent can route WeChat requests to onReq and
 * responses to onResp on this instance.
 */
public class WXPayEntryActivity extends TActionBarActivity implements IWXAPIEventHandler {

    /**
     * Tag used by every Log call in this class except the order log in getPaySDK.
     */
    public static final String TAG = WXPayEntryActivity.class.getSimpleName();

    /**
     * Created in onCreate before any other use; getPaySDK sends the PayReq through it, and
     * onCreate and onNewIntent feed it incoming intents.
     */
    private IWXAPI api;
    /**
     * Holds the most recently entered password, so the nested recharge and withdrawal requests can
     * send it again after verification.
     */
    private String member_paypwd;
    private PswInputView pswInputView;
    /**
     * Read once in initViews and sent as member_name with every request.
     */
    private String account;
    /**
     * Comes from the "flag" intent extra with default 0; only 1 to 4 have a branch after a correct
     * password, so with 0 a correct entry only clears the input.
     */
    private int flag;
    /**
     * Read once in initViews and sent as token with every request.
     */
    private String token;
    /**
     * Filled only in the flag 3 recharge branch, then read by mHandler when it builds the
     * PaySuccessActivity extras.
     */
    private String pdr_amount;
    private String rmb;
    /**
     * Filled in the flag 3 branch and shown as the payment method after a MobileSecurePayer
     * success.
     */
    private String bank_information;


    /**
     * 支付宝支付结果消息
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 连连支付结果消息
     */
    private static final int SDK_LIANPAY_FLAG = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: api must exist before handleIntent, initViews must load account and
        // token before checkPassword posts them, and initEvents needs the pswInputView found in
        // initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_pw);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // If the launching intent carries a WeChat response, onResp runs here, before the views
        // are set up.
        api.handleIntent(getIntent(), this);
        initViews();
        checkPassword();
        initEvents();
    }


    private void initViews() {
        setTitle("安全验证");
            // Missing extra gives 0, which has no branch in initEvents.
            flag = getIntent().getIntExtra("flag", 0);
            account = Preferences.getUserAccount();
            token = Preferences.getUserToken();
            pswInputView = (PswInputView) findViewById(R.id.trade_pw);
    }

        //验证当前用户是否存在支付密码
        private void checkPassword() {

            // Every request in this class starts from the same three fields: member_name, token
            // and the fixed qqddapp=app marker.
            Map<String, String> map = new HashMap<String, String>();
            map.put("member_name", account);
            map.put("token", token);
            map.put("qqddapp", "app");
            HTTPUtils.post("https://app.example/shop/index.php?act=qqdd_psd&op=is_havepay", map, new VolleyListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed request is only logged, so the input screen stays usable even if no
                    // password exists.
                    Log.e(TAG, "验证当前用户是否存在支付密码失败");
                }

                @Override
                public void onResponse(String s) {
                    Log.e(TAG, "验证当前用户是否存在支付密码返回结果" + s);

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getInt throws JSONException when a key is missing or not numeric; the
                        // catch below only prints it, so a malformed reply leaves the screen
                        // unchanged.
                        int result = jsonObject.getInt("result");
                        int code = jsonObject.getInt("code");
                        // Only result 200 with code 2 acts; any other code leaves the password
                        // input showing.
                        if (result == 200) {
                            switch (code) {
                                case 2:   //返回2说明用户还没设置交易密码
                                    new AlertDialog.Builder(WXPayEntryActivity.this)
                                            .setTitle("提示")
                                            .setMessage("请先设置交易密码")
                                            .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Requests a verification code and opens
                                                    // ConfirmMessageActivity on success; this activity
                                                    // is not finished, so it stays underneath.
                                                    send_code();
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                    // Cancelling closes the screen, because no password
                                                    // could be verified without one.
                                                    WXPayEntryActivity.this.finish();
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


    /**
     * Same request as send_pw_code and the forget-password path in showDialog, but on success it
     * opens the confirm screen without finishing this activity.
     */
    private void send_code() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("member_name", account);
        map.put("token", token);
        map.put("qqddapp", "app");
        HTTPUtils.post("https://app.example/shop/index.php?act=qqdd_psd&op=send_code", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    // getString throws if "info" is absent, and the catch then skips both the
                    // navigation and the toast.
                    String info = jsonObject.getString("info");
                    Log.e(TAG, "设置支付密码发送验证码" + info);
                    if (result == 200) {
                        Intent intent = new Intent(WXPayEntryActivity.this, ConfirmMessageActivity.class);
                        // Passes flag 1 to ConfirmMessageActivity, the same value used by every
                        // send_code path here.
                        intent.putExtra("flag", 1);
                        startActivity(intent);
                    } else {
                        // Non-200 replies show the server's info text.
                        Toast.makeText(WXPayEntryActivity.this, info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Starts at 3, and each completed password entry decrements it in the input callback.
     */
    private int input_count = 3;


        //交易密码输入监听
        private void initEvents() {
            pswInputView.setInputCallBack(new PswInputView.InputCallBack() {
                @Override
                public void onInputFinish(final String result) {
                    // Kept in a field because the recharge and withdrawal callbacks run later and
                    // send it again.
                    member_paypwd = result;

                    // Decremented on every finished entry, whether or not the server later accepts
                    // the password.
                    input_count--;

                    // Clears the input one second after entry whatever the server replies, so the
                    // next attempt starts empty; the request below uses the captured result, not
                    // the cleared view.
                    pswInputView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pswInputView.clearResult();
                        }
                    }, 1000);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("member_name", account);
                    map.put("token", token);
                    map.put("qqddapp", "app");
                    map.put("member_paypwd", result);
                    HTTPUtils.post("https://app.example/shop/index.php?act=qqdd_psd&op=check_paypwd", map, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }

                        @Override
                        public void onResponse(String s) {
                            Log.e(TAG, "验证用户输入的支付密码是否正确返回结果" + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int result = jsonObject.getInt("result");
                                int code = jsonObject.getInt("code");
                                // Code 1 means the password matched and code 2 opens the retry
                                // dialog; any other code, or a result other than 200, is ignored.
                                if (result == 200) {
                                    switch (code) {
                                        case 1:  //1.返回1说明密码输入正确

                                            // flag chooses the action the password unlocked; for
                                            // example, flag 3 with rmb "alipay_app" ends up in
                                            // alipay with the server's datas string.
                                            switch (flag) {
                                                case 1:
                                                    // flag 1 opens CardNumberActivity and finishes this
                                                    // screen, so back navigation skips the password
                                                    // step.
                                                    Intent intentBankNumber = new Intent(WXPayEntryActivity.this, CardNumberActivity.class);
                                                    startActivity(intentBankNumber);
                                                    finish();
                                                    break;
                                                case 2:

                                                    // flag 2 requests a verification code; this screen
                                                    // finishes only when the server returns 200.
                                                    send_pw_code();
                                                    break;
                                                case 3:
                                                    // getIntent returns the intent last set by
                                                    // onNewIntent, so a re-delivered intent supplies
                                                    // these recharge extras.
                                                    Intent intent3 = getIntent();
                                                    pdr_amount = intent3.getStringExtra("pdr_amount");
                                                    rmb = intent3.getStringExtra("rmb");
                                                    final String bind_id = intent3.getStringExtra("bind_id");
                                                    // Saved in a field for the MobileSecurePayer success
                                                    // screen in mHandler.
                                                    bank_information = intent3.getStringExtra("bank_information");

                                                    Map<String, String> map = new HashMap<String, String>();
                                                    map.put("member_name", account);
                                                    map.put("token", token);
                                                    map.put("qqddapp", "app");
                                                    map.put("pdr_amount", pdr_amount);
                                                    map.put("rmb", rmb);
                                                    // rmb names the payment channel sent to the server;
                                                    // bind_id is added only for "lianpay", so
                                                    // "wxpay_app" or "alipay_app" requests carry no
                                                    // bind_id.
                                                    if (rmb.equals("lianpay")) {
                                                        map.put("bind_id", bind_id);
                                                    }
                                                    // The already verified password is sent again with
                                                    // the recharge order.
                                                    map.put("member_paypwd", member_paypwd);
                                                    HTTPUtils.post("https://app.example/shop/index.php?act=qqddpay&op=recharge_add", map, new VolleyListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError volleyError) {
                                                        }

                                                        @Override
                                                        public void onResponse(String s) {
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(s);
                                                                int result = jsonObject.getInt("result");
                                                                String info = jsonObject.getString("info");
                                                                // Only result 200 is handled; for other results the
                                                                // parsed info is not shown.
                                                                switch (result) {
                                                                    case 200:
                                                                        String datas = jsonObject.getString("datas");
                                                                        Log.e(TAG, datas);
                                                                        // datas is passed on by channel: "wxpay_app" goes to
                                                                        // getPaySDK, which parses it as JSON; "alipay_app"
                                                                        // goes to alipay as a raw order string; any other
                                                                        // rmb, including "lianpay", goes to
                                                                        // MobileSecurePayer.
                                                                        if (rmb.equals("wxpay_app")) {
                                                                            getPaySDK(datas);
                                                                        } else if (rmb.equals("alipay_app")) {
                                                                            alipay(datas);
                                                                        }else {
                                                                            MobileSecurePayer msp = new MobileSecurePayer();
                                                                        // Passing mHandler and SDK_LIANPAY_FLAG makes the
                                                                        // payer's result arrive as a message with what 2,
                                                                        // handled below; the boolean return is only logged.
                                                                        boolean bRet = msp.payAuth(datas, mHandler, SDK_LIANPAY_FLAG, WXPayEntryActivity.this,false);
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
                                                case 4:
                                                    // The withdrawal reads the extra "bindId", not the
                                                    // "bind_id" key used by the recharge branch, though
                                                    // both are sent as bind_id.
                                                    Intent intent4 = getIntent();
                                                    String bindId = intent4.getStringExtra("bindId");
                                                    String pdc_amount = intent4.getStringExtra("pdc_amount");

                                                    Map<String, String> map1 = new HashMap<String, String>();
                                                    map1.put("member_name", account);
                                                    map1.put("token", token);
                                                    map1.put("qqddapp", "app");
                                                    map1.put("bind_id", bindId);
                                                    map1.put("pdc_amount", pdc_amount);
                                                    map1.put("member_paypwd", member_paypwd);

                                                    HTTPUtils.post("https://app.example/shop/index.php?act=qqddpay&op=pd_cash_add", map1, new VolleyListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError volleyError) {
                                                        }

                                                        @Override
                                                        public void onResponse(String s) {
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(s);
                                                                int result = jsonObject.getInt("result");
                                                                String info = jsonObject.getString("info");
                                                                // On 200, datas is itself a JSON string and is
                                                                // parsed a second time; the five fields are copied
                                                                // into the WithdrawActivity extras, and any missing
                                                                // field throws into the empty catch so nothing
                                                                // happens.
                                                                if (result == 200) {
                                                                    String datas = jsonObject.getString("datas");
                                                                    JSONObject object = new JSONObject(datas);
                                                                    String pdc_amount = object.getString("pdc_amount");
                                                                    String pdc_bank_name = object.getString("pdc_bank_name");
                                                                    String bank_no_end = object.getString("bank_no_end");
                                                                    String pdc_yj_time = object.getString("pdc_yj_time");
                                                                    String bank_card_type = object.getString("bank_card_type");
                                                                    Intent intent = new Intent(WXPayEntryActivity.this, WithdrawActivity.class);
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("pdc_amount" ,pdc_amount);
                                                                    bundle.putString("pdc_bank_name" , pdc_bank_name);
                                                                    bundle.putString("bank_no_end" , bank_no_end);
                                                                    bundle.putString("pdc_yj_time" , pdc_yj_time);
                                                                    bundle.putString("bank_card_type" , bank_card_type);
                                                                    intent.putExtras(bundle);
                                                                    startActivity(intent);
                                                                    // Finishing after starting WithdrawActivity keeps
                                                                    // this password screen out of the back stack.
                                                                    finish();
                                                                }
                                                            } catch (JSONException e) {
                                                            }
                                                        }
                                                    });
                                                    break;
                                            }


                                            break;
                                        case 2:
                                            // Wrong password; the input is already being cleared
                                            // by the delayed runnable.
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
         * "Retry" has no listener, so it only dismisses and the user types into the already
         * cleared input; "forget password" sends the same code request as send_pw_code and
         * finishes on success.
         */
        private void showDialog() {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("交易密码错误，请重试")
                    .setPositiveButton("重试", null)
                    .setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("member_name", account);
                            map.put("token", token);
                            map.put("qqddapp", "app");
                            // Same endpoint and body as send_code; only the finish call after
                            // navigation differs.
                            HTTPUtils.post("https://app.example/shop/index.php?act=qqdd_psd&op=send_code", map, new VolleyListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                }

                                @Override
                                public void onResponse(String s) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        int result = jsonObject.getInt("result");
                                        String info = jsonObject.getString("info");
                                        Log.e(TAG, "设置支付密码发送验证码" + info);
                                        if (result == 200) {
                                            Intent intent = new Intent(WXPayEntryActivity.this, ConfirmMessageActivity.class);
                                            intent.putExtra("flag", 1);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Toast.makeText(WXPayEntryActivity.this, info, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    })
                    .show();
        }


    /**
     * 支付宝支付业务
     *
     * @param s 订单信息
     */
    public void alipay(final String s) {

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = s;

        // The pay thread only wraps the raw result in a Message with what SDK_PAY_FLAG, so
        // parsing, toasts and starting the next screen all happen in mHandler rather than on the
        // pay thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(WXPayEntryActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // The thread is not kept or joined; its only output is the message sent to mHandler.
        payThread.start();
    }


    /**
     * A no-argument Handler binds to the looper of the thread that builds this activity, so
     * messages from the Alipay thread and from MobileSecurePayer are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw Alipay result string; only status 9000 proceeds,
                    // and any other status ends silently with the screen still open.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(WXPayEntryActivity.this,
                                "支付宝支付成功", Toast.LENGTH_LONG).show();
                        Log.e(TAG, resultInfo);
                        // PaySuccessActivity gets pdr_amount from the recharge branch and a fixed
                        // Alipay label as the payment method.
                        Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pdr_amount", pdr_amount);
                        bundle.putString("payment_method", "支付宝");
                        Log.e(TAG , bundle.getString("pdr_amount")+bundle.getString("payment_method"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                    break;
                }

                case SDK_LIANPAY_FLAG: {
                    String strRet = (String) msg.obj;
                    // optString returns an empty string for a missing key, so a reply without
                    // ret_code just fails the check below.
                    JSONObject objContent = BaseHelper.string2JSON(strRet);
                    String retCode = objContent.optString("ret_code");
                    String retMsg = objContent.optString("ret_msg");
                    // 返回码0000代表支付成功
                    if ("0000".equals(retCode)) {
                        Toast.makeText(WXPayEntryActivity.this,
                                "连连支付支付成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pdr_amount", pdr_amount);
                        // Unlike the Alipay case, the payment method shown is the bank_information
                        // extra read in the recharge branch.
                        bundle.putString("payment_method", bank_information);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            }

        }
    };

    /**
     * Same request as send_code, but it finishes this activity on success so the confirm screen
     * replaces it.
     */
    private void send_pw_code() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("member_name", account);
        map.put("token", token);
        map.put("qqddapp", "app");
        HTTPUtils.post("https://app.example/shop/index.php?act=qqdd_psd&op=send_code", map, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    String info = jsonObject.getString("info");
                    Log.e(TAG, "设置支付密码发送验证码" + info);
                    if (result == 200) {
                        Intent intent = new Intent(WXPayEntryActivity.this, ConfirmMessageActivity.class);
                        intent.putExtra("flag", 1);
                        startActivity(intent);
                        // Finishing here means a code request made after a correct password leaves
                        // no password screen behind.
                        finish();
                    } else {
                        Toast.makeText(WXPayEntryActivity.this, info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Checks for the WeChat package first; if it is absent, a dialog that cannot be cancelled is
     * shown and its button only closes it.
     */
    public void getPaySDK(String content) {
        boolean isInstallWx = AMapUtil.isInstallByRead("com.tencent.mm");

        if (!isInstallWx) {
            new AlertDialog.Builder(this)
                    .setMessage("未安装微信客户端!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false).show();
        } else {
            Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
            // A null or empty order string is skipped with no message beyond the earlier toast.
            if (content != null && content.length() > 0) {
                Log.e("PAY_GET", "订单信息" + content);
                JSONObject json = null;
                try {
                    json = new JSONObject(content);
                    // A reply containing a "retcode" key is not treated as an order, and nothing
                    // is sent.
                    if (null != json && !json.has("retcode")) {
                        PayReq req = new PayReq();
                        // Each field is copied verbatim from the server JSON under lowercase keys;
                        // any missing key throws, is caught below, and no request is sent.
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data"; // optional
                        // Finishes right after handing the request to WeChat, so result toasts
                        // come from onResp when a later intent carrying the response is handled in
                        // onCreate or onNewIntent.
                        api.sendReq(req);
                        finish();
                        Toast.makeText(this, "获取成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * setIntent keeps getIntent in sync, so the flag 3 and 4 branches read extras from the latest
     * intent; the intent is then passed to WeChat so a pay response reaches onResp.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Whatever the request or result code, reruns the check for an existing password, for example
     * after returning from a screen started for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        checkPassword();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Logged before the type check, so responses of every type appear here.
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // 5: 微信支付的响应类型
        if (resp.getType() == 5) {
            // errCode 0 only breaks without opening a success screen; any other code, listed or
            // not, still leads to finish below.
            switch (resp.errCode) {
                case 0:
                    break;
                case -2:// 用户取消

                    Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
                    break;
                case -1:// 支付失败
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Every pay-type response closes this activity, while responses of other types leave
            // it open.
            this.finish();
        }
    }


}
