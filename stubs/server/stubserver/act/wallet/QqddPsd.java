/*
 * Part of the backend replacement (see Server): act=qqdd_psd, the trade password ops (wallet screens). The SMS
 * code goes to the member's phone (its account) and is written to the server's log.
 */
package stubserver.act.wallet;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;

public class QqddPsd {

    /** Whether the member has a trade password: result 200, code 1 yes, 2 no. */
    public static Object is_havepay(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", 400, "code", 0, "info", "登录已失效，请重新登录");
        }
        synchronized (r.store()) {
            return Reply.json("result", 200, "code", Wallet.paypwd(r.store(), m) == null ? 2 : 1, "info", "");
        }
    }

    /** Sends an SMS code to the member's phone (to set or reset the trade password). */
    public static Object send_code(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", 400, "info", "登录已失效，请重新登录");
        }
        synchronized (r.store()) {
            Wallet.sendCode(r.store(), m, m.name);
        }
        return Reply.json("result", 200, "info", "验证码已发送");
    }

    /** Checks the SMS code last sent for the member (it stays valid for the step that follows). */
    public static Object check_code(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", 400, "info", "登录已失效，请重新登录");
        }
        synchronized (r.store()) {
            if (!Wallet.checkCode(r.store(), m, r.p("code"), false)) {
                return Reply.json("result", 201, "info", "验证码错误");
            }
        }
        return Reply.json("result", 200, "info", "验证成功");
    }

    /**
     * Sets the trade password (six digits) with the SMS code: the first time, a change or a reset. The first time
     * it may also come without a code (the recharge and withdraw screens go straight to the password screens).
     */
    public static Object set_paypwd(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", 400, "info", "登录已失效，请重新登录");
        }
        String paypwd = r.p("paypwd");
        if (paypwd == null || !paypwd.matches("\\d{6}")) {
            return Reply.json("result", 201, "info", "交易密码为6位数字");
        }
        synchronized (r.store()) {
            boolean first = Wallet.paypwd(r.store(), m) == null && (r.p("code") == null || r.p("code").isEmpty());
            if (!first && !Wallet.checkCode(r.store(), m, r.p("code"), true)) {
                return Reply.json("result", 201, "info", "验证码错误");
            }
            Wallet.account(r.store(), m).addProperty("paypwd", paypwd);
        }
        return Reply.json("result", 200, "info", "交易密码设置成功");
    }

    /** Checks the trade password: result 200, code 1 right, 2 wrong (or none set). */
    public static Object check_paypwd(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", 400, "code", 0, "info", "登录已失效，请重新登录");
        }
        synchronized (r.store()) {
            String paypwd = Wallet.paypwd(r.store(), m);
            boolean right = paypwd != null && paypwd.equals(r.p("member_paypwd"));
            return Reply.json("result", 200, "code", right ? 1 : 2, "info", right ? "密码正确" : "交易密码错误");
        }
    }
}
