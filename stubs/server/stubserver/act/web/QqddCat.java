/*
 * Part of the backend replacement (see Server): act=qqdd_cat, the design case pages (设计鉴赏): the list and one
 * case (op=content&id=), from the seed section "web_cases".
 */
package stubserver.act.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Req;

public class QqddCat {

    public static Object index(Req r) {
        StringBuilder html = new StringBuilder();
        synchronized (r.store()) {
            for (JsonElement e : r.store().section("web_cases")) {
                JsonObject c = e.getAsJsonObject();
                html.append("<p><a href=\"/shop/index.php?act=qqdd_cat&op=content&qqddapp=app&id=").append(c.get("id").getAsString())
                        .append("\">").append(Pages.esc(c.get("title").getAsString())).append("</a> ")
                        .append(Pages.esc(c.get("style").getAsString())).append(" ").append(c.get("area").getAsString()).append("㎡</p>");
            }
        }
        return Pages.page("设计鉴赏", html);
    }

    public static Object content(Req r) {
        synchronized (r.store()) {
            for (JsonElement e : r.store().section("web_cases")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("id").getAsString().equals(r.p("id"))) {
                    return Pages.page(c.get("title").getAsString(), "<p>" + Pages.esc(c.get("style").getAsString()) + " "
                            + c.get("area").getAsString() + "㎡</p><p>" + Pages.esc(c.get("intro").getAsString()) + "</p>");
                }
            }
        }
        return Pages.page("设计鉴赏", "<p>案例不存在</p>");
    }
}
