/*
 * Part of the backend replacement (see Server): act=shop_index_dd, the shop page (商城) the shop tab posts; that
 * form sends the token as token1. The goods come from the seed section "web_goods".
 */
package stubserver.act.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Member;
import stubserver.Req;

public class ShopIndexDd {

    public static Object index(Req r) {
        Member m = r.store().member(r.p("member_name"));
        StringBuilder html = new StringBuilder(m != null && m.key != null && m.key.equals(r.p("token1")) ? Pages.who(m) : "<p>游客</p>");
        synchronized (r.store()) {
            for (JsonElement e : r.store().section("web_goods")) {
                JsonObject g = e.getAsJsonObject();
                html.append("<p>").append(Pages.esc(g.get("name").getAsString())).append(" ")
                        .append(Pages.esc(g.get("price").getAsString())).append("</p>");
            }
        }
        return Pages.page("商城", html);
    }
}
