/*
 * Part of the backend replacement (see Server): the wallet pages of act=shop_index_dd (/mobile/index.php, a WebView
 * POST; stubserver.act.ShopIndexDd hands them here), which QD_MyWallet_Shop_Activity opens by type: predepositlog_list.html (预存款, the balance records of
 * wallet_log), rechargecardlog_list.html, voucher_list.html, redpacket_list.html, pointslog_list.html (none kept
 * here: empty lists). The page defines app_return(result, status), which the app calls after an Alipay payment.
 */
package stubserver.act.wallet;

import com.google.gson.JsonObject;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;

public class WalletPages {

    /** The wallet page of the type sent, or null when the type is not a wallet page. */
    public static Object page(Req r) {
        String type = r.p("type") == null ? "" : r.p("type");
        String title;
        switch (type) {
            case "predepositlog_list.html":
                title = "预存款";
                break;
            case "rechargecardlog_list.html":
                title = "充值卡";
                break;
            case "voucher_list.html":
                title = "代金券";
                break;
            case "redpacket_list.html":
                title = "红包";
                break;
            case "pointslog_list.html":
                title = "积分";
                break;
            default:
                return null;
        }
        // the page is posted token1, not token
        Member m = r.store().member(r.p("member_name"));
        if (m == null || m.key == null || !m.key.equals(r.p("token1"))) {
            return Reply.html(page(title, "<p class=\"none\">登录已失效，请重新登录</p>"));
        }
        StringBuilder rows = new StringBuilder();
        if (title.equals("预存款")) {
            synchronized (r.store()) {
                rows.append("<p>可用余额：￥").append(Wallet.money(Wallet.balance(r.store(), m))).append("</p>");
                for (JsonObject l : Wallet.log(r.store(), m)) {
                    rows.append("<li>").append(l.get("lg_desc").getAsString()).append("<span>")
                            .append(l.get("lg_amount").getAsString()).append("</span><br><small>")
                            .append(l.get("lg_order_sn").getAsString())
                            .append(l.get("lg_pay_status").getAsInt() == 1 ? " · 成功" : " · 未支付")
                            .append("</small></li>");
                }
            }
        }
        return Reply.html(page(title, rows.indexOf("<li>") < 0 ? rows + "<p class=\"none\">暂无记录</p>"
                : rows.toString().replaceFirst("<li>", "<ul><li>") + "</ul>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title><style>ul{list-style:none;padding:0}li{padding:10px;border-bottom:1px solid #eee}"
                + "span{float:right}.none{text-align:center;color:#888}</style>"
                + "<script>function app_return(result, status) { document.getElementById('pay').innerText ="
                + " status == '9000' ? '支付成功' : '支付未完成'; }</script></head><body>" + body
                + "<p id=\"pay\" class=\"none\"></p></body></html>";
    }
}
