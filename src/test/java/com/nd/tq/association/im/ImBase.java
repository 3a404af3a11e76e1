/*
 * Provides the message tests with their shared helpers: seeded accounts with a head image, and the
 * ImService that MainActivity asked Android to start, run through Robolectric. It also offers
 * lookups on notifications, started activities and list rows, and a simulated finger pull on a
 * list. Peer is a second user on its own WebSocket connection. Its constructor logs in and keeps
 * the session; send attaches that session and waits for the matching reply, and push picks out
 * messages the server sent unasked. Replies and pushes land in one list that the socket thread
 * fills and take drains, so both sides lock on that list.
 */
package com.nd.tq.association.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.core.im.ImService;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.im.ChatActivity;
import com.nd.tq.association.ui.im.ScrollListView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import stubs.backend.Backend;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** What the message tests share: the ImService that MainActivity starts, and another user on a plain WebSocket client. */
public abstract class ImBase extends AppTest {

    /**
     * Every helper below reads its shadows and system services from this Robolectric application.
     */
    static Application app() { return RuntimeEnvironment.getApplication(); }

    /** A phone account with a head image; returns its _id. */
    static String person(String phone, String pwd, String name) {
        JsonObject p = PersonActs.addPerson(phone, pwd, name);
        // Sets headFid on the JsonObject that addPerson returned to the id of a one-byte file
        // stored as image/png; the caller then gets the record's _id.
        p.addProperty("headFid", Store.putFile(new byte[] {1}, "image/png"));
        return p.get("_id").getAsString();
    }

    /** Runs the ImService MainActivity asked for, as Android would. */
    static ImService startImService() {
        Intent i;
        // Pops started-service intents until one names ImService; intents for other services met
        // on the way are consumed and not seen again. The service is then built with that intent
        // and given onCreate and onStartCommand (flags 0, startId 1); an empty queue ends in the
        // AssertionError below.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (ImService.class.getName().equals(i.getComponent().getClassName()))
                return Robolectric.buildService(ImService.class, i).create().startCommand(0, 1).get();
        throw new AssertionError("ImService not started");
    }

