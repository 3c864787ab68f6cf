/*
 * Part of the backend replacement (see Server): act=zhuangxiu, the decoration school page (装修学堂): the articles of
 * the seed section "web_school". The app posts the member as menber_name here.
 */
package stubserver.act.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Req;

public class Zhuangxiu {

    public static Object index(Req r) {
        StringBuilder html = new StringBuilder();
        synchronized (r.store()) {
            for (JsonElement e : r.store().section("web_school")) {
                JsonObject a = e.getAsJsonObject();
                html.append("<h4>").append(Pages.esc(a.get("title").getAsString())).append("</h4><p>")
                        .append(Pages.esc(a.get("text").getAsString())).append("</p>");
            }
        }
        return Pages.page("装修学堂", html);
    }
}
