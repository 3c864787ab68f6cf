/*
 * Part of the backend replacement (see Server): act=qqdd_application, the member ops.
 */
package stubserver.act;

import com.google.gson.JsonObject;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;

public class QqddApplication {

    /**
     * The logged-in member's data (member_name, token); member_truename is null until the member gives it,
     * member_areainfo (the street saved through setAddress) empty.
     */
    public static Object member_information(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", false, "info", "登录已失效，请重新登录", "datas", null);
        }
        synchronized (r.store()) {
            JsonObject address = stubserver.act.login.QqddApplication.address(r.store(), m.name);
            String areainfo = address == null ? "" : address.get("member_areainfo").getAsString();
            return Reply.json("result", true, "info", "获取成功", "datas", Reply.json(
                    "member_id", m.id, "member_name", m.name, "member_mobile", m.name,
                    "member_truename", m.truename, "role", m.role, "work", m.work, "member_areainfo", areainfo));
        }
    }
}
