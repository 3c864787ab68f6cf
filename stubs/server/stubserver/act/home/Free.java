/*
 * Part of the backend replacement (see Server): act=free, the web pages 免费设计 (op=design) and 免费量房
 * (op=measure) that the home page opens. Seed: the "free_pages" object of seed/home.json ({title, lines}).
 */
package stubserver.act.home;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Reply;
import stubserver.Req;

public class Free {

    public static Object design(Req r) {
        return page(r, "design");
    }

    public static Object measure(Req r) {
        return page(r, "measure");
    }

    private static Reply page(Req r, String op) {
        synchronized (r.store()) {
            JsonObject p = r.store().seed("free_pages").getAsJsonObject().getAsJsonObject(op);
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(Home.s(p, "title")).append("</title></head><body><h3>").append(Home.s(p, "title")).append("</h3>");
            for (JsonElement line : p.getAsJsonArray("lines")) {
                html.append("<p>").append(line.getAsString()).append("</p>");
            }
            return Reply.html(html.append("</body></html>").toString());
        }
    }
}