    static ShadowNotificationManager notifications() {
        // The shadow of the system NotificationManager, through which tests count and read every
        // posted notification.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Opens the message tab and, from its conversation list, the chat with uid (a person or a club). */
    static ChatActivity openChat(MainActivity main, String uid) {
        main.findViewById(R.id.main_msgRadio).performClick();
        // One-slot array so the lambda can record a position, where -1 means not found yet; the
        // loop does not stop at a match, so with duplicate uids the last row wins.
        int[] at = {-1};
        waitFor("the conversation with " + uid, () -> {
            ListView l = main.findViewById(R.id.msg_chatList);
            // The null check covers the message tab's list not being inflated yet right after the
            // click.
            for (int i = 0; l != null && i < l.getCount(); i++) if (uid.equals(((ChatRecord) l.getItemAtPosition(i)).getUid())) at[0] = i;
            return at[0] >= 0;
        });
        ListView l = main.findViewById(R.id.msg_chatList);
        // The clicked view is built by the adapter rather than taken from laid-out children, so
        // the click works before layout; position and id are both the row index.
        l.performItemClick(l.getAdapter().getView(at[0], null, l), at[0], at[0]);
        return reach(ChatActivity.class);
    }

    /** The views of a list's rows, from its adapter (laid out or not). */
    static List<View> rows(ListView l) {
        List<View> out = new ArrayList<>();
        // Each row gets a fresh view (convertView null), so rows off screen are included and no
        // two entries share a view.
        for (int i = 0; i < l.getCount(); i++) out.add(l.getAdapter().getView(i, null, l));
        return out;
    }

    static List<String> rowTexts(ListView l) {
        List<String> out = new ArrayList<>();
        // Flattens the texts of all rows, in row order, into one list so a test can ask whether a
        // text appears anywhere in the list.
        for (View v : rows(l)) out.addAll(texts(v));
        return out;
    }

    /** Pulls the list down from its top and lets go, as a finger does; returns what its header then shows. */
    static String pull(ScrollListView list) {
        list.setSelection(1);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Touch down at y 10, then twelve moves at y 50, 100 … 600, each 20 ms after the last; t
        // ends 240 ms after the start, and the up comes 20 ms later at y 600.
        for (int y = 50; y <= 600; y += 50) list.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 600, 0));
        // Reads the first text of the view the adapter builds for position 0.
        return texts(rows(list).get(0)).get(0);
    }

    /** The next activity the app asked for of a type (not opened: it belongs to another area). */
    static Intent started(Class<?> type) {
        Intent[] i = new Intent[1];
        // Each check pops the next started activity, so intents of other types that come first are
        // discarded for good.
        waitFor(type.getSimpleName() + " started", () -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null
                && type.getName().equals(i[0].getComponent().getClassName()));
        return i[0];
    }

    /** Tells the app which activity is on top of its task (what ActivityManager reports on a device). */
    static void onTop(Class<?> activity) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app(), activity);
        // Replaces the shadow's task list with this single task, dropping any tasks set before.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
    }

    /** Another user on another client: logs in with a phone and password, sends requests, keeps what the server pushes. */
    static final class Peer extends WebSocketClient {
        /**
         * Parsed JSON lines pushed by the server. onMessage adds to it on the client's thread
         * while take removes from it on the test's, so every access holds its monitor.
         */
        private final List<JsonObject> got = new ArrayList<>();
        /**
         * Empty until the login reply arrives; send adds sess only when this is non-empty, so the
         * login request goes out without one.
         */
        private String sess = "";
        final String id;

        Peer(String phone, String pwd) throws Exception {
            super(URI.create("ws://" + Backend.HOST + ":" + Backend.WS_PORT + "/fls_ga"));
            if (!connectBlocking(10, TimeUnit.SECONDS)) throw new AssertionError("peer not connected");
            // device_id is derived from the phone, for example peer-13900044002, so each peer
            // reports its own device.
            JsonObject r = send("person", "login", "login_name", phone, "login_passwd", pwd, "device_id", "peer-" + phone);
            sess = r.get("sess").getAsString();
            id = r.getAsJsonObject("user_info").get("_id").getAsString();
        }

        @Override
        public void onMessage(String text) {
            String[] lines = text.split("\n");
            synchronized (got) {
                for (int i = 1; i < lines.length; i++) got.add(JsonParser.parseString(lines[i]).getAsJsonObject());
            }
        }

        /** Sends obj/act with key, value pairs and returns the server's reply. */
        JsonObject send(String obj, String act, String... kv) {
            JsonObject req = new JsonObject();
            req.addProperty("obj", obj);
            req.addProperty("act", act);
            // kv is read as key, value pairs: kv[0] is a key and kv[1] its value, and so on.
            for (int i = 0; i < kv.length; i += 2) req.addProperty(kv[i], kv[i + 1]);
            if (!sess.isEmpty()) req.addProperty("sess", sess);
            send(req + "\n");
            // A reply is told apart from a push by having an io field; an older unclaimed reply
            // with the same obj and act would be taken first.
            return take(m -> m.has("io") && obj.equals(m.get("obj").getAsString()) && act.equals(m.get("act").getAsString()));
        }

        /** The next push of this obj/act the server sent to this user. */
        JsonObject push(String obj, String act) {
            // Pushes are the messages without io; the oldest match is removed and returned.
            return take(m -> !m.has("io") && obj.equals(m.get("obj").getAsString()) && act.equals(m.get("act").getAsString()));
        }

        private JsonObject take(Predicate<JsonObject> p) {
            JsonObject[] hit = new JsonObject[1];
            waitFor("a message to the peer", () -> {
                synchronized (got) {
                    // Returning right after the remove ends the for-each before the changed list
                    // is iterated again, and keeps each message from being taken twice.
                    for (JsonObject m : got) if (p.test(m)) { got.remove(m); hit[0] = m; return true; }
                    return false;
                }
            });
            return hit[0];
        }

        @Override
        public void onOpen(ServerHandshake handshake) { }

        @Override
        public void onClose(int code, String reason, boolean remote) { }

        @Override
        public void onError(Exception ex) { ex.printStackTrace(); }
    }
}
