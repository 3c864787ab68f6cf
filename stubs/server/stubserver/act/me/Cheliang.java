/*
 * Part of the backend replacement (see Server): act=cheliang, the project decoration (工程装修) applications:
 * the counts of today's and all applications, and a new application (name, phone).
 */
package stubserver.act.me;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;
import stubserver.Store;

public class Cheliang {

    public static Object index(Req r) {
        Store s = r.store();
        synchronized (s) {
            int today = 0;
            for (JsonElement e : s.section("cheliang")) {
                if (LocalDate.now().toString().equals(e.getAsJsonObject().get("date").getAsString())) {
                    today++;
                }
            }
            return Reply.json("result", new String[]{String.valueOf(today), String.valueOf(s.section("cheliang").size())});
        }
    }

    public static Object cheliang(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", false, "info", "请先登录");
        }
        Store s = r.store();
        synchronized (s) {
            JsonObject application = new JsonObject();
            application.addProperty("member_name", m.name);
            application.addProperty("name", r.p("name"));
            application.addProperty("phone", r.p("phone"));
            application.addProperty("date", LocalDate.now().toString());
            s.section("cheliang").add(application);
            return Reply.json("result", true, "info", "申请成功，我们会尽快与您联系");
        }
    }
}
