/*
 * Part of the backend replacement (see Server): act=buy_dd&op=ceshiceshi, the contractors (乙方) a new work order
 * can name, as a plain array.
 */
package stubserver.act.me;

import java.util.ArrayList;
import java.util.List;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;

public class BuyDd {

    public static Object ceshiceshi(Req r) {
        List<Object> contractors = new ArrayList<>();
        synchronized (r.store()) {
            for (Member m : r.store().members()) {
                if ("1".equals(m.role)) {
                    contractors.add(Reply.json("member_name", m.name, "member_about", m.work));
                }
            }
        }
        return contractors;
    }
}
