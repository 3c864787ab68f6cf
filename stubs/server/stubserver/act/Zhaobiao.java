/*
 * Part of the backend replacement (see Server): act=zhaobiao, the tenders. An owner (甲方) launches a tender, which
 * is open (buff 1) until the owner chooses a bidder (buff 30) or cancels it (buff 20); contractors (乙方) find the
 * open ones and bid on them. Tenders live in the seed section "tenders"; area names come from the section "areas"
 * ({area_id, area_name}).
 */
package stubserver.act;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;
import stubserver.Store;
import stubserver.act.moments.Moments;

public class Zhaobiao {
    static final int PAGE_SIZE = 10;
    static final String OPEN = "1", WON = "30", CANCELLED = "20";

    /** The owner's tenders: buff 1 the open ones, buff 30 those that have ended (chosen or cancelled). */
    public static Object list(Req r) {
        Member m = r.member();
        if (m == null) {
            return notLoggedIn();
        }
        List<JsonObject> mine = new ArrayList<>();
        synchronized (r.store()) {
            for (JsonObject t : tenders(r.store())) {
                boolean ended = !OPEN.equals(s(t, "buff"));
                if (m.name.equals(s(t, "member_name")) && (OPEN.equals(r.p("buff")) != ended)) {
                    mine.add(t);
                }
            }
            return page(r, mine, "暂无招标");
        }
    }

    /** The contractor's bids: bid 1 on open tenders, 30 those won, 20 the other ended ones. */
    public static Object showlistb(Req r) {
        Member m = r.member();
        if (m == null) {
            return notLoggedIn();
        }
        List<JsonObject> mine = new ArrayList<>();
        synchronized (r.store()) {
            for (JsonObject t : tenders(r.store())) {
                if (!bidders(t).contains(m.name)) {
                    continue;
                }
                String buff = s(t, "buff");
                String state = OPEN.equals(buff) ? OPEN : WON.equals(buff) && m.name.equals(s(t, "winner")) ? WON : CANCELLED;
                if (state.equals(r.p("bid"))) {
                    mine.add(t);
                }
            }
            return page(r, mine, "暂无竞标");
        }
    }

    /** Open tenders for contractors, by work kind (type), house type (residence) and area ids; "" or 全部 is any. */
    public static Object jingbiao(Req r) {
        if (r.member() == null) {
            return notLoggedIn();
        }
        List<JsonObject> found = new ArrayList<>();
        synchronized (r.store()) {
            for (JsonObject t : tenders(r.store())) {
                if (OPEN.equals(s(t, "buff")) && matches(r.p("type"), s(t, "type")) && matches(r.p("residence"), s(t, "residence"))
                        && matches(r.p("member_provinceid"), s(t, "provinceid")) && matches(r.p("member_cityid"), s(t, "cityid"))
                        && matches(r.p("member_areaid"), s(t, "areaid"))) {
                    found.add(t);
                }
            }
            return page(r, found, "暂无符合条件的招标");
        }
    }

    /** A tender's detail: the chosen bidder (or []), the owner and the province, city and district. */
    public static Object content(Req r) {
        if (r.member() == null) {
            return notLoggedIn();
        }
        synchronized (r.store()) {
            JsonObject t = find(r.store(), r.p("id"));
            if (t == null) {
                return Reply.json("result", false, "info", "招标不存在");
            }
            Object winner = new ArrayList<>();
            Member w = t.has("winner") && !t.get("winner").isJsonNull() ? r.store().member(s(t, "winner")) : null;
            if (w != null) {
                winner = Reply.json("member_name", w.name, "work", w.work);
            }
            List<Object> area = new ArrayList<>();
            for (String key : new String[]{"provinceid", "cityid", "areaid"}) {
                area.add(Reply.json("area_name", areaName(r.store(), s(t, key))));
            }
            return Reply.json("result", true, "info", "获取成功", "getMemberInfo", winner,
                    "launch_member_name", s(t, "member_name"), "area", area);
        }
    }

    /** The bidders of one of the owner's tenders. */
    public static Object showlist(Req r) {
        Member m = r.member();
        if (m == null) {
            return notLoggedIn();
        }
        synchronized (r.store()) {
            JsonObject t = find(r.store(), r.p("id"));
            if (t == null || !m.name.equals(s(t, "member_name"))) {
                return Reply.json("result", false, "info", "招标不存在");
            }
            List<Object> people = new ArrayList<>();
            for (String name : bidders(t)) {
                Member b = r.store().member(name);
                JsonObject p = profile(r.store(), name);
                people.add(Reply.json("id", s(t, "id"), "show_id", s(t, "id"), "show_b_store_id", "",
                        "member_name", b.name, "member_avatar", null, "member_about", p.get("member_about"), "member_id", String.valueOf(b.id),
                        "examine", s(p, "examine"), "grade", p.get("grade")));
            }
            int page = Integer.parseInt(r.p("page"));
            if (people.isEmpty()) {
                return Reply.json("result", false, "info", "暂无竞标人");
            }
            int from = Math.min(page * PAGE_SIZE, people.size());
            return Reply.json("result", true, "info", "获取成功",
                    "datas", people.subList(from, Math.min(from + PAGE_SIZE, people.size())));
        }
    }

