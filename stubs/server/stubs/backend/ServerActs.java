/* Stand-in for the app's backend, used by tests and the start command: obj "server" (info, ping, versions). */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.function.Predicate;

public final class ServerActs {
    public static final int PING_SECONDS = 180;

    static void install() {
        Backend.on("server", "info", c -> {
            JsonObject out = new JsonObject();
            out.add("server_info", info());
            return out;
        });
        Backend.Action ping = c -> {
            JsonObject out = new JsonObject();
            out.addProperty("act", "ping");
            return out;
        };
        Backend.on("server", "ping", ping);
        Backend.on("server", "pina", ping);
        Backend.on("server", "checkVersion", ServerActs::checkVersion);
    }

    static JsonObject info() {
        JsonObject i = new JsonObject();
        i.addProperty("upload_to", Backend.HTTP_URL + "/upload");
        i.addProperty("download_path", Backend.HTTP_URL + "/file/");
        i.addProperty("apk_url", Backend.HTTP_URL + "/apk");
        i.addProperty("proj", "association");
        i.addProperty("android_app_ping", PING_SECONDS);
        return i;
    }

    /** Tells the server about a released version; its APK is then served at /apk/&lt;versionCode&gt;.apk (the newest also at /apk). */
    public static String release(int versionCode, String versionName, String info, boolean compel, byte[] apk) {
        JsonObject r = new JsonObject();
        r.addProperty("android_version_number", versionCode);
        r.addProperty("android_version", versionName);
        r.addProperty("android_info", info);
        r.addProperty("android_compel", compel);
        if (apk != null) r.addProperty("apk_fid", Store.putFile(apk, "application/vnd.android.package-archive"));
        return Store.put("version", r);
    }

    private static JsonObject newest(Predicate<JsonObject> where) {
        JsonObject best = null;
        for (JsonObject r : Store.find("version", where)) if (best == null || code(r) >= code(best)) best = r;
        return best;
    }

    private static int code(JsonObject r) { return r.get("android_version_number").getAsInt(); }

    /** The APK of one version ("81.apk"), or the newest APK when name is empty. */
    static Store.Blob apk(String name) {
        JsonObject r = newest(v -> v.has("apk_fid") && (name.isEmpty() || name.equals(code(v) + ".apk")));
        return r == null ? null : Store.file(Backend.str(r, "apk_fid"));
    }

    private static JsonObject checkVersion(Backend.Call c) {
        int client;
        try { client = Integer.parseInt(c.str("client_number").trim()); } catch (NumberFormatException e) {
            throw new Backend.Fail("ERR_PARAM", "client_number 无效");
        }
        JsonObject latest = newest(r -> true);
        JsonObject out = new JsonObject();
        boolean best = latest == null || client >= code(latest);
        out.addProperty("status", best ? "best" : "update");
        out.addProperty("android_compel", String.valueOf(!Store.find("version",
                r -> code(r) > client && r.get("android_compel").getAsBoolean()).isEmpty()));
        if (latest != null) {
            out.addProperty("android_version_number", Backend.str(latest, "android_version_number"));
            out.addProperty("android_version", Backend.str(latest, "android_version"));
            out.addProperty("android_info", Backend.str(latest, "android_info"));
        }
        out.addProperty("apk_url", Backend.HTTP_URL + "/apk" + (latest == null ? "" : "/" + code(latest) + ".apk"));
        return out;
    }
}
