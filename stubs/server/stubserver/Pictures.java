/*
 * Part of the backend replacement (see Server): draws the pictures it serves, with plain shapes (no fonts needed):
 * a captcha code as seven-segment digits, and a solid placeholder for an image path it has no file for.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public class Pictures {
    //                             0     1     2     3     4     5     6     7     8     9   (bits: a b c d e f g)
    private static final int[] SEGMENTS = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};

    static {
        System.setProperty("java.awt.headless", "true");
    }

    public static byte[] captcha(String code) throws IOException {
        int w = 16 + 24 * code.length();
        BufferedImage img = new BufferedImage(w, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, w, 44);
        g.setColor(new Color(0xCCCCCC));
        g.drawLine(0, 30, w, 12);
        g.setColor(new Color(0x1A4D8F));
        for (int i = 0; i < code.length(); i++) {
            digit(g, 10 + 24 * i, 7, code.charAt(i) - '0');
        }
        g.dispose();
        return encode(img);
    }

    private static void digit(Graphics2D g, int x, int y, int d) {
        int s = SEGMENTS[d], t = 4, w = 16, h = 15;
        if ((s & 0x40) != 0) g.fillRect(x, y, w, t);                   // a
        if ((s & 0x20) != 0) g.fillRect(x + w - t, y, t, h);           // b
        if ((s & 0x10) != 0) g.fillRect(x + w - t, y + h, t, h);       // c
        if ((s & 0x08) != 0) g.fillRect(x, y + 2 * h - t, w, t);       // d
        if ((s & 0x04) != 0) g.fillRect(x, y + h, t, h);               // e
        if ((s & 0x02) != 0) g.fillRect(x, y, t, h);                   // f
        if ((s & 0x01) != 0) g.fillRect(x, y + h - t / 2, w, t);       // g
    }

    public static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x808080 | (path.hashCode() & 0x7F7F7F)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return encode(img);
    }

    private static byte[] encode(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
