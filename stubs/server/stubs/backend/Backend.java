/* Stand-in for the app's backend, used by tests and the start command: dispatch of obj/act requests, sessions, start/stop. */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Backend {
    public static final String HOST = "127.0.0.1";
    /** The ports of the app's own setting, server.properties on the class path. */
    public static final int WS_PORT = settingPort("api_url", 51718), HTTP_PORT = settingPort("image_url", 51719);
    public static final String HTTP_URL = "http://" + HOST + ":" + HTTP_PORT;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static int settingPort(String key, int port) {
        java.util.Properties p = new java.util.Properties();
        try (java.io.InputStream in = Backend.class.getResourceAsStream("/server.properties")) {
            if (in != null) p.load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return p.containsKey(key) ? java.net.URI.create(p.getProperty(key)).getPort() : port;
    }

    /** One server action: gets the request, returns the reply fields (io, and obj/act unless set, are added). */
    public interface Action { JsonObject run(Call c); }

    /** Thrown by an action: the reply carries uerr/ustr. */
    public static final class Fail extends RuntimeException {
        final String uerr;
        public Fail(String uerr, String ustr) { super(ustr); this.uerr = uerr; }
    }

    public static final class Call {
        public final JsonObject req;
        public final String sess;
        Call(JsonObject req) { this.req = req; this.sess = Backend.str(req, "sess"); }
        public String str(String key) { return Backend.str(req, key); }
        /** The logged-in person of this request; fails without a session. */
        public JsonObject me() {
            JsonObject p = Store.get("person", personOf(sess));
            if (p == null) throw new Fail("ERR_NO_SESSION", "请先登录");
            return p;
        }
    }

    private static final Map<String, Action> ACTS = new HashMap<>();
    private static final Map<String, String> SESSIONS = new HashMap<>(); // sess -> person _id
    private static Ws ws;
    private static Http http;

    public static void on(String obj, String act, Action a) { ACTS.put(obj + "/" + act, a); }

    /** Fresh data, then listening on both ports. Seed data after this. */
    public static synchronized void start() throws Exception {
        stop();
        Store.reset();
        SESSIONS.clear();
        ACTS.clear();
        ServerActs.install();
        SchoolActs.install();
        PersonActs.install();
        AdvertActs.install();
        ProfileActs.install();
        GroupActs.install();
        EventActs.install();
        EventShowActs.install();
        ChatActs.install();
        ws = Ws.open();
        http = Http.open();
    }

    public static synchronized void stop() throws Exception {
        if (ws != null) ws.stop(1000);
        if (http != null) http.stop();
        ws = null;
        http = null;
    }

    /** Answers one request; the reply always echoes obj and act. */
    static synchronized JsonObject handle(JsonObject req) {
        String obj = str(req, "obj"), act = str(req, "act");
        Call c = new Call(req);
        JsonObject out;
        try {
            Action a = ACTS.get(obj + "/" + act);
            if (a == null) throw new Fail("ERR_UNKNOWN_ACTION", "未知请求 " + obj + "/" + act);
            out = a.run(c);
            if (out == null) out = new JsonObject();
        } catch (Fail f) {
            out = new JsonObject();
            out.addProperty("uerr", f.uerr);
            out.addProperty("ustr", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = new JsonObject();
            out.addProperty("uerr", "ERR_SERVER");
            out.addProperty("ustr", String.valueOf(e));
        }
        // a session this server does not know (e.g. after a restart): the client logs in again quietly
        if (!c.sess.isEmpty() && !SESSIONS.containsKey(c.sess) && !(obj.equals("person") && act.matches("login|logout|register")))
            out.addProperty("sessreset", c.sess);
        out.addProperty("io", "o");
        if (!out.has("obj")) out.addProperty("obj", obj);
        if (!out.has("act")) out.addProperty("act", act);
        return out;
    }

    /** A new session for a person; the old one named by the request ends. */
    static synchronized String openSession(Call c, String personId) {
        SESSIONS.remove(c.sess);
        String s = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(s, personId);
        return s;
    }

    static synchronized void closeSession(String sess) { SESSIONS.remove(sess); }

    static synchronized String personOf(String sess) { return SESSIONS.get(sess); }

    /** Sends a server-initiated message to every open socket of a person; returns how many got it. */
    public static synchronized int push(String personId, JsonObject msg) {
        return ws == null ? 0 : ws.push(personId, msg);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
