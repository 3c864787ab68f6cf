/*
 * Part of the backend replacement (see Server): act=qqdd_appfujin op=nearby_pca, the three-level area list of the
 * area picker. Seed: "areas" ({area_id, area_name, parent_id}; provinces have parent_id 0) in seed/home.json.
 */
package stubserver.act.home;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Reply;
import stubserver.Req;

public class QqddAppfujin {

    /**
     * member_provinceid "0": the provinces; member_cityid "0" (or absent): the cities of member_provinceid;
     * otherwise the districts of member_cityid. datas: [{areaId, areaName}].
     */
    public static Object nearby_pca(Req r) {
        String province = r.p("member_provinceid");
        String city = r.p("member_cityid");
        String parent = Home.blank(province) || province.equals("0") ? "0"
                : Home.blank(city) || city.equals("0") ? province : city;
        synchronized (r.store()) {
            List<Map<String, Object>> areas = new ArrayList<>();
            for (JsonObject a : Home.rows(r, "areas")) {
                if (Home.s(a, "parent_id").equals(parent)) {
                    areas.add(Reply.json("areaId", Home.s(a, "area_id"), "areaName", Home.s(a, "area_name")));
                }
            }
            return Reply.json("result", true, "info", "获取成功", "datas", areas);
        }
    }
}
