/*
 * Part of the backend replacement (see Server): act=loan, the loan page (贷款): the products of the seed section
 * "web_loans".
 */
package stubserver.act.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Member;
import stubserver.Req;

public class Loan {

    public static Object index(Req r) {
        Member m = r.member();
        if (m == null) {
            return Pages.notLoggedIn("贷款");
        }
        StringBuilder html = new StringBuilder(Pages.who(m));
        synchronized (r.store()) {
            for (JsonElement e : r.store().section("web_loans")) {
                JsonObject l = e.getAsJsonObject();
                html.append("<div class=\"loan\"><p>").append(Pages.esc(l.get("name").getAsString())).append("</p><p>额度 ")
                        .append(l.get("amount").getAsString()).append("，").append(l.get("rate").getAsString())
                        .append("，").append(l.get("term").getAsString()).append("</p></div>");
            }
        }
        return Pages.page("贷款", html);
    }
}
