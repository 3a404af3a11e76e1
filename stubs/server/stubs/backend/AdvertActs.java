/* Stand-in for the app's backend, used by tests and the start command: adverts (obj "banner" and "loading"). */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

public final class AdvertActs {
    /** The survey pages that the app hands AdviseActivity for a category "10" advert, by their fixed file ids. */
    private static final String[] SURVEY_FIDS = {"f14462636092149949073001", "f14462636204433369636001",
            "f14462636325832800865001", "f14462636437668368816001", "f14462636547320079803001"};
    private static final int[] SURVEY_COLOURS = {0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA};

    static void install() {
        for (int i = 0; i < SURVEY_FIDS.length; i++) Store.putFile(SURVEY_FIDS[i], solidPng(SURVEY_COLOURS[i]), "image/png");
        Backend.on("banner", "list", c -> {
            String own = c.str("ad_own");
            JsonArray list = new JsonArray();
            for (JsonObject a : Store.find("banner", a -> own.equals(Backend.str(a, "ad_own")))) list.add(a.deepCopy());
            JsonObject out = new JsonObject();
            out.addProperty("ad_own", own);
            out.add("list", list);
            return out;
        });
        Backend.on("loading", "getinfo_newest", c -> {
            List<JsonObject> all = Store.find("loading", a -> true);
            if (all.isEmpty()) throw new Backend.Fail("ERR_NOT_FOUND", "暂无启动广告");
            JsonObject out = new JsonObject();
            out.add("loading", all.get(all.size() - 1).deepCopy());
            return out;
        });
    }

    /** A banner for ad_own "event" (activity tab) or "group" (club tab); link holds the fids of its detail images. */
    public static String addBanner(String adOwn, String title, String imageFid, String category, String href, String... link) {
        JsonObject a = new JsonObject();
        a.addProperty("ad_own", adOwn);
        a.addProperty("title", title);
        a.addProperty("image_fid", imageFid);
        a.addProperty("category", category);
        a.addProperty("href", href);
        a.addProperty("type", "banner");
        JsonArray l = new JsonArray();
        for (String fid : link) l.add(fid);
        a.add("link", l);
        return Store.put("banner", a);
    }

    /** The launch advert; the newest one set is served. */
    public static String setLoading(String imageFid, String link, String introduce) {
        JsonObject a = new JsonObject();
        a.addProperty("imageFid", imageFid);
        a.addProperty("link", link);
        a.addProperty("introduce", introduce);
        return Store.put("loading", a);
    }

    /** A plain image of one colour, as PNG. */
    private static byte[] solidPng(int rgb) {
        BufferedImage img = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
