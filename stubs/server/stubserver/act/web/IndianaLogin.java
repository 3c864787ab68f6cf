/*
 * Part of the backend replacement (see Server): act=indiana_login, the 夺宝 page the app opens with the member in
 * the query (op=app_member_login): the items of the seed section "web_indiana", each joined with WeChat pay
 * through the app (javaDoItWX, type indiana_pay).
 */
package stubserver.act.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Member;
import stubserver.Req;

public class IndianaLogin {

    public static Object app_member_login(Req r) {
        Member m = r.member();
        if (m == null) {
            return Pages.notLoggedIn("安心保险");
        }
        StringBuilder html = new StringBuilder(Pages.who(m));
        synchronized (r.store()) {
            for (JsonElement e : r.store().section("web_indiana")) {
                JsonObject i = e.getAsJsonObject();
                String orderId = "YD" + i.get("id").getAsString() + m.id;
                html.append("<div class=\"item\"><p>").append(Pages.esc(i.get("name").getAsString())).append(" ")
                        .append(i.get("price").getAsString()).append("元</p>")
                        .append(Pages.wxButton(orderId, i.get("name").getAsString(), i.get("price").getAsString(), "indiana_pay"))
                        .append("</div>");
            }
        }
        return Pages.page("安心保险", html);
    }
}
