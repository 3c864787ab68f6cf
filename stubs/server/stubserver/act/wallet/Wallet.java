/*
 * Part of the backend replacement (see Server): the wallet's store, kept in the seed sections of seed/wallet.json
 * (wallet_accounts: balance and trade password a member, wallet_cards: bound bank cards, wallet_log: the balance
 * records, wallet_banks: the card number prefixes the server knows) plus wallet_codes (the SMS code last sent for
 * a member, by qqdd_psd/send_code or qqddpay/sendCode). Callers hold the store's lock.
 */
package stubserver.act.wallet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import stubserver.Member;
import stubserver.Store;

final class Wallet {
    private Wallet() {
    }

    /** The member's account (a new empty one the first time). */
    static JsonObject account(Store s, Member m) {
        for (JsonObject a : of(s.section("wallet_accounts"), m)) {
            return a;
        }
        JsonObject a = new JsonObject();
        a.addProperty("member", m.name);
        a.addProperty("available_predeposit", "0.00");
        a.add("paypwd", JsonNull.INSTANCE);
        s.section("wallet_accounts").add(a);
        return a;
    }

    static String paypwd(Store s, Member m) {
        JsonElement p = account(s, m).get("paypwd");
        return p == null || p.isJsonNull() ? null : p.getAsString();
    }

    static BigDecimal balance(Store s, Member m) {
        return new BigDecimal(account(s, m).get("available_predeposit").getAsString());
    }

    static void setBalance(Store s, Member m, BigDecimal b) {
        account(s, m).addProperty("available_predeposit", money(b));
    }

    static List<JsonObject> cards(Store s, Member m) {
        return of(s.section("wallet_cards"), m);
    }

    static List<JsonObject> log(Store s, Member m) {
        return of(s.section("wallet_log"), m);
    }

    /** A new balance record, newest; returns it. */
    static JsonObject addLog(Store s, Member m, String type, int status, String desc, String amount, String sn) {
        int id = 0;
        for (JsonElement e : s.section("wallet_log")) {
            id = Math.max(id, Integer.parseInt(e.getAsJsonObject().get("lg_id").getAsString()));
        }
        JsonObject l = new JsonObject();
        l.addProperty("member", m.name);
        l.addProperty("lg_id", String.valueOf(id + 1));
        l.addProperty("type", type);
        l.addProperty("lg_pay_status", status);
        l.addProperty("lg_time", String.valueOf(System.currentTimeMillis() / 1000));
        l.addProperty("lg_desc", desc);
        l.addProperty("lg_amount", amount);
        l.addProperty("lg_order_sn", sn);
        s.section("wallet_log").add(l);
        return l;
    }

    /** The bank a card number belongs to by its prefix, or null. */
    static JsonObject bank(Store s, String cardNumber) {
        for (JsonElement e : s.section("wallet_banks")) {
            if (cardNumber != null && cardNumber.startsWith(e.getAsJsonObject().get("prefix").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Sends (logs) an SMS code to the phone and keeps it as the member's code, replacing the one before. */
    static void sendCode(Store s, Member m, String phone) {
        String code = s.sendSms(phone);
        for (JsonObject c : of(s.section("wallet_codes"), m)) {
            c.addProperty("code", code);
            return;
        }
        JsonObject c = new JsonObject();
        c.addProperty("member", m.name);
        c.addProperty("code", code);
        s.section("wallet_codes").add(c);
    }

    /** Whether the code is the member's last one; used = true spends it. */
    static boolean checkCode(Store s, Member m, String code, boolean use) {
        JsonArray codes = s.section("wallet_codes");
        for (JsonObject c : of(codes, m)) {
            if (code != null && !code.isEmpty() && code.equals(c.get("code").getAsString())) {
                if (use) {
                    codes.remove(c);
                }
                return true;
            }
        }
        return false;
    }

    /** A positive sum with at most two decimals, or null. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal a = new BigDecimal(text.trim());
            return a.signum() > 0 && a.scale() <= 2 ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static List<JsonObject> of(JsonArray all, Member m) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : all) {
            if (m.name.equals(e.getAsJsonObject().get("member").getAsString())) {
                mine.add(e.getAsJsonObject());
            }
        }
        return mine;
    }
}
