/*
 * Hosts the shop as a WebView page loaded by POSTing the stored member name and token, and offers
 * native payment hooks. alipay runs the Alipay PayTask off the main thread and reports its status
 * through mHandler as a toast. getPaySDk turns a server JSON order into a WeChat PayReq, whose
 * outcome comes back through onResp. The WebView sits in a static field so the host activity can
 * route back presses to the static onKeyDown, which therefore works only after onCreateView has
 * run.
 */
package com.nortezo.qqddapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.netease.nim.demo.config.preference.Preferences;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.nortezo.qqddapp.R;
import com.nortezo.qqddapp.alipay.PayResult;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Btn_Shop_Fragment extends Fragment implements IWXAPIEventHandler , View.OnClickListener {

	private static WebView mWebView;

	private String url = "https://pay.partner.example/shop/index.php?act=buy_dd&op=payment&id=492";

	private IWXAPI api;
	private String token,account;

	private static final int SDK_PAY_FLAG = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_btn_shop, container, false);

		account = Preferences.getUserAccount();
		
		token = Preferences.getUserToken();

		// The same id is used to create and to register the API; handleIntent passes the host
		// activity's launch intent, so any WeChat response carried by it reaches onReq or onResp.
		api = WXAPIFactory.createWXAPI(getContext(), "WECHAT_APP_ID", false);
		api.registerApp("WECHAT_APP_ID");
		api.handleIntent(getActivity().getIntent(), this);

		mWebView = (WebView) view.findViewById(R.id.webView);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };

		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());

		// Values are concatenated without URL encoding, so an account or token containing & or =
		// would split into extra form fields.
		String postData = "member_name=" + account + "&token1=" + token + "&qqddapp=app";
		mWebView.postUrl("https://app.decor.example/mobile/index.php?act=shop_index_dd", EncodingUtils.getBytes(postData, "base64"));
		
		return view;
	}

	/**
	 * 支付宝支付
	 */
	public void alipay(final String payInfo) {
        // PayTask.pay blocks until the payment finishes, so it runs on a new thread, and the
        // result string is handed to mHandler rather than touching views here.
        new Thread() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }.start();
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns false at the shop's home page so the activity handles back itself, true after
		// stepping back in web history, and false when there is no history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			String url = mWebView.getUrl();
			Log.e("getUrl()", String.valueOf(url));
			if ("https://app.decor.example/wap/".equalsIgnoreCase(url)) {
				return false;

			} else if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}

		}

		return false;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			// 支付结果回来时页面可能已离开
			if (getContext() == null) {
				return;
			}
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getContext(), "支付成功", Toast.LENGTH_SHORT).show();

				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onReq(BaseReq baseReq) {
		Toast.makeText(getContext(), "onReq", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResp(BaseResp resp) {

		Toast.makeText(getContext(), "openid = " + resp.openId, Toast.LENGTH_SHORT).show();

		// 类型 1 为登录授权回调
		if (resp.getType() == 1) {
			// The cast relies on the type check above; other response types carry no code field.
			Toast.makeText(getContext(), "code = " + ((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
		}

		int result = 0;

		// Each errCode maps to a string resource id; any code other than the three listed gets the
		// unknown message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(getContext(), "onResp" + result, Toast.LENGTH_LONG).show();

	}

	public void getPaySDk( String content) {
		Toast.makeText(getContext(), "获取订单中...", Toast.LENGTH_SHORT).show();
		try {
			JSONObject json = new JSONObject(content);
			// A retcode key marks an error reply; retmsg must also be present, or reading it
			// throws and the catch shows its own error toast instead.
			if (null != json && !json.has("retcode")) {
				PayReq req = new PayReq();
				req.appId = json.getString("appid");// 微信公众号APPid
				req.partnerId = json.getString("partnerid");// 商户号
				req.prepayId = json.getString("prepayid");// 预支付交易会话ID
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = json.getString("package");
				req.sign = json.getString("sign");
				req.extData = "app data";
				Toast.makeText(getContext(), "正常调起支付", Toast.LENGTH_SHORT).show();
				// sendReq hands the request to the WeChat app; the payment outcome arrives later
				// through onResp, not as a return value.
				api.sendReq(req);
			} else {
				Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
				Toast.makeText(getContext(), "返回错误A", Toast.LENGTH_SHORT).show();
				Toast.makeText(getContext(), "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(getContext(), "返回错误B", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

}
