/*
 * Part of the backend replacement (see Server): act=qqdd_application, the profile address op
 * (QD_UserProfileEditItemActivity). Each member's address is one entry of the store's "member_addresses" section.
 */
package stubserver.act.login;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;
import stubserver.Store;

public class QqddApplication {

    /** The member's address: member_provinceid, member_cityid, member_areaid (area ids), member_areainfo (street). */
    public static Object setAddress(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", false, "info", "登录已失效，请重新登录");
        }
        String info = r.p("member_areainfo");
        if (info == null || info.trim().isEmpty()) {
            return Reply.json("result", false, "info", "请输入详细地址");
        }
        Store s = r.store();
        synchronized (s) {
            JsonObject address = address(s, m.name);
            if (address == null) {
                address = new JsonObject();
                address.addProperty("member_name", m.name);
                s.section("member_addresses").add(address);
            }
            for (String key : new String[]{"member_provinceid", "member_cityid", "member_areaid", "member_areainfo"}) {
                address.addProperty(key, r.p(key) == null ? "" : r.p(key));
            }
        }
        return Reply.json("result", true, "info", "地址修改成功");
    }

    /** The member's address entry, or null before the member saves one. */
    public static JsonObject address(Store s, String member) {
        JsonObject address = null;
        for (JsonElement e : s.section("member_addresses")) {
            if (member.equals(e.getAsJsonObject().get("member_name").getAsString())) {
                address = e.getAsJsonObject();
            }
        }
        return address;
    }
}
