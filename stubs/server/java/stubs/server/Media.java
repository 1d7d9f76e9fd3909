// Stand-in server, media: stands in for the media host http://ice.media.example (ad files, widget
// icons, offer and news images under /media/, quick info pages under /quickinfo/). A media name is
// known when a data file names it: image names are answered with a generated picture (a solid colour
// with the name as text), video names with the tiny data/video.mp4; unknown names get 404.
package stubs.server;

import static stubs.server.StandInServer.list;
import static stubs.server.StandInServer.map;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import stubs.server.StandInServer.Reply;

final class Media {

    private static final Set<String> KNOWN = new HashSet<>();

    private Media() {
    }

    /** Collects every media name the JSON data files mention. */
    static void load() {
        try (Stream<Path> files = Files.list(StandInServer.DATA)) {
            files.map(f -> f.getFileName().toString()).filter(f -> f.endsWith(".json"))
                    .forEach(f -> collect(StandInServer.data(f)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void collect(Object value) {
        if (value instanceof Map) {
            map(value).values().forEach(Media::collect);
        } else if (value instanceof java.util.List) {
            list(value).forEach(Media::collect);
        } else if (value instanceof String && type((String) value) != null && !((String) value).contains(" ")) {
            KNOWN.add(((String) value).substring(((String) value).lastIndexOf('/') + 1));
        }
    }

    /** The content type of a media name, or null when it is not one. */
    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        return null;
    }

    static Reply answer(String path) {
        try {
            if (path.startsWith("/media/")) {
                String name = path.substring("/media/".length());
                if (!KNOWN.contains(name)) {
                    return Reply.notFound();
                }
                if (type(name).startsWith("video/")) {
                    return new Reply(200, "video/mp4", Files.readAllBytes(StandInServer.DATA.resolve("video.mp4")));
                }
                return image(name.substring(0, name.lastIndexOf('.')), name.substring(name.lastIndexOf('.') + 1));
            }
            if (path.matches("/quickinfo/[a-z0-9_]+\\.html") && Files.exists(StandInServer.DATA.resolve(path.substring(1)))) {
                return Reply.of("text/html; charset=UTF-8", StandInServer.read(path.substring(1)));
            }
            return Reply.notFound();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A 320x180 picture in the given format (png, jpg, jpeg, gif): a colour from the text, and the text. */
    static Reply image(String text, String format) {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((text.hashCode() & 0xff) / 255f, 0.55f, 0.75f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        try {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
            FontMetrics m = g.getFontMetrics();
            g.drawString(text, Math.max(4, (image.getWidth() - m.stringWidth(text)) / 2), (image.getHeight() + m.getAscent()) / 2);
        } catch (RuntimeException | Error e) {
            System.out.println("server: no font to write '" + text + "' on its picture: " + e);
        }
        g.dispose();
        String f = format.toLowerCase().equals("jpeg") ? "jpg" : format.toLowerCase();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, f, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Reply(200, type("x." + f), out.toByteArray());
    }
}
