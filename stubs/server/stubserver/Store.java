/*
 * Part of the backend replacement (see Server): its store, one a server. It starts from the seed files,
 * every stubs/server/stubserver/seed/*.json (read in name order; the folder can be changed with the system property
 * stubserver.dir): each is a JSON object of sections; an array section found in several files is joined, an
 * object section merged. An area adds its own file (seed/<area>.json) with its own sections and reads them with
 * section(name); the "members" section is read into Member objects. What requests add is kept in memory only.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {
    static final File DIR = new File(System.getProperty("stubserver.dir", "stubs/server/stubserver"));

    static volatile Store current;

    private final JsonObject seed = new JsonObject();
    private final List<Member> members = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> captchaCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new SecureRandom();

    Store() throws IOException {
        File[] files = new File(DIR, "seed").listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            throw new IOException("no seed folder " + new File(DIR, "seed").getAbsolutePath()
                    + " (start from the project folder or set -Dstubserver.dir)");
        }
        Arrays.sort(files);
        for (File f : files) {
            try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                    JsonElement old = seed.get(e.getKey());
                    if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
                        old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                    } else if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                        for (Map.Entry<String, JsonElement> inner : e.getValue().getAsJsonObject().entrySet()) {
                            old.getAsJsonObject().add(inner.getKey(), inner.getValue());
                        }
                    } else {
                        seed.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        JsonElement list = seed.remove("members");
        if (list != null) {
            for (JsonElement m : list.getAsJsonArray()) {
                members.add(Server.GSON.fromJson(m, Member.class));
            }
        }
    }

    /** The store of the server started last in this class loader. */
    public static Store current() {
        return current;
    }

    /**
     * A member of the current store as plain values (id, name, password, role, work, truename, key), or null: for
     * stand-ins outside the test sources (the IM stand-in), which call it by reflection.
     */
    public static Map<String, Object> memberInfo(String account) {
        Store s = current;
        Member m = s == null ? null : s.member(account);
        if (m == null) {
            return null;
        }
        synchronized (s) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", m.id);
            info.put("name", m.name);
            info.put("password", m.password);
            info.put("role", m.role);
            info.put("work", m.work);
            info.put("truename", m.truename);
            info.put("key", m.key);
            return info;
        }
    }

    // ---- members ----

    public synchronized Member member(String name) {
        for (Member m : members) {
            if (m.name.equals(name)) {
                return m;
            }
        }
        return null;
    }

    public synchronized List<Member> members() {
        return new ArrayList<>(members);
    }

    public synchronized Member addMember(String name, String password, String role, String work) {
        Member m = new Member();
        for (Member other : members) {
            m.id = Math.max(m.id, other.id);
        }
        m.id++;
        m.name = name;
        m.password = password;
        m.role = role;
        m.work = work;
        members.add(m);
        return m;
    }

    /** The member's token, made now if it has none yet. */
    public synchronized String key(Member m) {
        if (m.key == null) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                b.append(Integer.toHexString(random.nextInt(16)));
            }
            m.key = b.toString();
        }
        return m.key;
    }

    // ---- other areas' seed sections ----

    /** The array section of that name from the seed files (an empty one, kept, when none has it). */
    public synchronized JsonArray section(String name) {
        JsonElement e = seed.get(name);
        if (e == null) {
            e = new JsonArray();
            seed.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** Any other seed section (an object, a string...), or null. */
    public synchronized JsonElement seed(String name) {
        return seed.get(name);
    }

    // ---- pictures the app uploaded: served back at their path as they came ----

    public synchronized void upload(String path, byte[] picture) {
        uploads.put(path, picture);
    }

    /** The picture uploaded for that path, or null. */
    public synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    // ---- SMS and captcha codes: written to the log, where the user reads them ----

    /** Sends (logs) a new 6-digit SMS code to the phone; it replaces the one sent before. */
    public synchronized String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        Log.sms(phone, code);
        return code;
    }

    /** Whether the code is the last one sent to the phone; a right code is used up. */
    public synchronized boolean useSms(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** A new captcha key (its code is drawn when its picture is fetched). */
    public synchronized String newCaptcha() {
        String key = Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt());
        captchaCodes.put(key, null);
        return key;
    }

    /** Draws a new 4-digit code for a known key (logged), or null for an unknown key. */
    public synchronized String drawCaptcha(String key) {
        if (key == null || !captchaCodes.containsKey(key)) {
            return null;
        }
        String code = String.format("%04d", random.nextInt(10000));
        captchaCodes.put(key, code);
        Log.captcha(key, code);
        return code;
    }

    /** Whether the typed text is the code last drawn for the key. */
    public synchronized boolean checkCaptcha(String key, String typed) {
        String code = key == null ? null : captchaCodes.get(key);
        return code != null && code.equals(typed);
    }
}
