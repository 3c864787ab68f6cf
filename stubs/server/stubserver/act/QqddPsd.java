/*
 * Part of the backend replacement (see Server): act=qqdd_psd, the password ops (LoginPWActivity).
 */
package stubserver.act;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;

public class QqddPsd {

    /** Change the login password: member_name, token, old_psd, new_psd. 200 done, 201 wrong old password, 400. */
    public static Object change_psd(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", 400, "info", "登录已失效，请重新登录");
        }
        String newPassword = r.p("new_psd");
        if (newPassword == null || newPassword.isEmpty()) {
            return Reply.json("result", 400, "info", "请输入新的登陆密码");
        }
        synchronized (r.store()) {
            if (!m.password.equals(r.p("old_psd"))) {
                return Reply.json("result", 201, "info", "原密码错误");
            }
            m.password = newPassword;
        }
        return Reply.json("result", 200, "info", "密码修改成功");
    }
}
