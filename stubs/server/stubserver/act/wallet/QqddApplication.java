/*
 * Part of the backend replacement (see Server): act=qqdd_application, the login password change of the older
 * screen (QD_Change_PasswordActivity).
 */
package stubserver.act.wallet;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;

public class QqddApplication {

    /** Sets a new login password: new_password and confirm_password, 6-20 characters, the same. */
    public static Object password_modification(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", false, "info", "登录已失效，请重新登录");
        }
        String password = r.p("new_password");
        if (password == null || password.length() < 6 || password.length() > 20) {
            return Reply.json("result", false, "info", "密码长度为6-20位");
        }
        if (!password.equals(r.p("confirm_password"))) {
            return Reply.json("result", false, "info", "二次输入的密码不一致");
        }
        synchronized (r.store()) {
            m.password = password;
        }
        return Reply.json("result", true, "info", "密码修改成功");
    }
}
