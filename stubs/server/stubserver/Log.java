/*
 * Part of the backend replacement (see Server): its log. What the real backend would send to a person (SMS codes)
 * or show in a picture (captcha codes) is written here as a line that person reads, on stdout and appended to
 * target/stub-server.log (or the file the system property stubserver.log names), e.g.
 *   2024-05-01 10:00:00 SMS to 13800000000: 123456
 *   2024-05-01 10:00:00 Captcha 5f3a9c01: 4821
 */
package stubserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
    public static final File FILE = new File(System.getProperty("stubserver.log", "target/stub-server.log"));

    /** A line for the person using the app (SMS and captcha codes). */
    public static synchronized void line(String text) {
        String line = now() + " " + text;
        System.out.println(line);
        append(line);
    }

    public static void sms(String phone, String code) {
        line("SMS to " + phone + ": " + code);
    }

    public static void captcha(String key, String code) {
        line("Captcha " + key + ": " + code);
    }

    /** One line a request, in the file only. */
    static synchronized void request(String text) {
        append(now() + "   " + text);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void append(String line) {
        File dir = FILE.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(FILE, true), StandardCharsets.UTF_8)) {
            w.write(line + "\n");
        } catch (IOException e) {
            System.out.println("stub server: cannot write " + FILE + ": " + e);
        }
    }
}
