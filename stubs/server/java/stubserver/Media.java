/*
 * Stand-in for the app's server: the media hosts and the image work. Uploaded avatars are served
 * back under their path; any other image path gets a small placeholder PNG drawn here; a video
 * path gets a small byte file whose header X-Duration (ms) gives the lesson's length; an .apk path
 * gets a small package. It also draws the certificate and compares two face images.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static stubserver.Store.i;
import static stubserver.Store.s;

class Media {

    private final Store st;

    Media(Store st) {
        this.st = st;
    }

    /** A GET of a path no route knows: an upload, a placeholder image, a video or the APK; null otherwise. */
    StubServer.Raw file(String path) throws IOException {
        String rel = path.startsWith("/") ? path.substring(1) : path;
        String low = rel.toLowerCase(Locale.ROOT);
        byte[] upload;
        synchronized (st) {
            upload = st.files.get(rel);
        }
        if (upload != null) {
            return new StubServer.Raw(200, upload[0] == (byte) 0x89 ? "image/png" : "image/jpeg", upload);
        }
        if (low.matches(".*\\.(png|jpg|jpeg|gif|webp|bmp)")) {
            return new StubServer.Raw(200, "image/png", placeholder(rel));
        }
        if (low.matches(".*\\.(mp4|flv|mov|m3u8)")) {
            return video(rel);
        }
        if (low.endsWith(".apk")) {
            return new StubServer.Raw(200, "application/vnd.android.package-archive", apk(rel));
        }
        return null;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** 96x72, a light ground with one rounded block in a colour taken from the path. */
    static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 96, 72);
        g.setColor(Color.getHSBColor((path.hashCode() & 0xFFFF) / 65536f, 0.55f, 0.8f));
        g.fillRoundRect(16, 12, 64, 48, 12, 12);
        g.dispose();
        return png(img);
    }

    /** video/<lesson id>.mp4 has that lesson's length; other videos the default length in settings. */
    private StubServer.Raw video(String rel) {
        long ms;
        synchronized (st) {
            ms = i(st.settings(), "videoDefaultMs");
            String name = rel.substring(rel.lastIndexOf('/') + 1);
            try {
                JsonObject[] lc = st.lesson(Integer.parseInt(name.substring(0, name.indexOf('.'))));
                if (lc != null && rel.equals(st.videoPath(lc[0]))) {
                    ms = i(lc[0], "i_duration");
                }
            } catch (NumberFormatException e) {
                // not a lesson video: the default length
            }
        }
        byte[] head = ("STUB-VIDEO " + rel + " " + ms + "ms\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[(int) Math.max(head.length, ms / 10)];
        System.arraycopy(head, 0, body, 0, head.length);
        for (int k = head.length; k < body.length; k++) {
            body[k] = (byte) (k * 31);
        }
        StubServer.Raw raw = new StubServer.Raw(200, "video/mp4", body);
        raw.headers.put("X-Duration", String.valueOf(ms));
        raw.headers.put("Accept-Ranges", "bytes");
        return raw;
    }

    /** A small zip naming the version it stands for. */
    private byte[] apk(String rel) throws IOException {
        String text;
        synchronized (st) {
            JsonObject v = st.first("versions", "apk", rel);
            text = v == null ? rel : s(v, "versionName") + " (" + s(v, "versionCode") + ")";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** The certificate: a framed card with the holder, the class, the hours and the date. */
    byte[] certificate(String name, String idNumber, int tid, int hours) throws IOException {
        BufferedImage img = new BufferedImage(600, 420, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xFFF8E7));
        g.fillRect(0, 0, 600, 420);
        g.setColor(new Color(0xB8860B));
        g.setStroke(new BasicStroke(8));
        g.drawRect(16, 16, 568, 388);
        g.setColor(new Color(0x5A3E00));
        g.setFont(new Font(Font.SERIF, Font.BOLD, 40));
        g.drawString("CERTIFICATE", 160, 100);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
        int y = 170;
        if (g.getFont().canDisplayUpTo(name) == -1) {
            g.drawString(name, 60, y);
            y += 40;
        }
        g.drawString("ID: " + idNumber, 60, y);
        g.drawString("Training class No. " + tid + ", " + hours + " class hours completed", 60, y + 40);
        g.drawString("Date: " + LocalDate.now(), 60, y + 80);
        g.fillOval(460, 280, 80, 80);
        g.dispose();
        return png(img);
    }

    static BufferedImage decode(byte[] data) {
        try {
            return data.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            return null;
        }
    }

    static BufferedImage decode(String b64) {
        try {
            return decode(Base64.getMimeDecoder().decode(b64));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The image shrunk to 32x32 grey levels. */
    private static double[] grey(BufferedImage img) {
        double[] v = new double[32 * 32];
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                int rgb = img.getRGB(x * img.getWidth() / 32, y * img.getHeight() / 32);
                v[y * 32 + x] = 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
            }
        }
        return v;
    }

    /**
     * 0..100 from the correlation of the two images' 32x32 grey levels (flat images: from the mean
     * difference); -1 when either is not an image.
     */
    static int similarity(String b64a, String b64b) {
        BufferedImage a = decode(b64a);
        BufferedImage b = decode(b64b);
        if (a == null || b == null) {
            return -1;
        }
        double[] x = grey(a);
        double[] y = grey(b);
        double mx = 0;
        double my = 0;
        for (int k = 0; k < x.length; k++) {
            mx += x[k] / x.length;
            my += y[k] / y.length;
        }
        double sxy = 0;
        double sxx = 0;
        double syy = 0;
        double diff = 0;
        for (int k = 0; k < x.length; k++) {
            sxy += (x[k] - mx) * (y[k] - my);
            sxx += (x[k] - mx) * (x[k] - mx);
            syy += (y[k] - my) * (y[k] - my);
            diff += Math.abs(x[k] - y[k]) / x.length;
        }
        if (sxx < 1e-6 || syy < 1e-6) {
            return (int) Math.round(100 - diff * 100 / 255);
        }
        return (int) Math.round(Math.max(0, sxy / Math.sqrt(sxx * syy)) * 100);
    }
}
