/*
 * Part of the backend replacement (see Server): act=qingkuan, the 请款单 page (QD_MyWithdraw's WebView POST), from
 * the seed section wallet_qingkuan: a worker sees the requests it made (from), an owner, who also sends a_store_id,
 * the requests made to it (to).
 */
package stubserver.act.wallet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;

public class Qingkuan {

    public static Object index(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.html(page("<p class=\"none\">登录已失效，请重新登录</p>"));
        }
        boolean owner = m.name.equals(r.p("a_store_id"));
        StringBuilder rows = new StringBuilder();
        synchronized (r.store()) {
            for (JsonElement e : r.store().section("wallet_qingkuan")) {
                JsonObject q = e.getAsJsonObject();
                if (m.name.equals(q.get(owner ? "to" : "from").getAsString())) {
                    rows.append("<li><b>").append(q.get("title").getAsString()).append("</b><span>￥")
                            .append(q.get("amount").getAsString()).append("</span><br><small>")
                            .append(q.get("sn").getAsString()).append(" · ").append(q.get("time").getAsString())
                            .append(" · ").append(q.get("status").getAsString()).append("</small></li>");
                }
            }
        }
        return Reply.html(page(rows.length() == 0 ? "<p class=\"none\">暂无请款单</p>" : "<ul>" + rows + "</ul>"));
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>请款单</title><style>ul{list-style:none;padding:0}li{padding:10px;border-bottom:1px solid #eee}"
                + "span{float:right;color:#f60}.none{text-align:center;color:#888}</style></head><body>" + body
                + "</body></html>";
    }
}
