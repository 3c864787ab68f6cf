/*
 * Part of the backend replacement (see Server): act=qqdd_application, the moments (装修圈) and nearby-workers ops
 * of a logged-in member (member_name + token). The store is Moments.
 */
package stubserver.act.moments;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Member;
import stubserver.Reply;
import stubserver.Req;
import stubserver.Store;

public class QqddApplication {
    private static final String LOGIN_FIRST = "登录已失效，请重新登录";

    /** The feed of every member, with the member's own cover. */
    public static Object circle_friends_news(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", false, "info", LOGIN_FIRST, "datas", Reply.json());
        }
        return Moments.feed(r, m.name, null);
    }

    /** The posts of one member (name), with that member's cover. */
    public static Object my_circle_friends(Req r) {
        Member m = r.member();
        if (m == null) {
            return Reply.json("result", false, "info", LOGIN_FIRST, "datas", Reply.json());
        }
        if (r.store().member(r.p("name")) == null) {
            return Reply.json("result", false, "info", "该用户不存在", "datas", Reply.json());
        }
        return Moments.feed(r, m.name, r.p("name"));
    }

    /** A new cover picture for the member's moments (multipart: f_file). */
    public static Object circle_friends_head(Req r) {
        Moments.Multipart form = new Moments.Multipart(r);
        Store s = r.store();
        synchronized (s) {
            Member m = form.member(s);
            if (m == null) {
                return Reply.json("result", false, "info", LOGIN_FIRST);
            }
            List<byte[]> file = form.files.get("f_file");
            if (file == null || file.get(0).length == 0) {
                return Reply.json("result", false, "info", "请选择图片");
            }
            JsonArray headers = s.section("moments_headers");
            String name = "header_" + m.name + "_" + (headers.size() + 1);
            s.upload(Moments.PICTURES_PATH + name + ".jpg", file.get(0));
            JsonObject header = new JsonObject();
            header.addProperty("member_name", m.name);
            header.addProperty("header", Moments.PICTURES + name + ".jpg");
            headers.add(header);
            return Reply.json("result", true, "info", "设置成功");
        }
    }

    /** A new post of the member: content_text and pictures f_file[] (multipart). */
    public static Object insert_circle_friends(Req r) {
        Moments.Multipart form = new Moments.Multipart(r);
        Store s = r.store();
        synchronized (s) {
            Member m = form.member(s);
            if (m == null) {
                return Reply.json("result", false, "info", LOGIN_FIRST);
            }
            String text = form.fields.get("content_text");
            List<byte[]> files = form.files.get("f_file[]");
            if ((text == null || text.trim().isEmpty()) && files == null) {
                return Reply.json("result", false, "info", "请输入内容或选择图片");
            }
            String id = Moments.nextId(s, false);
            List<String> images = new ArrayList<>();
            if (files != null) {
                for (byte[] f : files) {
                    String name = "post_" + id + "_" + (images.size() + 1);
                    s.upload(Moments.PICTURES_PATH + name + "_360.jpg", f);
                    s.upload(Moments.PICTURES_PATH + name + "_1280.jpg", f);
                    images.add(name);
                }
            }
            JsonObject post = new JsonObject();
            post.addProperty("information_id", id);
            post.addProperty("member_name", m.name);
            post.addProperty("content_text", text == null ? "" : text.trim());
            post.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            post.add("images", Moments.array(images));
            post.add("reply", new JsonArray());
            s.section("moments_posts").add(post);
            return Reply.json("result", true, "info", "发表成功", "datas", Reply.json("information_id", id));
        }
    }

    /**
     * A comment on a post (comment_pengyouquanid), or a reply to member_name_to. Without a post id the text is
     * feedback (the feedback screen sends it here).
     */
    public static Object insert_friends_comment(Req r) {
        Store s = r.store();
        synchronized (s) {
            Member m = r.member();
            if (m == null) {
                return Reply.json("result", false, "info", LOGIN_FIRST, "datas", null);
            }
            String text = r.p("comment_content");
            if (text == null || text.trim().isEmpty()) {
                return Reply.json("result", false, "info", "内容不能为空", "datas", null);
            }
            String postId = r.p("comment_pengyouquanid");
            if (postId == null) {
                JsonObject feedback = new JsonObject();
                feedback.addProperty("member_name", m.name);
                feedback.addProperty("content", text.trim());
                s.section("feedback").add(feedback);
                return Reply.json("result", true, "info", "提交成功", "datas", Reply.json());
            }
            JsonObject post = Moments.post(s, postId);
            if (post == null) {
                return Reply.json("result", false, "info", "该动态已删除", "datas", null);
            }
            String to = r.p("member_name_to");
            JsonObject reply = new JsonObject();
            reply.addProperty("comment_id", Moments.nextId(s, true));
            reply.addProperty("comment_content", text.trim());
            reply.addProperty("comment_membername", m.name);
            reply.addProperty("comment_membername_to", to == null || to.isEmpty() ? null : to);
            reply.addProperty("comment_state", "1");
            post.getAsJsonArray("reply").add(reply);
            return Reply.json("result", true, "info", "评论成功", "datas", reply.deepCopy());
        }
    }

    /** Deletes the member's own comment (reply_id). */
    public static Object del_friends_comment(Req r) {
        Store s = r.store();
        synchronized (s) {
            Member m = r.member();
            if (m == null) {
                return Reply.json("result", false, "info", LOGIN_FIRST);
            }
            for (JsonElement e : s.section("moments_posts")) {
                JsonArray replies = e.getAsJsonObject().getAsJsonArray("reply");
                for (int i = 0; i < replies.size(); i++) {
                    JsonObject c = replies.get(i).getAsJsonObject();
                    if (Moments.str(c, "comment_id").equals(r.p("reply_id"))) {
                        if (!m.name.equals(Moments.str(c, "comment_membername"))) {
                            return Reply.json("result", false, "info", "只能删除自己的评论");
                        }
                        replies.remove(i);
                        return Reply.json("result", true, "info", "删除成功");
                    }
                }
            }
            return Reply.json("result", false, "info", "该评论不存在");
        }
    }

    /** Deletes the member's own post (id). */
    public static Object del_circle_friends(Req r) {
        Store s = r.store();
        synchronized (s) {
            Member m = r.member();
            if (m == null) {
                return Reply.json("result", false, "info", LOGIN_FIRST);
            }
            JsonObject post = Moments.post(s, r.p("id"));
            if (post == null) {
                return Reply.json("result", false, "info", "该动态不存在");
            }
            if (!m.name.equals(Moments.str(post, "member_name"))) {
                return Reply.json("result", false, "info", "只能删除自己的动态");
            }
            s.section("moments_posts").remove(post);
            return Reply.json("result", true, "info", "删除成功");
        }
    }

    /** Workers of a trade near a point. */
    public static Object nearby_people(Req r) {
        if (r.member() == null) {
            return Reply.json("result", false, "info", LOGIN_FIRST, "datas", null);
        }
        return Moments.nearby(r);
    }

    /** One worker's (name) profile: grade, intro, pictures of the worker's posts, reviews. */
    public static Object member_exhibition(Req r) {
        Store s = r.store();
        synchronized (s) {
            if (r.member() == null) {
                return Reply.json("result", false, "info", LOGIN_FIRST, "datas", null);
            }
            Member worker = s.member(r.p("name"));
            if (worker == null) {
                return Reply.json("result", false, "info", "该用户不存在", "datas", null);
            }
            JsonObject profile = Moments.profile(s, worker.name);
            List<String> small = new ArrayList<>();
            List<String> big = new ArrayList<>();
            int count = 0;
            for (JsonElement e : s.section("moments_posts")) {
                JsonObject p = e.getAsJsonObject();
                if (worker.name.equals(Moments.str(p, "member_name"))) {
                    count++;
                    for (JsonElement image : p.getAsJsonArray("images")) {
                        small.add(Moments.PICTURES + image.getAsString() + "_360.jpg");
                        big.add(Moments.PICTURES + image.getAsString() + "_1280.jpg");
                    }
                }
            }
            List<Map<String, Object>> reviews = new ArrayList<>();
            for (JsonElement e : s.section("moments_reviews")) {
                JsonObject v = e.getAsJsonObject();
                if (worker.name.equals(Moments.str(v, "member_name"))) {
                    reviews.add(Reply.json("a_store_id", Moments.str(v, "a_store_id"), "grade", Moments.str(v, "grade"),
                            "comment", Moments.str(v, "comment"), "create_time", Moments.str(v, "create_time")));
                }
            }
            return Reply.json("result", true, "info", "获取成功", "datas", Reply.json(
                    "member_name", worker.name, "work", worker.work,
                    "avgGrade", profile == null ? null : Moments.str(profile, "grade"), "count", count,
                    "member_about", profile == null ? null : Moments.str(profile, "member_about"),
                    "member_sex", profile == null ? null : Moments.str(profile, "member_sex"),
                    "order_review", reviews.isEmpty() ? null : reviews,
                    "images_360", small, "images_1280", big));
        }
    }
}
