/*
 * Part of the backend replacement (see Server): act=qqdd_company, decoration companies (CompaniesActivity,
 * CompanyDetailActivity, DesignListActivity, CaseDetailActivity, MapActivity). Seed: the "companies" and "designs"
 * sections of seed/browse.json (and "packages" for the cities); appointments made are kept in "appointments".
 */
package stubserver.act.browse;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;

import static stubserver.act.browse.Browse.blank;
import static stubserver.act.browse.Browse.find;
import static stubserver.act.browse.Browse.i;
import static stubserver.act.browse.Browse.rows;
import static stubserver.act.browse.Browse.s;

public class QqddCompany {

    /** The cities that have companies or packages, in seed order. */
    public static Object company_area(Req r) {
        synchronized (r.store()) {
            Set<String> cities = new LinkedHashSet<>();
            for (JsonObject c : rows(r, "companies")) {
                cities.add(s(c, "city"));
            }
            for (JsonObject p : rows(r, "packages")) {
                cities.add(s(p, "city"));
            }
            return Reply.json("result", 200, "info", "获取成功", "datas", new ArrayList<>(cities));
        }
    }

    /** company_name (part of the name, "" any), city ("" or 全国 any), order (recommend | follow). */
    public static Object get_company_list(Req r) {
        String name = r.p("company_name");
        String city = r.p("city");
        final String order = "follow".equals(r.p("order")) ? "follow_number" : "recommend_number";
        synchronized (r.store()) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : rows(r, "companies")) {
                if ((blank(name) || s(c, "name").contains(name))
                        && (blank(city) || "全国".equals(city) || city.equals(s(c, "city")))) {
                    found.add(c);
                }
            }
            found.sort(Comparator.comparingInt((JsonObject c) -> i(c, order)).reversed());
            List<Map<String, Object>> datas = new ArrayList<>();
            for (JsonObject c : found) {
                datas.add(Reply.json("company_id", s(c, "company_id"), "name", s(c, "name"), "image", s(c, "image"),
                        "recommend_number", s(c, "recommend_number"), "follow_number", s(c, "follow_number")));
            }
            return Reply.json("result", 200, "info", "获取成功", "datas", datas);
        }
    }

    /** company_id: the company with its first design (design_data, null when it has none). */
    public static Object get_company_data(Req r) {
        synchronized (r.store()) {
            JsonObject c = find(r, "companies", "company_id", r.p("company_id"));
            if (c == null) {
                return Reply.json("result", 201, "info", "公司不存在");
            }
            List<JsonObject> designs = designs(r, s(c, "company_id"));
            return Reply.json("result", 200, "info", "获取成功", "datas", Reply.json(
                    "company_id", s(c, "company_id"), "name", s(c, "name"), "image", s(c, "image"),
                    "recommend_number", s(c, "recommend_number"), "follow_number", s(c, "follow_number"),
                    "tel", s(c, "tel"), "address", s(c, "address"), "count", designs.size() + "套",
                    "company_data", s(c, "company_data"),
                    "design_data", designs.isEmpty() ? null : design(designs.get(0))));
        }
    }

    /** company_id: all its designs. */
    public static Object get_company_design_list(Req r) {
        synchronized (r.store()) {
            List<Map<String, Object>> datas = new ArrayList<>();
            for (JsonObject d : designs(r, r.p("company_id"))) {
                datas.add(design(d));
            }
            return Reply.json("result", 200, "info", "获取成功", "datas", datas);
        }
    }

    /** design_id: the design's page. */
    public static Object company_design_detail(Req r) {
        synchronized (r.store()) {
            JsonObject d = find(r, "designs", "design_id", r.p("design_id"));
            if (d == null) {
                return Reply.html("<html><body><p>方案不存在</p></body></html>");
            }
            JsonObject c = find(r, "companies", "company_id", s(d, "company_id"));
            return Reply.html("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + s(d, "design_name") + "</title></head><body>"
                    + "<img src=\"" + s(d, "image") + "\" style=\"width:100%\">"
                    + "<h3>" + s(d, "design_name") + "</h3>"
                    + "<p>风格：" + s(d, "style") + "　面积：" + s(d, "area") + "㎡　造价：" + s(d, "prices") + "万</p>"
                    + "<p>设计公司：" + (c == null ? "" : s(c, "name")) + "</p></body></html>");
        }
    }

    /** company_id: where the company is (jd longitude, wd latitude). */
    public static Object get_location(Req r) {
        synchronized (r.store()) {
            JsonObject c = find(r, "companies", "company_id", r.p("company_id"));
            if (c == null) {
                return Reply.json("result", 201, "info", "公司不存在");
            }
            return Reply.json("result", 200, "info", "获取成功", "datas", Reply.json(
                    "jd", c.get("jd").getAsDouble(), "wd", c.get("wd").getAsDouble()));
        }
    }

    /** Book a company (and one of its designs): member_name, token, company_id, design_id. 200 booked, 400 login. */
    public static Object submit_ment(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", 400, "info", "请先登录");
        }
        synchronized (r.store()) {
            JsonObject c = find(r, "companies", "company_id", r.p("company_id"));
            if (c == null) {
                return Reply.json("result", 201, "info", "公司不存在");
            }
            String design = blank(r.p("design_id")) ? "" : r.p("design_id");
            if (!Browse.book(r, "appointments", m.name, "company_id", s(c, "company_id"), "design_id", design)) {
                return Reply.json("result", 201, "info", "您已预约过，客服会尽快与您联系");
            }
            return Reply.json("result", 200, "info", "预约成功");
        }
    }

    private static List<JsonObject> designs(Req r, String companyId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : rows(r, "designs")) {
            if (s(d, "company_id").equals(companyId)) {
                found.add(d);
            }
        }
        return found;
    }

    private static Map<String, Object> design(JsonObject d) {
        return Reply.json("design_id", s(d, "design_id"), "company_id", s(d, "company_id"),
                "design_name", s(d, "design_name"), "image", s(d, "image"), "style", s(d, "style"),
                "area", s(d, "area"), "prices", s(d, "prices"));
    }
}
