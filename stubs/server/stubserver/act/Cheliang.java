/*
 * Part of the backend replacement (see Server): act=cheliang, posted by two areas with different ids: the free
 * requests, id 1 免费报价, 2 免费量房设计, 3 我要装修 (stubserver.act.browse.Cheliang), and the project decoration
 * application, id 4 工程装修 (stubserver.act.me.Cheliang). Both answer the same ops, so this class, tried first,
 * hands each request to its own.
 */
package stubserver.act;

import stubserver.Req;

public class Cheliang {

    public static Object index(Req r) {
        return free(r) ? stubserver.act.browse.Cheliang.index(r) : stubserver.act.me.Cheliang.index(r);
    }

    public static Object cheliang(Req r) {
        return free(r) ? stubserver.act.browse.Cheliang.cheliang(r) : stubserver.act.me.Cheliang.cheliang(r);
    }

    private static boolean free(Req r) {
        String id = r.p("id");
        return "1".equals(id) || "2".equals(id) || "3".equals(id);
    }
}
