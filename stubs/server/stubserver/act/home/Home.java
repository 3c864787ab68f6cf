/*
 * Part of the backend replacement (see Server): helpers of the home area's acts (stubserver.act.home).
 */
package stubserver.act.home;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Req;

final class Home {
    private Home() {
    }

    /** The rows of a seed array section, as objects. */
    static List<JsonObject> rows(Req r, String section) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : r.store().section(section)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** A value as text ("" when absent or null). */
    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean blank(String s) {
        return s == null || s.isEmpty();
    }
}
