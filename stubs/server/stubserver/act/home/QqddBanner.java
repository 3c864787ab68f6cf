/*
 * Part of the backend replacement (see Server): act=qqdd_banner, the home page's banners.
 * Seed: the "banners" section of seed/home.json ({image, bannerurl}).
 */
package stubserver.act.home;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Req;

public class QqddBanner {

    /** No op: a top-level array whose first element is the list of banners {image, bannerurl}. */
    public static Object index(Req r) {
        synchronized (r.store()) {
            JsonArray banners = new JsonArray();
            for (JsonObject b : Home.rows(r, "banners")) {
                JsonObject o = new JsonObject();
                o.addProperty("image", Home.s(b, "image"));
                o.addProperty("bannerurl", Home.s(b, "bannerurl"));
                banners.add(o);
            }
            JsonArray out = new JsonArray();
            out.add(banners);
            return out;
        }
    }
}
