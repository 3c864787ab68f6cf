/*
 * Part of the backend replacement (see Server): act=cheliang, the free requests (QD_FreeQuoteActivity id 1,
 * QD_FreeDesignActivity id 2, QD_IWantDecorateActivity id 3). Seed: the "free_services" object of seed/browse.json
 * (each id's name and the counts before this server ran); the requests made are kept in "free_requests".
 */
package stubserver.act.browse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;

import static stubserver.act.browse.Browse.i;
import static stubserver.act.browse.Browse.rows;
import static stubserver.act.browse.Browse.s;

public class Cheliang {

    /** id: how many asked for that service today and in all, as two strings in result. */
    public static Object index(Req r) {
        synchronized (r.store()) {
            JsonObject service = service(r);
            if (service == null) {
                return Reply.json("result", Arrays.asList("0", "0"), "info", "服务不存在");
            }
            int today = i(service, "base_today");
            int total = i(service, "base_total");
            for (JsonObject q : rows(r, "free_requests")) {
                if (r.p("id").equals(s(q, "id"))) {
                    total++;
                    if (LocalDate.now().toString().equals(s(q, "date"))) {
                        today++;
                    }
                }
            }
            return Reply.json("result", Arrays.asList(String.valueOf(today), String.valueOf(total)), "info", "获取成功");
        }
    }

    /** Ask for the service: member_name, token, id. Once a day per member and service. */
    public static Object cheliang(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", 400, "info", "请先登录后再申请");
        }
        synchronized (r.store()) {
            JsonObject service = service(r);
            if (service == null) {
                return Reply.json("result", 201, "info", "服务不存在");
            }
            String today = LocalDate.now().toString();
            for (JsonObject q : rows(r, "free_requests")) {
                if (m.name.equals(s(q, "member_name")) && r.p("id").equals(s(q, "id")) && today.equals(s(q, "date"))) {
                    return Reply.json("result", 201, "info", "您今天已申请过" + s(service, "name") + "，请耐心等待客服联系");
                }
            }
            JsonObject q = new JsonObject();
            q.addProperty("member_name", m.name);
            q.addProperty("id", r.p("id"));
            q.addProperty("date", today);
            Browse.add(r, "free_requests", q);
            return Reply.json("result", 200, "info", s(service, "name") + "申请成功，客服会尽快与您联系");
        }
    }

    private static JsonObject service(Req r) {
        JsonElement all = r.store().seed("free_services");
        JsonElement e = all == null || r.p("id") == null ? null : all.getAsJsonObject().get(r.p("id"));
        return e == null ? null : e.getAsJsonObject();
    }
}
