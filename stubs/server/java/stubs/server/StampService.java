/*
 * Stands in for the photo stamp server on app-server.example (R.string.url_stamp_list,
 * url_stamp_download): the stamp groups of stubs/server/stamps.tsv, listed whole (stamp_list),
 * and for one group the URL of its zip, which holds one PNG per stamp drawn in the row's colours;
 * the cover (image_pic) and the stamp thumbnails zip (stamp_thumbnail) are served the same way.
 * Every group whose zip was asked for is remembered (downloads()).
 */
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StampService {
    private static final String BASE = "https://app-server.example/api/stamp/";

    /** The groups of stamps.tsv by id, in file order; each row's columns as in the file. */
    private final Map<String, String[]> groups = new LinkedHashMap<>();
    private final List<String> downloads = new ArrayList<>();

    StampService(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] r = line.split("\t", -1);
                groups.put(r[0], r);
            }
        }
    }

    /** The ids of the groups whose stamps were downloaded, oldest first. */
    public synchronized List<String> downloads() {
        return new ArrayList<>(downloads);
    }

    synchronized void reset() {
        downloads.clear();
    }

    StubServer.Reply route(StubServer.Call c) {
        String api = c.path.substring("/api/stamp/".length());
        if (api.equals("list")) {
            List<Object> list = new ArrayList<>();
            for (String[] r : groups.values()) {
                list.add(Json.obj("grp_stamp_id", r[0], "title", r[1], "short_title", r[2], "text", r[3],
                        "default_stamp_flg", r[4], "enterprise", r[5], "available_dv", r[6], "start_date", r[7],
                        "end_date", r[8], "stamp_size", String.valueOf(r[12].split(",").length),
                        "image_pic", BASE + "cover/" + r[0] + ".png", "stamp_thumbnail", BASE + "thumbs/" + r[0] + ".zip",
                        "resource_dv", r[9], "copy_right", r[10], "utsk_member_flg", "0", "update_date", r[11]));
            }
            return StubServer.Reply.json(Json.obj("result", "0", "stamp_list", list));
        }
        if (api.equals("download")) {
            String[] r = groups.get(c.p("grp_stamp_id"));
            if (r == null) {
                return StubServer.Reply.json(Json.obj("result", "1", "message", "no such stamp group"));
            }
            return StubServer.Reply.json(Json.obj("result", "0", "stamp_url", BASE + "zip/" + r[0] + ".zip"));
        }
        String[] parts = api.split("/");
        String[] r = parts.length == 2 ? groups.get(parts[1].replaceFirst("\\.(zip|png)$", "")) : null;
        if (r == null) {
            return null;
        }
        String[] colours = r[12].split(",");
        switch (parts[0]) {
            case "cover":
                return new StubServer.Reply(200, "image/png", png(colours[0], 96));
            case "thumbs":
                return new StubServer.Reply(200, "application/zip", zip(colours, 64));
            case "zip":
                synchronized (this) {
                    downloads.add(r[0]);
                }
                return new StubServer.Reply(200, "application/zip", zip(colours, 256));
            default:
                return null;
        }
    }

    private static byte[] zip(String[] colours, int size) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < colours.length; i++) {
                out.putNextEntry(new ZipEntry(String.format("%02d.png", i + 1)));
                out.write(png(colours[i], size));
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /** A square PNG: a disc of the colour on a transparent ground, as a stamp is drawn. */
    static byte[] png(String colour, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(colour, 16)));
        g.fillOval(size / 8, size / 8, size * 3 / 4, size * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
