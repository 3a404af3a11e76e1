/* Stand-in for the app's backend, used by tests and the start command: the WebSocket side. */
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.protocols.Protocol;
import org.java_websocket.server.WebSocketServer;

/** Client frames: one JSON request a line. Server frames: a first line the client skips, then one JSON object. */
final class Ws extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    private Ws() {
        super(new InetSocketAddress(Backend.HOST, Backend.WS_PORT),
                List.of(new Draft_6455(List.of(), List.of(new Protocol("myprotocol"), new Protocol("")))));
        setReuseAddr(true);
    }

    static Ws open() throws Exception {
        Ws w = new Ws();
        w.start();
        if (!w.started.await(10, TimeUnit.SECONDS) || w.failure != null)
            throw new IllegalStateException("websocket port " + Backend.WS_PORT, w.failure);
        return w;
    }

    @Override
    public void onStart() { started.countDown(); }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) { }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) { }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) { failure = ex; started.countDown(); } else ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        for (String line : text.split("\n")) {
            if (line.isBlank()) continue;
            JsonObject req;
            try { req = JsonParser.parseString(line).getAsJsonObject(); } catch (RuntimeException e) { continue; }
            JsonObject reply = Backend.handle(req);
            String sess = Backend.str(reply, "sess");
            if (sess.isEmpty() && Backend.personOf(Backend.str(req, "sess")) != null) sess = Backend.str(req, "sess");
            if (!sess.isEmpty()) conn.setAttachment(sess);
            send(conn, reply);
        }
    }

    int push(String personId, JsonObject msg) {
        int n = 0;
        for (WebSocket conn : getConnections()) {
            String sess = conn.getAttachment();
            if (sess != null && personId.equals(Backend.personOf(sess))) { send(conn, msg); n++; }
        }
        return n;
    }

    private static void send(WebSocket conn, JsonObject msg) {
        if (conn.isOpen()) conn.send("o\n" + Backend.GSON.toJson(msg));
    }
}
