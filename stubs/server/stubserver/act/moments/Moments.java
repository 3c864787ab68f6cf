/*
 * Part of the backend replacement (see Server): the moments (装修圈) and nearby-workers store of the app's
 * qqdd_application / qqdd_appfujin ops. Seed sections (seed/moments.json): moments_posts, moments_headers,
 * moments_profiles (a worker's place, area ids, review state, grade, intro), moments_reviews. Posts, comments,
 * covers and pictures the app sends are kept in memory; a picture URL names a stored upload (the server serves it
 * back as it came; a seed picture gets a drawn placeholder).
 */
package stubserver.act.moments;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;
import stubserver.Store;

public final class Moments {
    static final String PICTURES_PATH = "/data/upload/pengyouquan/";
    static final String PICTURES = "http://shop.photos.example" + PICTURES_PATH;
    static final int FEED_PAGE = 10;
    static final int NEARBY_PAGE = 10;

    private Moments() {
    }

    // ---- the feed ----

    /** One page (1-based) of posts, newest first, of every member (author null) or of one. */
    static Object feed(Req r, String viewer, String author) {
        int page = Math.max(1, intOf(r.p("curpage"), 1));
        Store s = r.store();
        synchronized (s) {
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement e : s.section("moments_posts")) {
                JsonObject p = e.getAsJsonObject();
                if (author == null || author.equals(str(p, "member_name"))) {
                    posts.add(0, p); // the last added first: posts of the same second stay newest first
                }
            }
            posts.sort((a, b) -> Long.compare(Long.parseLong(str(b, "time")), Long.parseLong(str(a, "time"))));
            List<Object> data = new ArrayList<>();
            for (int i = (page - 1) * FEED_PAGE; i < Math.min(posts.size(), page * FEED_PAGE); i++) {
                data.add(feedRow(s, posts.get(i)));
            }
            String owner = author != null ? author : viewer;
            Object header = Reply.json("header", owner == null ? "" : header(s, owner));
            if (data.isEmpty() && page > 1) {
                return Reply.json("result", true, "info", "没有更多动态了",
                        "datas", Reply.json("pengyouquan_header", header, "pengyouquan_data", null));
            }
            return Reply.json("result", true, "info", "获取成功",
                    "datas", Reply.json("pengyouquan_header", header, "pengyouquan_data", data));
        }
    }

    private static Map<String, Object> feedRow(Store s, JsonObject p) {
        List<String> small = new ArrayList<>();
        List<String> big = new ArrayList<>();
        for (JsonElement image : p.getAsJsonArray("images")) {
            small.add(PICTURES + image.getAsString() + "_360.jpg");
            big.add(PICTURES + image.getAsString() + "_1280.jpg");
        }
        JsonObject profile = profile(s, str(p, "member_name"));
        return Reply.json("information_id", str(p, "information_id"), "member_name", str(p, "member_name"),
                "nickName", profile == null ? null : str(profile, "nickName"), "member_avatar", null,
                "content_text", str(p, "content_text"), "time", str(p, "time"),
                "images_360", small, "images_1280", big, "reply", p.getAsJsonArray("reply").deepCopy());
    }

    static String header(Store s, String member) {
        String url = "";
        for (JsonElement e : s.section("moments_headers")) {
            if (member.equals(str(e.getAsJsonObject(), "member_name"))) {
                url = str(e.getAsJsonObject(), "header");
            }
        }
        return url;
    }

    static JsonObject post(Store s, String id) {
        for (JsonElement e : s.section("moments_posts")) {
            if (e.getAsJsonObject().get("information_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The next free id of the field over the posts (or over their comments). */
    static String nextId(Store s, boolean comment) {
        long max = 0;
        for (JsonElement e : s.section("moments_posts")) {
            JsonObject p = e.getAsJsonObject();
            if (comment) {
                for (JsonElement c : p.getAsJsonArray("reply")) {
                    max = Math.max(max, Long.parseLong(str(c.getAsJsonObject(), "comment_id")));
                }
            } else {
                max = Math.max(max, Long.parseLong(str(p, "information_id")));
            }
        }
        return String.valueOf(max + 1);
    }

    // ---- nearby workers ----

    /** Workers of the trade within distance km of the point, nearest first, one page (0-based) of them. */
    static Object nearby(Req r) {
        double lat = doubleOf(r.p("latitude"));
        double lng = doubleOf(r.p("longitude"));
        double distance = doubleOf(r.p("distance"));
        int page = Math.max(0, intOf(r.p("page"), 0));
        String work = r.p("work");
        Store s = r.store();
        synchronized (s) {
            List<Object[]> found = new ArrayList<>();
            for (JsonElement e : s.section("moments_profiles")) {
                JsonObject p = e.getAsJsonObject();
                Member m = s.member(str(p, "member_name"));
                if (m == null || !"1".equals(m.role) || work == null || !work.equals(m.work)
                        || !sameArea(r, p, "member_provinceid", "provinceid")
                        || !sameArea(r, p, "member_cityid", "cityid")
                        || !sameArea(r, p, "member_areaid", "areaid")) {
                    continue;
                }
                double km = km(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
                if (km <= distance) {
                    found.add(new Object[]{km, p});
                }
            }
            found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
            List<Object> data = new ArrayList<>();
            for (int i = page * NEARBY_PAGE; i < Math.min(found.size(), (page + 1) * NEARBY_PAGE); i++) {
                JsonObject p = (JsonObject) found.get(i)[1];
                data.add(Reply.json("member_name", str(p, "member_name"), "nickName", str(p, "nickName"),
                        "member_avatar", null, "examine", str(p, "examine"), "grade", str(p, "grade"),
                        "member_about", str(p, "member_about"),
                        "distance", String.format("%.2f", (Double) found.get(i)[0])));
            }
            return Reply.json("result", true, "info", data.isEmpty() ? "附近暂无该工种的师傅" : "获取成功", "datas", data);
        }
    }

    private static boolean sameArea(Req r, JsonObject profile, String param, String field) {
        String wanted = r.p(param);
        return wanted == null || wanted.isEmpty() || "null".equals(wanted) || wanted.equals(str(profile, field));
    }

    public static JsonObject profile(Store s, String member) {
        for (JsonElement e : s.section("moments_profiles")) {
            if (e.getAsJsonObject().get("member_name").getAsString().equals(member)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- multipart bodies (uploads) ----

    /** A multipart/form-data body: its text fields, and its file parts (name -> list of contents). */
    static final class Multipart {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, List<byte[]>> files = new LinkedHashMap<>();

        Multipart(Req r) {
            String type = r.contentType == null ? "" : r.contentType;
            int b = type.indexOf("boundary=");
            if (b < 0) {
                fields.putAll(r.params);
                return;
            }
            byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            byte[] body = r.body;
            int at = indexOf(body, boundary, 0);
            while (at >= 0) {
                int start = at + boundary.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2;
                int next = indexOf(body, boundary, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                String name = attr(head, "name");
                if (head.contains("filename=")) {
                    files.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        /** The member these fields name, with the right token, or null. */
        Member member(Store s) {
            Member m = s.member(fields.get("member_name"));
            return m != null && m.key != null && m.key.equals(fields.get("token")) ? m : null;
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(key + "=\"");
            return i < 0 ? null : head.substring(i + key.length() + 2, head.indexOf('"', i + key.length() + 2));
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = from; i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    // ---- small helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e instanceof JsonNull ? null : e.getAsString();
    }

    static JsonArray array(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    private static int intOf(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static double doubleOf(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
