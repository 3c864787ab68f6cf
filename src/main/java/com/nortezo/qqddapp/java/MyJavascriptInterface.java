/*
 * Routes calls from a WebView page's JavaScript to the payment and login methods of the activity
 * that hosts the page. Each exposed method first sends the shared handler a Message whose Bundle
 * carries the str argument under key "str". Only then does it pick a host method from the type
 * string, so the handler hears of every call even when no branch matches. javaDoIt, javaDoItWap
 * and payWX each accept a different set of type values, and javaDoItWX moves its dispatch onto the
 * WebView's thread by posting it.
 */
package com.nortezo.qqddapp.java;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nortezo.qqddapp.activity.QD_MyWallet_Shop_Activity;
import com.nortezo.qqddapp.activity.QD_MyWorkWebActivity;
import com.nortezo.qqddapp.activity.QD_OpenTaoCanWebActivity;
import com.nortezo.qqddapp.activity.QD_ShopActivity;
import com.nortezo.qqddapp.activity.QD_ShouyeBannerActivity;

/**
 * Each instance serves exactly one host activity, and only the field set by its constructor is
 * non-null. A call whose type belongs to another host throws NullPointerException.
 * "indiana_pay" goes to the shop host when the interface was built for it, else to the banner host.
 */
public class MyJavascriptInterface {
        /**
         * Used only by javaDoItWX, to post payWX onto the WebView's thread.
         */
        private WebView webView;
        /**
         * Type values map to hosts as follows: dd to this field, tc to taocanActivity, yck to
         * myWalletActivity, and indiana_pay to qd_shopActivity or shouyeBannerActivity.
         */
        private QD_MyWorkWebActivity activity;
        private QD_OpenTaoCanWebActivity taocanActivity;
        private QD_ShouyeBannerActivity shouyeBannerActivity;
        private QD_MyWallet_Shop_Activity myWalletActivity;
        private QD_ShopActivity qd_shopActivity;
        /**
         * Shared by every exposed method; being final, it stays the handler given to the
         * constructor for the life of the instance.
         */
        private final Handler handler;

        /**
         * Each constructor sets webView, handler and one host field, so the overload chosen fixes
         * which type values can reach a live host.
         */
        public MyJavascriptInterface(WebView wv, Handler h, QD_MyWorkWebActivity activity) {
            super();
            this.webView = wv;
            this.handler = h;
            this.activity = activity;
        }

        public MyJavascriptInterface(WebView wv, Handler h, QD_OpenTaoCanWebActivity activity) {
            super();
            this.webView = wv;
            this.handler = h;
            this.taocanActivity = activity;
        }

        public MyJavascriptInterface(WebView wv, Handler h, QD_ShouyeBannerActivity activity) {
            super();
            this.webView = wv;
            this.handler = h;
            this.shouyeBannerActivity = activity;
        }

        public MyJavascriptInterface(WebView wv,Handler h,QD_MyWallet_Shop_Activity activity){
            super();
            this.webView = wv;
            this.handler = h;
            this.myWalletActivity = activity;
        }
        public MyJavascriptInterface(WebView wv,Handler h,QD_ShopActivity activity){
            super();
            this.webView = wv;
            this.handler = h;
            this.qd_shopActivity = activity;
        }

        @JavascriptInterface
        public void javaDoIt(String str,String type) {
            // Sent before the type check, so the handler receives str even for an unknown type or
            // when the host call then throws.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("str", str);
            msg.setData(data);
            handler.sendMessage(msg);
            Log.e("javaDoIt","type=="+type);
            // type.equals throws NullPointerException when JavaScript passes null for type; a
            // value matching no branch falls through with no host call.
            if(type.equals("dd")) {
                activity.alipay(str);
            }else if(type.equals("tc")){
                taocanActivity.alipay(str);
            }else if(type.equals("yck")){
                Log.e("javaDoIt","myWalletActivity");
                myWalletActivity.alipay(str);
            }else if(type.equals("indiana_pay")){
                if (qd_shopActivity != null) {
                    qd_shopActivity.alipay(str);
                } else {
                    shouyeBannerActivity.alipay(str);
                }
            }
        }

        @JavascriptInterface
        public  void javaDoItWap(String str,String type){
            Log.e("javaDoItWap","type=="+type);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("str", str);
            msg.setData(data);
            handler.sendMessage(msg);
            // A String switch compares with equals, so a null type throws NullPointerException
            // here; yck has no case and does nothing after the message is sent.
            switch (type){
                case "dd":
                    activity.alipayWap(str);
                    break;
                case "tc":
                    taocanActivity.alipayWap(str);
                    break;
                // Unlike javaDoIt, indiana_pay here always goes to the banner host, so an
                // interface built for QD_ShopActivity throws on this path.
                case "indiana_pay":
                    shouyeBannerActivity.alipayWap(str);
                    break;
            }
        }

        /**
         * This branches on the same type values as javaDoIt but calls getPaySDK. "yck" is not
         * handled here. getPaySDK shows dialogs and toasts, so it runs on the WebView's thread.
         */
        @JavascriptInterface
        public void javaDoItWX(final String str,final String type) {
            // The message goes out at once from the calling thread; only payWX waits for the post.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("str", str);
            msg.setData(data);
            handler.sendMessage(msg);
            // str and type are final so this anonymous Runnable can capture them.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    payWX(str, type);
                }
            });
        }

        private void payWX(String str, String type) {
            if(type.equals("dd")) {
                activity.getPaySDK(str);
            }else if(type.equals("tc")){
                taocanActivity.getPaySDK(str);
            }else if(type.equals("indiana_pay")){
                if (qd_shopActivity != null) {
                    qd_shopActivity.getPaySDk(str);
                } else {
                    shouyeBannerActivity.getPaySDK(str);
                }
            }
        }

        /**
         * The type argument is ignored. It asks the TaoCan host, or else the banner host, which
         * both answer with isLogin().
         */
        @JavascriptInterface
        public void javatTaocan(String str,String type){
            // As in the other methods, the message goes out before isLogin runs, carrying str even
            // though the login check takes no argument.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("str", str);
            msg.setData(data);
            handler.sendMessage(msg);
            if (taocanActivity != null) {
                taocanActivity.isLogin();
            } else {
                shouyeBannerActivity.isLogin();
            }
        }
}
