/*
 * Part of the backend replacement (see Server): act=buy_dd, the web pages of work orders (工单), design orders
 * (设计单), the member's packages and maintenance (维保). An order is made with the page's form (op=save) and kept in
 * the section "web_orders" {id, kind (work, design, taocan), owner, other_name, address, area, price, paid}.
 */
package stubserver.act.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;

public class BuyDd {

    /** 我的套餐: the packages the member applied for. */
    public static Object taocan_list(Req r) {
        Member m = r.member();
        if (m == null) {
            return Pages.notLoggedIn("我的套餐");
        }
        return Pages.page("我的套餐", Pages.who(m) + list(r, m, "taocan", true));
    }

    /** 我的工单: with group (an owner's view) the orders the member placed, else every order the member is in. */
    public static Object buy_dd_all(Req r) {
        Member m = r.member();
        if (m == null) {
            return Pages.notLoggedIn("我的工单");
        }
        return Pages.page("我的工单", Pages.who(m) + list(r, m, null, r.p("group") != null));
    }

    /** 创建工单: the form, for a named partner when other_name is sent. */
    public static Object buy_stepdd1(Req r) {
        return form(r, "work", "创建工单");
    }

    /** 创建设计单 */
    public static Object buy_set(Req r) {
        return form(r, "design", "创建设计单");
    }

    /** 申请维保: the maintenance page. */
    public static Object weibao1(Req r) {
        Member m = r.member();
        if (m == null) {
            return Pages.notLoggedIn("申请维保");
        }
        return Pages.page("申请维保", Pages.who(m));
    }

    /** The form's submit: a new unpaid order of the member. */
    public static Object save(Req r) {
        Member m = r.member();
        if (m == null) {
            return Pages.notLoggedIn("创建工单");
        }
        synchronized (r.store()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", "DD" + (1000 + r.store().section("web_orders").size()));
            o.addProperty("kind", Pages.p(r, "kind"));
            o.addProperty("owner", m.name);
            o.addProperty("other_name", Pages.p(r, "other_name"));
            o.addProperty("address", Pages.p(r, "address"));
            o.addProperty("area", Pages.p(r, "area"));
            o.addProperty("price", Pages.p(r, "price"));
            o.addProperty("paid", false);
            r.store().section("web_orders").add(o);
            return Pages.page("创建成功", Pages.who(m) + "<p>单号：" + o.get("id").getAsString() + "</p>"
                    + "<form method=\"post\" action=\"/shop/index.php?act=buy_dd&op=buy_dd_all\">" + hidden(r, m)
                    + "<button>查看我的工单</button></form>");
        }
    }

    private static Object form(Req r, String kind, String title) {
        Member m = r.member();
        if (m == null) {
            return Pages.notLoggedIn(title);
        }
        String other = Pages.p(r, "other_name");
        return Pages.page(title, Pages.who(m)
                + "<form method=\"post\" action=\"/shop/index.php?act=buy_dd&op=save\">" + hidden(r, m)
                + "<input type=\"hidden\" name=\"kind\" value=\"" + kind + "\">"
                + "<p>乙方：<input name=\"other_name\" value=\"" + Pages.esc(other) + "\"></p>"
                + "<p>地址：<input name=\"address\"></p><p>面积（㎡）：<input name=\"area\"></p>"
                + "<p>价格（元）：<input name=\"price\"></p><button>提交</button></form>");
    }

    private static String hidden(Req r, Member m) {
        return "<input type=\"hidden\" name=\"member_name\" value=\"" + Pages.esc(m.name) + "\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + Pages.esc(r.p("token")) + "\">"
                + "<input type=\"hidden\" name=\"qqddapp\" value=\"app\">";
    }

    private static String list(Req r, Member m, String kind, boolean ownOnly) {
        StringBuilder html = new StringBuilder();
        synchronized (r.store()) {
            for (JsonElement e : r.store().section("web_orders")) {
                JsonObject o = e.getAsJsonObject();
                String k = o.get("kind").getAsString();
                boolean mine = m.name.equals(o.get("owner").getAsString());
                boolean partner = m.name.equals(o.get("other_name").getAsString());
                if ((kind != null ? !kind.equals(k) : "taocan".equals(k)) || !(mine || !ownOnly && partner)) {
                    continue;
                }
                String id = o.get("id").getAsString();
                html.append("<div class=\"order\"><p>").append(id).append(" ")
                        .append("work".equals(k) ? "工单" : "design".equals(k) ? "设计单" : "套餐").append(" ")
                        .append(Pages.esc(o.get("address").getAsString())).append(" ")
                        .append(Pages.esc(o.get("price").getAsString())).append("元</p>");
                if (o.get("paid").getAsBoolean()) {
                    html.append("<p>已支付</p>");
                } else if ("taocan".equals(k)) {
                    html.append("<p>待支付</p>");
                } else if (mine) {
                    html.append(Pages.payButtons(id, "工单" + id, o.get("price").getAsString(), "dd"));
                }
                html.append("</div>");
            }
        }
        return html.length() == 0 ? "<p>暂无记录</p>" : html.toString();
    }
}
