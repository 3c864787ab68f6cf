/*
 * Part of the backend replacement (see Server): what the web pages of the app's web screens share. A page shows
 * the member it was posted for and talks to the app through its bridge (javaObject): javaDoIt / javaDoItWap /
 * javaDoItWX to pay, javatTaocan to ask for the login; the app answers by calling app_return(result, status),
 * alipay_app(installed) and javatTaocan2('1', account, token), which show the answer in the page.
 */
package stubserver.act.web;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;

final class Pages {
    private Pages() {
    }

    static Reply page(String title, CharSequence body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title>"
                + "<script>"
                + "var aliOrder=null,aliType=null;"
                + "function show(t){document.getElementById('answer').innerText=t;}"
                + "function payAli(order,type){aliOrder=order;aliType=type;javaObject.javaDoItWap('',type);}"
                + "function alipay_app(f){if(f=='1'){javaObject.javaDoIt(aliOrder,aliType);}else{show('未安装支付宝客户端');}}"
                + "function app_return(r,s){show(s=='9000'?'支付成功':s=='8000'?'支付结果确认中':'未支付（'+s+'）');}"
                + "function javatTaocan2(f,a,t){show('已登录：'+a);var p=document.getElementById('apply');if(p){"
                + "p.member_name.value=a;p.token.value=t;p.style.display='block';}}"
                + "</script></head><body><h3>" + esc(title) + "</h3>" + body
                + "<p id=\"answer\"></p></body></html>");
    }

    static Reply notLoggedIn(String title) {
        return page(title, "<p>请先登录</p>");
    }

    static String who(Member m) {
        return "<p>会员：" + esc(m.name) + "</p>";
    }

    /** Buttons that pay an order through the app: Alipay (asks first whether its app is there) and WeChat. */
    static String payButtons(String orderId, String subject, String fee, String type) {
        return aliButton(orderId, subject, fee, type) + " " + wxButton(orderId, subject, fee, type);
    }

    static String aliButton(String orderId, String subject, String fee, String type) {
        String ali = "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&total_fee=\"" + fee + "\"";
        return "<button onclick=\"payAli('" + js(ali) + "','" + type + "')\">支付宝支付</button>";
    }

    static String wxButton(String orderId, String subject, String fee, String type) {
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "wx0000000000000000");
        wx.addProperty("partnerid", "1900000109");
        wx.addProperty("prepayid", "wx" + orderId);
        wx.addProperty("noncestr", md5(orderId + subject).substring(0, 16));
        wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("sign", md5(orderId + fee).toUpperCase());
        wx.addProperty("order_id", orderId);
        return "<button onclick=\"javaObject.javaDoItWX('" + js(wx.toString()) + "','" + type + "')\">微信支付</button>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JS string inside a double-quoted HTML attribute. */
    private static String js(String s) {
        return esc(s.replace("\\", "\\\\").replace("'", "\\'"));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String p(Req r, String name) {
        String v = r.p(name);
        return v == null ? "" : v;
    }
}
