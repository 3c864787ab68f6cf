/*
 * Part of the backend replacement (see Server): act=qqdd_design, decoration cases (ZhuangxiuCaseActivity) and the
 * decoration school (ZhuangxiuXuetangActivity, XuetangDetailActivity). Seed: the "design_types", "design_styles",
 * "xuetang_categories" and "xuetang_articles" sections of seed/browse.json, and the cases: the rows of the
 * "web_cases" section that have a type (seed/browse.json adds them; a case's page, act=qqdd_cat op=content, is
 * served from the same section).
 */
package stubserver.act.browse;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Reply;
import stubserver.Req;

import static stubserver.act.browse.Browse.blank;
import static stubserver.act.browse.Browse.find;
import static stubserver.act.browse.Browse.i;
import static stubserver.act.browse.Browse.rows;
import static stubserver.act.browse.Browse.s;

public class QqddDesign {

    public static Object get_design_type(Req r) {
        synchronized (r.store()) {
            return Reply.json("result", 200, "info", "获取成功", "datas", r.store().section("design_types"));
        }
    }

    /** type_id ("" any): the styles that cases of that type have. */
    public static Object get_design_style(Req r) {
        String type = r.p("type_id");
        synchronized (r.store()) {
            Set<String> used = new LinkedHashSet<>();
            for (JsonObject c : cases(r)) {
                if (blank(type) || type.equals(s(c, "type_id"))) {
                    used.add(s(c, "style_id"));
                }
            }
            List<JsonObject> styles = new ArrayList<>();
            for (JsonObject st : rows(r, "design_styles")) {
                if (used.contains(s(st, "id"))) {
                    styles.add(st);
                }
            }
            return Reply.json("result", 200, "info", "获取成功", "datas", styles);
        }
    }

    /**
     * A page of cases: type_id, style_id ("" any), order_by (countdesc | countasc by views, "" newest first), page.
     * An empty page answers 400.
     */
    public static Object get_example_list(Req r) {
        String type = r.p("type_id");
        String style = r.p("style_id");
        String order = r.p("order_by");
        synchronized (r.store()) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : cases(r)) {
                if ((blank(type) || type.equals(s(c, "type_id"))) && (blank(style) || style.equals(s(c, "style_id")))) {
                    found.add(c);
                }
            }
            Comparator<JsonObject> byId = Comparator.comparingInt((JsonObject c) -> i(c, "id"));
            Comparator<JsonObject> byCount = Comparator.comparingInt((JsonObject c) -> i(c, "count"));
            found.sort("countasc".equals(order) ? byCount : "countdesc".equals(order) ? byCount.reversed() : byId.reversed());
            List<Map<String, Object>> datas = new ArrayList<>();
            for (JsonObject c : Browse.page(r, found)) {
                datas.add(Reply.json("id", s(c, "id"), "title", s(c, "title"), "introduction", s(c, "introduction"),
                        "image", s(c, "image"), "count", i(c, "count") + "人看过"));
            }
            if (datas.isEmpty()) {
                return Reply.json("result", 400, "info", found.isEmpty() ? "没有找到相关的案例" : "没有更多案例了", "datas", datas);
            }
            return Reply.json("result", 200, "info", "获取成功", "datas", datas);
        }
    }

    /** The cases of the catalogue: the "web_cases" rows that have a type. */
    private static List<JsonObject> cases(Req r) {
        List<JsonObject> cases = new ArrayList<>();
        for (JsonObject c : rows(r, "web_cases")) {
            if (!blank(s(c, "type_id"))) {
                cases.add(c);
            }
        }
        return cases;
    }

    /** The school's three parent categories with their children. */
    public static Object get_xt_type(Req r) {
        synchronized (r.store()) {
            return Reply.json("result", 200, "info", "获取成功", "datas",
                    Reply.json("parent", r.store().section("xuetang_categories")));
        }
    }

    /** A page of articles: cat_id ("" any), page; newest first. An empty page answers 400. */
    public static Object get_xt_list(Req r) {
        String cat = r.p("cat_id");
        synchronized (r.store()) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : rows(r, "xuetang_articles")) {
                if (blank(cat) || cat.equals(s(a, "cat_id"))) {
                    found.add(a);
                }
            }
            found.sort(Comparator.comparingInt((JsonObject a) -> i(a, "id")).reversed());
            List<Map<String, Object>> datas = new ArrayList<>();
            for (JsonObject a : Browse.page(r, found)) {
                datas.add(Reply.json("id", s(a, "id"), "title", s(a, "title"), "introduction", s(a, "introduction"),
                        "image", s(a, "image"), "count", "阅读 " + i(a, "count")));
            }
            if (datas.isEmpty()) {
                return Reply.json("result", 400, "info", found.isEmpty() ? "该分类下还没有文章" : "没有更多文章了", "datas", datas);
            }
            return Reply.json("result", 200, "info", "获取成功", "datas", datas);
        }
    }

    /** id: an article's page; each read counts. */
    public static Object xt_detail(Req r) {
        synchronized (r.store()) {
            JsonObject a = find(r, "xuetang_articles", "id", r.p("id"));
            if (a == null) {
                return Reply.html("<html><body><p>文章不存在</p></body></html>");
            }
            a.addProperty("count", i(a, "count") + 1);
            StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + s(a, "title") + "</title></head><body><h3>" + s(a, "title") + "</h3>"
                    + "<img src=\"" + s(a, "image") + "\" style=\"width:100%\">");
            for (JsonElement p : a.getAsJsonArray("content")) {
                b.append("<p>").append(p.getAsString()).append("</p>");
            }
            return Reply.html(b.append("</body></html>").toString());
        }
    }
}
