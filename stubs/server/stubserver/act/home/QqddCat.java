/*
 * Part of the backend replacement (see Server): act=qqdd_cat, the case pictures of the old home page and their
 * filters. Seed: "case_cats" ({cat_id, cat_name, cat_name_en, parent_id}; parents 1 类型, 2 城市, 3 风格 have
 * parent_id 0) and "case_pictures" ({id, image, leixing, chengshi, fengge}: the cat_id of each filter; the id is
 * that of a case in "web_cases", which the case page shows) in seed/home.json; "home_lists".case_page is the page size.
 */
package stubserver.act.home;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Req;

public class QqddCat {

    /** [parents, {"1": [types], "2": [cities], "3": [styles]}]; each {cat_id, subordinate, cat_name_en, parent_id, cat_name}. */
    public static Object catType(Req r) {
        synchronized (r.store()) {
            JsonArray parents = new JsonArray();
            JsonObject children = new JsonObject();
            for (JsonObject c : Home.rows(r, "case_cats")) {
                if (Home.s(c, "parent_id").equals("0")) {
                    parents.add(cat(r, c));
                    children.add(Home.s(c, "cat_id"), new JsonArray());
                }
            }
            for (JsonObject c : Home.rows(r, "case_cats")) {
                JsonArray list = children.getAsJsonArray(Home.s(c, "parent_id"));
                if (list != null) {
                    list.add(cat(r, c));
                }
            }
            JsonArray out = new JsonArray();
            out.add(parents);
            out.add(children);
            return out;
        }
    }

    /**
     * The app's case list (act=qqdd_cat without op, carrying page; the web area's QqddCat.index hands it here):
     * [pictures {id, image}] of page `page` (from 0), narrowed by the query's leixing, chengshi and fengge (cat ids)
     * when given; a page past the end is empty. Each picture's id is a case of the "web_cases" section.
     */
    public static Object list(Req r) {
        synchronized (r.store()) {
            int size = r.store().seed("home_lists").getAsJsonObject().get("case_page").getAsInt();
            int page = Home.blank(r.p("page")) ? 0 : Integer.parseInt(r.p("page"));
            JsonArray pictures = new JsonArray();
            int n = 0;
            for (JsonObject p : Home.rows(r, "case_pictures")) {
                if (matches(r, p, "leixing") && matches(r, p, "chengshi") && matches(r, p, "fengge")) {
                    if (n >= page * size && n < (page + 1) * size) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", Home.s(p, "id"));
                        o.addProperty("image", Home.s(p, "image"));
                        pictures.add(o);
                    }
                    n++;
                }
            }
            JsonArray out = new JsonArray();
            out.add(pictures);
            return out;
        }
    }

    private static boolean matches(Req r, JsonObject picture, String filter) {
        return Home.blank(r.p(filter)) || r.p(filter).equals(Home.s(picture, filter));
    }

    // a category as the app reads it; subordinate lists the children's ids in PHP's serialized form
    private static JsonObject cat(Req r, JsonObject c) {
        StringBuilder sub = new StringBuilder();
        int count = 0;
        for (JsonObject child : Home.rows(r, "case_cats")) {
            if (Home.s(child, "parent_id").equals(Home.s(c, "cat_id"))) {
                String id = Home.s(child, "cat_id");
                sub.append("i:").append(count++).append(";s:").append(id.length()).append(":\"").append(id).append("\";");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("cat_id", Home.s(c, "cat_id"));
        o.addProperty("subordinate", "a:" + count + ":{" + sub + "}");
        o.addProperty("cat_name_en", Home.s(c, "cat_name_en"));
        o.addProperty("parent_id", Home.s(c, "parent_id"));
        o.addProperty("cat_name", Home.s(c, "cat_name"));
        return o;
    }
}
