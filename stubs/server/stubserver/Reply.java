/*
 * Part of the backend replacement (see Server): a raw answer (status, content type, bytes), and Reply.json to build
 * an ordered JSON object for an endpoint to return.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Reply {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** An ordered JSON object: json("result", true, "info", "...", "datas", otherMapOrObject). */
    public static Map<String, Object> json(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** JSON text as it is. */
    public static Reply text(String json) {
        return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply png(byte[] png) {
        return new Reply(200, "image/png", png);
    }

    /** Another status, with a JSON body (anything Gson writes). */
    public static Reply status(int status, Object json) {
        return new Reply(status, "application/json; charset=utf-8",
                Server.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }
}
