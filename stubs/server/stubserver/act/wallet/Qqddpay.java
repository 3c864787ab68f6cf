/*
 * Part of the backend replacement (see Server): act=qqddpay, the wallet (balance and its records, bank cards,
 * recharge orders, withdrawals). A recharge order is recorded unpaid (lg_pay_status 0) and stays so: no payment
 * service here confirms it, so the balance does not change. A withdrawal takes the sum off the balance at once.
 */
package stubserver.act.wallet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;
import stubserver.Store;

public class Qqddpay {
    private static final BigDecimal LIMIT = new BigDecimal("50000");
    private static final String LOGO = "http://app.shop.example/data/upload/bank/";

    private static Object expired() {
        return Reply.json("result", 400, "info", "登录已失效，请重新登录", "datas", "");
    }

    /** The balance: datas.available_predeposit. */
    public static Object getMemberInfo(Req r) {
        Member m = r.member();
        if (m == null) {
            return expired();
        }
        synchronized (r.store()) {
            return Reply.json("result", 200, "info", "获取成功", "datas", Reply.json(
                    "member_name", m.name, "available_predeposit", Wallet.money(Wallet.balance(r.store(), m))));
        }
    }

    /**
     * The balance records, newest first: type ("" all, recharge, cash_pay, pay, refund), time (a day, "yyyy-M-d"
     * padded or not, whose month is shown; "" any day), page (from 0) and limit; come_to_money sums the paid records so chosen
     * (come_money in, to_money out).
     */
    public static Object getPdLogList(Req r) {
        Member m = r.member();
        if (m == null) {
            return expired();
        }
        String type = r.p("type") == null ? "" : r.p("type");
        String month = month(r.p("time"));
        int page = number(r.p("page"), 0);
        int limit = Math.max(1, number(r.p("limit"), 15));
        List<JsonObject> chosen = new ArrayList<>();
        synchronized (r.store()) {
            for (JsonObject l : Wallet.log(r.store(), m)) {
                if ((type.isEmpty() || type.equals(l.get("type").getAsString()))
                        && (month == null || month.equals(monthOf(l.get("lg_time").getAsString())))) {
                    chosen.add(l.deepCopy());
                }
            }
        }
        Collections.sort(chosen, (a, b) -> {
            long t = Long.parseLong(b.get("lg_time").getAsString()) - Long.parseLong(a.get("lg_time").getAsString());
            return t != 0 ? Long.signum(t) : Integer.parseInt(b.get("lg_id").getAsString()) - Integer.parseInt(a.get("lg_id").getAsString());
        });
        BigDecimal come = BigDecimal.ZERO;
        BigDecimal to = BigDecimal.ZERO;
        for (JsonObject l : chosen) {
            if (l.get("lg_pay_status").getAsInt() == 1) {
                BigDecimal a = new BigDecimal(l.get("lg_amount").getAsString());
                if (a.signum() > 0) {
                    come = come.add(a);
                } else {
                    to = to.add(a.negate());
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = page * limit; i < chosen.size() && i < (page + 1) * limit; i++) {
            JsonObject l = chosen.get(i);
            l.remove("member");
            l.remove("type");
            list.add(l);
        }
        return Reply.json("result", 200, "info", "获取成功", "datas", Reply.json(
                "come_to_money", Reply.json("come_money", Wallet.money(come), "to_money", Wallet.money(to)),
                "list", list));
    }

    /** The member's bound cards (datas: an array, empty when none). */
    public static Object getBindBankCardList(Req r) {
        Member m = r.member();
        if (m == null) {
            return expired();
        }
        JsonArray datas = new JsonArray();
        synchronized (r.store()) {
            for (JsonObject c : Wallet.cards(r.store(), m)) {
                String number = c.get("bank_card_number").getAsString();
                JsonObject bank = Wallet.bank(r.store(), number);
                String logo = bank == null ? "bank" : bank.get("logo").getAsString();
                JsonObject card = new JsonObject();
                card.addProperty("bind_id", c.get("bind_id").getAsString());
                card.addProperty("bank_name", c.get("bank_name").getAsString());
                card.addProperty("bank_card_type", c.get("bank_card_type").getAsString());
                card.addProperty("bank_card_number", number);
                card.addProperty("bank_card_number_short", number.substring(number.length() - 4));
                card.addProperty("logo_path", LOGO + logo + ".png");
                card.addProperty("logo_path_bg", LOGO + logo + "_bg.png");
                datas.add(card);
            }
        }
        return Reply.json("result", 200, "info", "获取成功", "datas", datas);
    }

    /** Unbinds the member's card bind_id. */
    public static Object unbind_bank_card(Req r) {
        Member m = r.member();
        if (m == null) {
            return expired();
        }
        synchronized (r.store()) {
            JsonObject card = card(r.store(), m, r.p("bind_id"));
            if (card == null) {
                return Reply.json("result", 201, "info", "没有这张银行卡");
            }
            r.store().section("wallet_cards").remove(card);
        }
        return Reply.json("result", 200, "info", "解绑成功");
    }

    /** 200 when the member has a bound card, 201 when not. */
    public static Object checkBindBankCard(Req r) {
        Member m = r.member();
        if (m == null) {
            return expired();
        }
        synchronized (r.store()) {
            if (Wallet.cards(r.store(), m).isEmpty()) {
                return Reply.json("result", 201, "info", "请先绑定银行卡");
            }
        }
        return Reply.json("result", 200, "info", "已绑定银行卡");
    }

    /** Binding, step 1: card_name, id_card and bank_card_number; datas: the card's bank_code, bank_name, card_type. */
    public static Object checkBindBankCard1(Req r) {
        Member m = r.member();
        if (m == null) {
            return expired();
        }
        String name = r.p("card_name");
        String idCard = r.p("id_card");
        String number = r.p("bank_card_number");
        if (name == null || name.isEmpty() || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return Reply.json("result", 201, "info", "请填写持卡人本人的姓名和身份证号", "datas", "");
        }
        synchronized (r.store()) {
            JsonObject bank = number == null || !number.matches("\\d{16,19}") ? null : Wallet.bank(r.store(), number);
            if (bank == null) {
                return Reply.json("result", 201, "info", "卡号有误，请核对后重新输入", "datas", "");
            }
            if (!Wallet.cards(r.store(), m).isEmpty()) {
                return Reply.json("result", 201, "info", "已绑定银行卡，请先解绑", "datas", "");
            }
            return Reply.json("result", 200, "info", "卡号正确", "datas", Reply.json(
                    "bank_code", bank.get("bank_code").getAsString(), "bank_name", bank.get("bank_name").getAsString(),
                    "card_type", bank.get("card_type").getAsString()));
        }
    }

    /** Binding, step 2: the phone (mobile) the bank holds for the card; kept for sendCode. */
    public static Object checkBindBankCard2(Req r) {
        Member m = r.member();
        if (m == null) {
            return expired();
        }
        String mobile = r.p("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Reply.json("result", 201, "info", "请输入正确的银行预留手机号");
        }
        synchronized (r.store()) {
            Wallet.account(r.store(), m).addProperty("binding_mobile", mobile);
        }
        return Reply.json("result", 200, "info", "信息正确");
    }

    /** Binding, step 3: sends an SMS code to the phone given in step 2. */
    public static Object sendCode(Req r) {
        Member m = r.member();
        if (m == null) {
            return expired();
        }
        synchronized (r.store()) {
            JsonElement mobile = Wallet.account(r.store(), m).get("binding_mobile");
            if (mobile == null) {
                return Reply.json("result", 201, "info", "请先填写银行预留手机号");
            }
            Wallet.sendCode(r.store(), m, mobile.getAsString());
        }
        return Reply.json("result", 200, "info", "验证码已发送");
    }

    /** Binding, last step: msg_code (the SMS code) and the card's data; binds the card. */
    public static Object saveBankData(Req r) {
        Member m = r.member();
        if (m == null) {
            return expired();
        }
        String number = r.p("bank_card_number");
        synchronized (r.store()) {
            Store s = r.store();
            JsonObject bank = number == null || !number.matches("\\d{16,19}") ? null : Wallet.bank(s, number);
            if (bank == null) {
                return Reply.json("result", 201, "info", "卡号有误，请核对后重新输入");
            }
            if (!Wallet.cards(s, m).isEmpty()) {
                return Reply.json("result", 201, "info", "已绑定银行卡，请先解绑");
            }
            if (!Wallet.checkCode(s, m, r.p("msg_code"), true)) {
                return Reply.json("result", 201, "info", "验证码错误");
            }
            int id = 0;
            for (JsonElement e : s.section("wallet_cards")) {
                id = Math.max(id, Integer.parseInt(e.getAsJsonObject().get("bind_id").getAsString()));
            }
            JsonObject card = new JsonObject();
            card.addProperty("member", m.name);
            card.addProperty("bind_id", String.valueOf(id + 1));
            card.addProperty("card_name", r.p("card_name"));
            card.addProperty("id_card", r.p("id_card"));
            card.addProperty("bank_name", bank.get("bank_name").getAsString());
            card.addProperty("bank_card_code", bank.get("bank_code").getAsString());
            card.addProperty("bank_card_type", bank.get("card_type").getAsString());
            card.addProperty("bank_card_number", number);
            card.addProperty("mobile", r.p("mobile"));
            s.section("wallet_cards").add(card);
        }
        return Reply.json("result", 200, "info", "绑定成功");
    }

    /**
     * A recharge order: pdr_amount, rmb (wxpay_app, alipay_app, lianpay with bind_id) and member_paypwd. It is
     * recorded unpaid; datas is the order as the payment service takes it.
     */
    public static Object recharge_add(Req r) {
        Member m = r.member();
        if (m == null) {
            return expired();
        }
        BigDecimal amount = Wallet.amount(r.p("pdr_amount"));
        String rmb = r.p("rmb") == null ? "" : r.p("rmb");
        if (amount == null || amount.compareTo(LIMIT) > 0) {
            return Reply.json("result", 201, "info", "请输入正确的充值金额(最高5万)", "datas", "");
        }
        String desc;
        switch (rmb) {
            case "wxpay_app":
                desc = "微信充值";
                break;
            case "alipay_app":
                desc = "支付宝充值";
                break;
            case "lianpay":
                desc = "银行卡充值";
                break;
            default:
                return Reply.json("result", 201, "info", "不支持的支付方式", "datas", "");
        }
        JsonObject log;
        synchronized (r.store()) {
            Store s = r.store();
            String paypwd = Wallet.paypwd(s, m);
            if (paypwd == null || !paypwd.equals(r.p("member_paypwd"))) {
                return Reply.json("result", 201, "info", "交易密码错误", "datas", "");
            }
            if (rmb.equals("lianpay") && card(s, m, r.p("bind_id")) == null) {
                return Reply.json("result", 201, "info", "请选择已绑定的银行卡", "datas", "");
            }
            log = Wallet.addLog(s, m, "recharge", 0, desc, Wallet.money(amount), "");
            log.addProperty("lg_order_sn", sn("R", log));
        }
        String sn = log.get("lg_order_sn").getAsString();
        String money = Wallet.money(amount);
        String time = log.get("lg_time").getAsString();
        String datas;
        // The WeChat order here is built locally, with a fixed appid and partnerid, a prepayid
        // made of "wx" plus the order number, and a sign that is an MD5 of order number, amount
        // and time. WeChat Pay instead issues the prepay id from its own ordering service, and the
        // app signs the sorted request parameters with the merchant's key.
        if (rmb.equals("wxpay_app")) {
            JsonObject o = new JsonObject();
            o.addProperty("appid", "wx0000000000000000");
            o.addProperty("partnerid", "1900000000");
            o.addProperty("prepayid", "wx" + sn);
            o.addProperty("noncestr", md5(sn + time).substring(0, 16));
            o.addProperty("timestamp", time);
            o.addProperty("package", "Sign=WXPay");
            o.addProperty("sign", md5(sn + money + time).toUpperCase());
            datas = o.toString();
        } else if (rmb.equals("alipay_app")) {
            String order = "partner=\"2088000000000000\"&out_trade_no=\"" + sn + "\"&subject=\"预存款充值\"&total_fee=\""
                    + money + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
            datas = order + "&sign=\"" + md5(order) + "\"&sign_type=\"MD5\"";
        } else {
            JsonObject o = new JsonObject();
            o.addProperty("oid_partner", "201400000000000000");
            o.addProperty("user_id", String.valueOf(m.id));
            o.addProperty("no_order", sn);
            o.addProperty("dt_order", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(Long.parseLong(time) * 1000)));
            o.addProperty("money_order", money);
            o.addProperty("name_goods", "预存款充值");
            o.addProperty("bind_id", r.p("bind_id"));
            o.addProperty("sign_type", "MD5");
            o.addProperty("sign", md5(sn + money + time));
            datas = o.toString();
        }
        return Reply.json("result", 200, "info", "订单已生成", "datas", datas);
    }

    /** A withdrawal to the bound card bind_id: pdc_amount and member_paypwd; takes the sum off the balance. */
    public static Object pd_cash_add(Req r) {
        Member m = r.member();
        if (m == null) {
            return expired();
        }
        BigDecimal amount = Wallet.amount(r.p("pdc_amount"));
        if (amount == null || amount.compareTo(LIMIT) > 0) {
            return Reply.json("result", 201, "info", "请输入正确的提现金额(最高5万)", "datas", "");
        }
        JsonObject card;
        synchronized (r.store()) {
            Store s = r.store();
            String paypwd = Wallet.paypwd(s, m);
            if (paypwd == null || !paypwd.equals(r.p("member_paypwd"))) {
                return Reply.json("result", 201, "info", "交易密码错误", "datas", "");
            }
            card = card(s, m, r.p("bind_id"));
            if (card == null) {
                return Reply.json("result", 201, "info", "请先绑定银行卡", "datas", "");
            }
            BigDecimal balance = Wallet.balance(s, m);
            if (amount.compareTo(balance) > 0) {
                return Reply.json("result", 201, "info", "余额不足", "datas", "");
            }
            Wallet.setBalance(s, m, balance.subtract(amount));
            JsonObject log = Wallet.addLog(s, m, "cash_pay", 1, "余额提现", "-" + Wallet.money(amount), "");
            log.addProperty("lg_order_sn", sn("C", log));
        }
        String number = card.get("bank_card_number").getAsString();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return Reply.json("result", 200, "info", "提现申请已提交", "datas", Reply.json(
                "pdc_amount", Wallet.money(amount), "pdc_bank_name", card.get("bank_name").getAsString(),
                "bank_no_end", number.substring(number.length() - 4),
                "pdc_yj_time", day.format(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L)),
                "bank_card_type", card.get("bank_card_type").getAsString()));
    }

    private static JsonObject card(Store s, Member m, String bindId) {
        for (JsonObject c : Wallet.cards(s, m)) {
            if (c.get("bind_id").getAsString().equals(bindId)) {
                return c;
            }
        }
        return null;
    }

    private static String sn(String prefix, JsonObject log) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return prefix + f.format(new Date(Long.parseLong(log.get("lg_time").getAsString()) * 1000))
                + String.format("%03d", Integer.parseInt(log.get("lg_id").getAsString()) % 1000);
    }

    /** "yyyy-MM-dd" of a "y-M-d" day the app sends, or null for none (or one that is not a day). */
    private static String month(String time) {
        if (time == null || !time.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return null;
        }
        String[] p = time.trim().split("-");
        return String.format("%s-%02d", p[0], Integer.parseInt(p[1]));
    }

    private static String monthOf(String seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f.format(new Date(Long.parseLong(seconds) * 1000));
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
