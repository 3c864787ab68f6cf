/*
 * Part of the backend replacement (see Server): act=qqdd_login, the login and register ops
 * (QD_LoginSMSActivity, LoginRegisterActivity, QD_ProtocolActivity).
 */
package stubserver.act;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Member;
import stubserver.Pictures;
import stubserver.Reply;
import stubserver.Req;
import stubserver.Store;

public class QqddLogin {

    /** A new captcha key; with captcha=<key> (the picture's URL) the picture of a newly drawn code for it. */
    public static Object get_captcha_password(Req r) throws Exception {
        Store s = r.store();
        if (r.p("captcha") != null) {
            String code = s.drawCaptcha(r.p("captcha"));
            if (code == null) {
                return Reply.status(404, Reply.json("result", false, "info", "验证码已失效"));
            }
            return Reply.png(Pictures.captcha(code));
        }
        return Reply.json("result", true, "info", s.newCaptcha());
    }

    /** SMS code for logging in: captcha=<key>, <key>=<the code typed from the picture>, member_name. */
    public static Object get_captcha_qqddapp_password(Req r) {
        Store s = r.store();
        String key = r.p("captcha");
        if (key == null || !s.checkCaptcha(key, r.p(key))) {
            return Reply.json("result", false, "info", "图片验证码错误");
        }
        String phone = r.p("member_name");
        if (s.member(phone) == null) {
            return Reply.json("result", false, "info", "该手机号尚未注册");
        }
        s.sendSms(phone);
        return Reply.json("result", true, "info", "验证码已发送，请注意查收");
    }

    /** Login by SMS code: member_name, log_captcha. */
    public static Object find_password(Req r) {
        Store s = r.store();
        Member m = s.member(r.p("member_name"));
        if (m == null) {
            return Reply.json("result", false, "info", "该手机号尚未注册");
        }
        if (!s.useSms(m.name, r.p("log_captcha"))) {
            return Reply.json("result", false, "info", "短信验证码错误");
        }
        if (m.firstLogin == null) {
            m.firstLogin = System.currentTimeMillis() / 1000;
        }
        return Reply.json("result", true, "info", "登录成功", "datas", Reply.json(
                "username", m.name, "work", m.work == null ? "" : m.work, "key", s.key(m), "role", m.role));
    }

    /** Whether member_name may still register. */
    public static Object check_member(Req r) {
        String refused = refused(r);
        if (refused != null) {
            return Reply.json("result", false, "info", refused);
        }
        return Reply.json("result", true, "info", "该手机号可以注册");
    }

    /** SMS code for registering member_name. */
    public static Object get_captcha_qqddapp(Req r) {
        String refused = refused(r);
        if (refused != null) {
            return Reply.json("result", false, "info", refused);
        }
        r.store().sendSms(r.p("member_name"));
        return Reply.json("result", true, "info", "验证码已发送，请注意查收");
    }

    /** Register: member_name, password, password_confirm, log_captcha, role ("0"/"1"), work (role "1"). */
    public static Object usersave(Req r) {
        Store s = r.store();
        String refused = refused(r);
        if (refused != null) {
            return Reply.json("result", false, "info", refused);
        }
        String password = r.p("password");
        String role = r.p("role");
        String work = r.p("work");
        if (password == null || password.length() < 6 || password.length() > 20) {
            return Reply.json("result", false, "info", "密码长度为6-20位");
        }
        if (!password.equals(r.p("password_confirm"))) {
            return Reply.json("result", false, "info", "两次输入的密码不一致");
        }
        if (!"0".equals(role) && !"1".equals(role)) {
            return Reply.json("result", false, "info", "请选择我要装修或者我要接活");
        }
        if ("1".equals(role) && (work == null || work.isEmpty())) {
            return Reply.json("result", false, "info", "请选择工种");
        }
        synchronized (s) {
            if (!s.useSms(r.p("member_name"), r.p("log_captcha"))) {
                return Reply.json("result", false, "info", "短信验证码错误");
            }
            s.addMember(r.p("member_name"), password, role, "1".equals(role) ? work : "");
        }
        return Reply.json("result", true, "info", "注册成功");
    }

    /** The user agreement page (seed section "agreement": title, paragraphs). */
    public static Object xieyi(Req r) {
        JsonObject a = r.store().seed("agreement").getAsJsonObject();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(a.get("title").getAsString())).append("</title></head><body><h3>")
                .append(escape(a.get("title").getAsString())).append("</h3>");
        for (JsonElement p : a.getAsJsonArray("paragraphs")) {
            html.append("<p>").append(escape(p.getAsString())).append("</p>");
        }
        return Reply.html(html.append("</body></html>").toString());
    }

    /** Why member_name cannot register, or null. */
    private static String refused(Req r) {
        String phone = r.p("member_name");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return "请输入正确的手机号码";
        }
        if (r.store().member(phone) != null) {
            return "该手机号已注册";
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
