/*
 * Part of the backend replacement (see Server): act=qqdd_package, decoration packages and their styles
 * (TaocanListActivity, StyleListActivity, StyleDetailActivity). Seed: the "packages" section of seed/browse.json
 * (each with its style_list and every style's pictures); bookings made are kept in "package_appointments".
 */
package stubserver.act.browse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;

import static stubserver.act.browse.Browse.blank;
import static stubserver.act.browse.Browse.find;
import static stubserver.act.browse.Browse.i;
import static stubserver.act.browse.Browse.rows;
import static stubserver.act.browse.Browse.s;

public class QqddPackage {

    /**
     * A page of packages: page, city ("" any), prices ("" any, 1000 for 1000-2000, 2000 for 2000-3000, 3000 for
     * over 3000, yuan per ㎡), title (part of the title, "" any). An empty page answers 400.
     */
    public static Object get_package_list(Req r) {
        String city = r.p("city");
        String title = r.p("title");
        int low = blank(r.p("prices")) ? 0 : Integer.parseInt(r.p("prices"));
        int high = low == 0 || low >= 3000 ? Integer.MAX_VALUE : low + 1000;
        synchronized (r.store()) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : rows(r, "packages")) {
                int price = i(p, "price");
                if ((blank(city) || "全国".equals(city) || city.equals(s(p, "city")))
                        && (blank(title) || s(p, "title").contains(title))
                        && price >= low && price < high) {
                    found.add(p);
                }
            }
            List<Map<String, Object>> datas = new ArrayList<>();
            for (JsonObject p : Browse.page(r, found)) {
                datas.add(Reply.json("package_id", s(p, "package_id"), "title", s(p, "title"), "image", s(p, "image"),
                        "type", s(p, "type"), "prices", i(p, "price") + "元/㎡", "count", count(r, p) + "人预约"));
            }
            if (datas.isEmpty()) {
                return Reply.json("result", 400, "info", found.isEmpty() ? "没有找到相关的套餐" : "没有更多套餐了", "datas", datas);
            }
            return Reply.json("result", 200, "info", "获取成功", "datas", datas);
        }
    }

    /** package_id: the package, its company and its styles. */
    public static Object get_style_list(Req r) {
        synchronized (r.store()) {
            JsonObject p = find(r, "packages", "package_id", r.p("package_id"));
            if (p == null) {
                return Reply.json("result", 201, "info", "套餐不存在");
            }
            JsonObject c = find(r, "companies", "company_id", s(p, "company_id"));
            List<Map<String, Object>> styles = new ArrayList<>();
            for (JsonElement e : p.getAsJsonArray("style_list")) {
                JsonObject st = e.getAsJsonObject();
                styles.add(Reply.json("style_id", s(st, "style_id"), "style_name", s(st, "style_name"), "image", s(st, "image")));
            }
            return Reply.json("result", 200, "info", "获取成功", "datas", Reply.json(
                    "package_data", Reply.json("package_id", s(p, "package_id"), "title", s(p, "title"),
                            "prices", i(p, "price") + "元/㎡", "p_image", s(p, "p_image")),
                    "company_data", Reply.json("company_id", s(c, "company_id"), "name", s(c, "name")),
                    "style_list", styles));
        }
    }

    /** style_id: the style with its pictures (image, offer: the list of materials) . */
    public static Object get_style_data(Req r) {
        synchronized (r.store()) {
            for (JsonObject p : rows(r, "packages")) {
                for (JsonElement e : p.getAsJsonArray("style_list")) {
                    JsonObject st = e.getAsJsonObject();
                    if (s(st, "style_id").equals(r.p("style_id"))) {
                        return Reply.json("result", 200, "info", "获取成功", "datas", Reply.json(
                                "style_id", s(st, "style_id"), "package_id", s(p, "package_id"),
                                "style_name", s(st, "style_name"), "pic", st.getAsJsonArray("pic")));
                    }
                }
            }
            return Reply.json("result", 201, "info", "风格不存在");
        }
    }

    /** Book a package (and one of its styles): member_name, token, package_id, style_id. */
    public static Object submit_ment(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", 400, "info", "请先登录");
        }
        synchronized (r.store()) {
            JsonObject p = find(r, "packages", "package_id", r.p("package_id"));
            if (p == null) {
                return Reply.json("result", 201, "info", "套餐不存在");
            }
            String style = blank(r.p("style_id")) ? "" : r.p("style_id");
            if (!Browse.book(r, "package_appointments", m.name, "package_id", s(p, "package_id"), "style_id", style)) {
                return Reply.json("result", 201, "info", "您已预约过该套餐，客服会尽快与您联系");
            }
            return Reply.json("result", 200, "info", "预约成功");
        }
    }

    /** The seed's booking count plus the bookings made here. */
    private static int count(Req r, JsonObject p) {
        int n = i(p, "count");
        for (JsonObject a : rows(r, "package_appointments")) {
            if (s(p, "package_id").equals(s(a, "package_id"))) {
                n++;
            }
        }
        return n;
    }
}
