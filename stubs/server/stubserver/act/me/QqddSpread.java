/*
 * Part of the backend replacement (see Server): act=qqdd_spread, referrals. A member's referral id is their member
 * id; the QR code points at the register page with tj_id, and those who register there make up the results table.
 */
package stubserver.act.me;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;
import stubserver.Store;

public class QqddSpread {

    /** The logged-in member's referral id, as plain text. */
    public static Object get_id(Req r) {
        Member m = r.member();
        return Reply.text(m == null ? "" : String.valueOf(m.id));
    }

    /**
     * The members who registered with this member's referral id (member_name only, as the app sends it), each with
     * its first login time (null until it has logged in).
     */
    public static Object tj_list(Req r) {
        Store s = r.store();
        synchronized (s) {
            Member m = s.member(r.p("member_name"));
            if (m == null) {
                return Reply.json("result", false, "info", "会员不存在", "data", "[]");
            }
            List<JsonObject> referred = new ArrayList<>();
            for (JsonElement e : s.section("referrals")) {
                if (String.valueOf(m.id).equals(e.getAsJsonObject().get("tj_id").getAsString())) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.addProperty("member_login_time", s.member(row.get("member_name").getAsString()).firstLogin);
                    referred.add(row);
                }
            }
            return Reply.json("result", true, "info", "获取成功", "data", referred);
        }
    }

    /** The register page the QR code opens; posting phone and password registers a member referred by tj_id. */
    public static Object register(Req r) {
        String phone = r.p("member_name");
        String tj = r.p("tj_id");
        if (phone == null) {
            return Reply.html("<html><body><h3>注册</h3><form method=\"post\">"
                    + "<input name=\"member_name\" placeholder=\"手机号\"><input name=\"password\" type=\"password\">"
                    + "<input type=\"hidden\" name=\"tj_id\" value=\"" + tj + "\"><button>注册</button></form></body></html>");
        }
        Store s = r.store();
        synchronized (s) {
            if (phone.length() != 11 || s.member(phone) != null) {
                return Reply.html("<html><body>手机号无效或已注册</body></html>");
            }
            s.addMember(phone, r.p("password"), "0", "");
            JsonObject referral = new JsonObject();
            referral.addProperty("tj_id", tj);
            referral.addProperty("member_name", phone);
            referral.addProperty("member_time", System.currentTimeMillis() / 1000);
            s.section("referrals").add(referral);
            return Reply.html("<html><body>注册成功</body></html>");
        }
    }
}
