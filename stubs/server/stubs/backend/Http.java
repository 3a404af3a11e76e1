/* Stand-in for the app's backend, used by tests and the start command: the HTTP side (upload, files, APK, form posts). */
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** POST /upload (multipart, any field) → {"fid"}; GET /file/&lt;fid&gt;; GET /apk[/&lt;code&gt;.apk]; POST /api (form obj/act/..., cookie sess). */
final class Http {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)");
    private static final Pattern COOKIE_SESS = Pattern.compile("(?:^|;\\s*)sess=([^;]*)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
    private final HttpServer server;

    private Http() throws IOException {
        server = HttpServer.create(new InetSocketAddress(Backend.HOST, Backend.HTTP_PORT), 0);
        route("/upload", this::upload);
        route("/file/", ex -> {
            Store.Blob b = Store.file(ex.getRequestURI().getPath().substring("/file/".length()));
            if (b == null) send(ex, 404, "text/plain", new byte[0]); else sendRange(ex, b);
        });
        route("/apk", ex -> {
            String path = ex.getRequestURI().getPath();
            Store.Blob b = ServerActs.apk(path.startsWith("/apk/") ? path.substring("/apk/".length()) : "");
            if (b == null) send(ex, 404, "text/plain", new byte[0]); else sendRange(ex, b);
        });
        route("/api", this::api);
        server.start();
    }

    static Http open() throws IOException { return new Http(); }

    void stop() { server.stop(0); }

    private void route(String path, HttpHandler h) {
        server.createContext(path, ex -> {
            try { h.handle(ex); } catch (RuntimeException e) { e.printStackTrace(); send(ex, 500, "text/plain", new byte[0]); }
            finally { ex.close(); }
        });
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = BOUNDARY.matcher(ct);
        String type = ct, data = null;
        if (m.find()) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + m.group(1)))) {
                int i = part.indexOf("\r\n\r\n");
                if (i < 0) continue;
                String head = part.substring(0, i);
                if (data != null && !head.contains("filename=")) continue;
                data = part.substring(i + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                Matcher t = PART_TYPE.matcher(head);
                type = t.find() ? t.group(1).trim() : "application/octet-stream";
                if (head.contains("filename=")) break;
            }
            if (data == null) { send(ex, 400, "text/plain", new byte[0]); return; }
            body = data.getBytes(StandardCharsets.ISO_8859_1);
        }
        JsonObject out = new JsonObject();
        out.addProperty("fid", Store.putFile(body, type));
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void api(HttpExchange ex) throws IOException {
        JsonObject req = new JsonObject();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String q = ex.getRequestURI().getRawQuery();
        for (String kv : ((q == null ? "" : q + "&") + form).split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            String k = URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8);
            String v = URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            try {
                req.add(k, v.startsWith("{") || v.startsWith("[") ? JsonParser.parseString(v) : new com.google.gson.JsonPrimitive(v));
            } catch (RuntimeException e) {
                req.addProperty(k, v);
            }
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher m = cookie == null ? null : COOKIE_SESS.matcher(cookie);
        if (m != null && m.find() && Backend.str(req, "sess").isEmpty()) req.addProperty("sess", m.group(1));
        JsonObject reply = Backend.handle(req);
        String sess = Backend.str(reply, "sess");
        if (!sess.isEmpty()) ex.getResponseHeaders().add("Set-Cookie", "sess=" + sess + "; Path=/");
        send(ex, 200, "application/json; charset=utf-8", Backend.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendRange(HttpExchange ex, Store.Blob b) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        int from = m != null && m.find() ? Integer.parseInt(m.group(1)) : 0;
        if (from == 0) { send(ex, 200, b.type(), b.data()); return; }
        if (from >= b.data().length) { send(ex, 416, b.type(), new byte[0]); return; }
        ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (b.data().length - 1) + "/" + b.data().length);
        send(ex, 206, b.type(), java.util.Arrays.copyOfRange(b.data(), from, b.data().length));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }
}
