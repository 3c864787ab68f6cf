/*
 * Part of the backend replacement (see Server): what the browse ops (companies, designs, packages, cases, the
 * decoration school, free requests) share: reading their seed sections as plain values, and paging.
 */
package stubserver.act.browse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.Req;

final class Browse {
    /** Rows in a page of the paged lists (packages, cases, school articles); the app asks for page 0, 1, 2... */
    static final int PAGE_SIZE = 5;

    private Browse() {
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int i(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static List<JsonObject> rows(Req r, String section) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray a = r.store().section(section);
        for (JsonElement e : a) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** The row of the section whose key field is the value, or null. */
    static JsonObject find(Req r, String section, String key, String value) {
        for (JsonObject o : rows(r, section)) {
            if (value != null && value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    /** The page the app asked for ("page", 0 first); a page that cannot be read is the first. */
    static <T> List<T> page(Req r, List<T> all) {
        int page;
        try {
            page = Integer.parseInt(r.p("page"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        int from = Math.max(0, page) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /**
     * Books the member's appointment for the item (key = id) and its sub-item (subKey = sub) in the section, unless
     * one is there already; true when it is new.
     */
    static boolean book(Req r, String section, String member, String key, String id, String subKey, String sub) {
        for (JsonObject a : rows(r, section)) {
            if (member.equals(s(a, "member_name")) && id.equals(s(a, key)) && sub.equals(s(a, subKey))) {
                return false;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("member_name", member);
        a.addProperty(key, id);
        a.addProperty(subKey, sub);
        add(r, section, a);
        return true;
    }

    /** Adds a row to a section (what requests add is kept in memory only). */
    static void add(Req r, String section, JsonObject row) {
        r.store().section(section).add(row);
    }
}