    /** A contractor bids on an open tender, once. */
    public static Object bidbid(Req r) {
        Member m = r.member();
        if (m == null) {
            return notLoggedIn();
        }
        synchronized (r.store()) {
            JsonObject t = find(r.store(), r.p("id"));
            if (t == null || !OPEN.equals(s(t, "buff"))) {
                return Reply.json("result", false, "info", "该招标已结束");
            }
            if (!"1".equals(m.role)) {
                return Reply.json("result", false, "info", "只有乙方可以竞标");
            }
            if (bidders(t).contains(m.name)) {
                return Reply.json("result", false, "info", "您已竞标，请勿重复竞标");
            }
            t.getAsJsonArray("bidders").add(m.name);
            return Reply.json("result", true, "info", "竞标成功");
        }
    }

    /** The owner launches a tender. */
    public static Object fabiao(Req r) {
        Member m = r.member();
        if (m == null) {
            return notLoggedIn();
        }
        synchronized (r.store()) {
            JsonArray all = r.store().section("tenders");
            int id = 1;
            for (JsonObject t : tenders(r.store())) {
                id = Math.max(id, Integer.parseInt(s(t, "id")) + 1);
            }
            JsonObject t = new JsonObject();
            t.addProperty("id", String.valueOf(id));
            t.addProperty("order_sn", String.format("ZB%08d", id));
            t.addProperty("member_name", m.name);
            for (String key : new String[]{"address", "area", "type", "minmoney", "maxmoney", "residence"}) {
                t.addProperty(key, r.p(key));
            }
            t.addProperty("provinceid", r.p("member_provinceid"));
            t.addProperty("cityid", r.p("member_cityid"));
            t.addProperty("areaid", r.p("member_areaid"));
            t.addProperty("area_name", areaName(r.store(), r.p("member_cityid")));
            t.addProperty("buff", OPEN);
            t.add("bidders", new JsonArray());
            all.add(t);
            return Reply.json("result", true, "info", "发布成功");
        }
    }

    /** The owner chooses the winner among the bidders (member_id); the tender ends. */
    public static Object choice(Req r) {
        synchronized (r.store()) {
            JsonObject t = ownOpenTender(r);
            if (t == null) {
                return Reply.json("result", false, "info", r.member() == null ? "请先登录" : "招标不存在或已结束");
            }
            for (String name : bidders(t)) {
                Member b = r.store().member(name);
                if (String.valueOf(b.id).equals(r.p("member_id"))) {
                    t.addProperty("winner", b.name);
                    t.addProperty("buff", WON);
                    return Reply.json("result", true, "info", "已选择" + b.name + "为最终竞标人");
                }
            }
            return Reply.json("result", false, "info", "该会员未参与竞标");
        }
    }

    /** The owner cancels an open tender. */
    public static Object cancel(Req r) {
        synchronized (r.store()) {
            JsonObject t = ownOpenTender(r);
            if (t == null) {
                return Reply.json("result", false, "info", r.member() == null ? "请先登录" : "招标不存在或已结束");
            }
            t.addProperty("buff", CANCELLED);
            return Reply.json("result", true, "info", "已取消招标");
        }
    }

    /** The logged-in owner's open tender of that id, or null. */
    static JsonObject ownOpenTender(Req r) {
        Member m = r.member();
        JsonObject t = find(r.store(), r.p("id"));
        return m == null || t == null || !m.name.equals(s(t, "member_name")) || !OPEN.equals(s(t, "buff")) ? null : t;
    }

    static Object notLoggedIn() {
        return Reply.json("result", false, "info", "请先登录");
    }

    static Object page(Req r, List<JsonObject> all, String none) {
        int from = Math.min(Integer.parseInt(r.p("page")) * PAGE_SIZE, all.size());
        if (from == all.size()) {
            return Reply.json("result", false, "info", all.isEmpty() ? none : "没有更多了");
        }
        return Reply.json("result", true, "info", "获取成功", "datas", all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
    }

    static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || "全部".equals(wanted) || wanted.equals(value);
    }

    static List<JsonObject> tenders(Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.section("tenders")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject find(Store store, String id) {
        for (JsonObject t : tenders(store)) {
            if (s(t, "id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    static List<String> bidders(JsonObject t) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("bidders")) {
            names.add(e.getAsString());
        }
        return names;
    }

    /** The member's profile of the moments seed (review state, grade, intro), or an empty one. */
    static JsonObject profile(Store store, String name) {
        JsonObject p = Moments.profile(store, name);
        return p == null ? new JsonObject() : p;
    }

    static String areaName(Store store, String id) {
        for (JsonElement e : store.section("areas")) {
            if (e.getAsJsonObject().get("area_id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("area_name").getAsString();
            }
        }
        return "";
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
