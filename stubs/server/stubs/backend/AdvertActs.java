/* Stand-in for the app's backend, used by tests and the start command: adverts (obj "banner" and "loading"). */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public final class AdvertActs {
    static void install() {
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
}
