/*
 * Part of the backend replacement (see Server): act=qqdd_appfujin, what a guest (no login) sees of the moments and
 * of the nearby workers. The store is Moments.
 */
package stubserver.act.moments;

import stubserver.Req;

public class QqddAppfujin {

    /** Nearby workers of a trade (act=qqdd_appfujin with no op). */
    public static Object index(Req r) {
        return Moments.nearby(r);
    }

    /** The feed of every member, without a cover. */
    public static Object circle_friends_news(Req r) {
        return Moments.feed(r, null, null);
    }
}
