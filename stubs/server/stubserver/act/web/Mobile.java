/*
 * Part of the backend replacement (see Server): the pages /mobile/<name> that are no file (Server answers them as
 * act=mobile op=<name>): zxfh, the 0元装修 campaign page.
 */
package stubserver.act.web;

import stubserver.Member;
import stubserver.Req;

public class Mobile {

    public static Object zxfh(Req r) {
        Member m = r.member();
        if (m == null) {
            return Pages.notLoggedIn("0元装修活动");
        }
        return Pages.page("0元装修活动", Pages.who(m));
    }
}
