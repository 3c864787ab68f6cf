/*
 * Part of the backend replacement (see Server): act=qqdd_appfujin, the package page (申请套餐): the packages of the
 * seed section "web_packages"; 申请 asks the app for the login (javatTaocan), then the member confirms and the
 * package order is made (op=taocan_apply, section "web_orders", kind taocan) with its pay buttons.
 */
package stubserver.act.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Member;
import stubserver.Req;

public class QqddAppfujin {

    public static Object taocan(Req r) {
        StringBuilder html = new StringBuilder();
        synchronized (r.store()) {
            for (JsonElement e : r.store().section("web_packages")) {
                JsonObject p = e.getAsJsonObject();
                html.append("<div class=\"package\"><p>").append(Pages.esc(p.get("name").getAsString())).append(" ")
                        .append(p.get("price").getAsString()).append(p.get("unit").getAsString()).append("</p><p>")
                        .append(Pages.esc(p.get("intro").getAsString())).append("</p>")
                        .append("<button onclick=\"document.getElementById('apply').package_id.value='")
                        .append(p.get("id").getAsString()).append("';javaObject.javatTaocan('','tc')\">申请</button></div>");
            }
        }
        html.append("<form id=\"apply\" style=\"display:none\" method=\"post\" action=\"/shop/index.php?act=qqdd_appfujin&op=taocan_apply\">")
                .append("<input type=\"hidden\" name=\"member_name\"><input type=\"hidden\" name=\"token\">")
                .append("<input type=\"hidden\" name=\"package_id\"><input type=\"hidden\" name=\"qqddapp\" value=\"app\">")
                .append("<p>地址：<input name=\"address\"></p><p>面积（㎡）：<input name=\"area\"></p><button>确认申请</button></form>");
        return Pages.page("家装套餐", html);
    }

    public static Object taocan_apply(Req r) {
        Member m = r.member();
        if (m == null) {
            return Pages.notLoggedIn("申请套餐");
        }
        synchronized (r.store()) {
            JsonObject pack = null;
            for (JsonElement e : r.store().section("web_packages")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(r.p("package_id"))) {
                    pack = e.getAsJsonObject();
                }
            }
            if (pack == null) {
                return Pages.page("申请套餐", "<p>套餐不存在</p>");
            }
            String area = Pages.p(r, "area");
            long fee = Long.parseLong(pack.get("price").getAsString()) * (area.matches("\\d+") ? Long.parseLong(area) : 1);
            JsonObject o = new JsonObject();
            o.addProperty("id", "TC" + (1000 + r.store().section("web_orders").size()));
            o.addProperty("kind", "taocan");
            o.addProperty("owner", m.name);
            o.addProperty("other_name", "");
            o.addProperty("address", pack.get("name").getAsString() + " " + Pages.p(r, "address"));
            o.addProperty("area", area);
            o.addProperty("price", String.valueOf(fee));
            o.addProperty("paid", false);
            r.store().section("web_orders").add(o);
            return Pages.page("申请套餐", Pages.who(m) + "<p>" + o.get("id").getAsString() + " " + Pages.esc(pack.get("name").getAsString())
                    + " " + fee + "元</p>" + Pages.payButtons(o.get("id").getAsString(), pack.get("name").getAsString(), String.valueOf(fee), "tc"));
        }
    }
}
