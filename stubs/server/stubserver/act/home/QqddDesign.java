/*
 * Part of the backend replacement (see Server): act=qqdd_design op=index, the home page's package and school lists.
 * Reads the "packages", "xuetang_articles" and "xuetang_categories" sections (the browse area's seed) and the
 * "home_lists" object of seed/home.json (how many of each the home page shows).
 */
package stubserver.act.home;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Reply;
import stubserver.Req;

public class QqddDesign {

    /** The first packages {package_id, image, title, prices, type, count} and articles {id, image, title, type_name, introduction}. */
    public static Object index(Req r) {
        synchronized (r.store()) {
            JsonObject sizes = r.store().seed("home_lists").getAsJsonObject();
            List<Map<String, Object>> packages = new ArrayList<>();
            for (JsonObject p : Home.rows(r, "packages")) {
                if (packages.size() == sizes.get("packages").getAsInt()) {
                    break;
                }
                packages.add(Reply.json("package_id", Home.s(p, "package_id"), "image", Home.s(p, "image"),
                        "title", Home.s(p, "title"), "prices", Home.s(p, "price") + "元/㎡",
                        "type", Home.s(p, "type"), "count", Home.s(p, "count") + "人预约"));
            }
            List<Map<String, Object>> articles = new ArrayList<>();
            for (JsonObject a : Home.rows(r, "xuetang_articles")) {
                if (articles.size() == sizes.get("articles").getAsInt()) {
                    break;
                }
                articles.add(Reply.json("id", Home.s(a, "id"), "image", Home.s(a, "image"), "title", Home.s(a, "title"),
                        "type_name", category(r, Home.s(a, "cat_id")), "introduction", Home.s(a, "introduction")));
            }
            return Reply.json("result", 200, "info", "获取成功",
                    "datas", Reply.json("package_list", packages, "xt_list", articles));
        }
    }

    // the name of a school category: the child {cat_id, cat_name} of one of the categories
    private static String category(Req r, String catId) {
        for (JsonObject c : Home.rows(r, "xuetang_categories")) {
            for (JsonElement e : c.getAsJsonArray("child")) {
                if (Home.s(e.getAsJsonObject(), "cat_id").equals(catId)) {
                    return Home.s(e.getAsJsonObject(), "cat_name");
                }
            }
        }
        return "";
    }
}
