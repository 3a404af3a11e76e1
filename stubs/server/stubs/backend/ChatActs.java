/* Stand-in for the app's backend, used by tests and the start command: chat, notices and activity rooms (obj "chat", "inbox", event/wdb_list). */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class ChatActs {
    static void install() {
        Backend.on("chat", "private_send", ChatActs::privateSend);
        Backend.on("chat", "group_send", ChatActs::groupSend);
        Backend.on("inbox", "load", c -> {
            JsonPrimitive me = new JsonPrimitive(id(c.me()));
            JsonArray list = new JsonArray();
            for (JsonObject a : Store.find("announce", a -> a.getAsJsonArray("person_ids").contains(me))) list.add(notice(a));
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });
        Backend.on("inbox", "info", c -> notice(myAnnounce(c)));
        Backend.on("inbox", "delete", c -> {
            myAnnounce(c).getAsJsonArray("person_ids").remove(new JsonPrimitive(id(c.me())));
            return null;
        });
        Backend.on("event", "wdb_list", c -> {
            c.me();
            JsonArray list = new JsonArray();
            for (JsonObject r : Store.find("wdb", r -> true)) list.add(r.deepCopy());
            JsonObject hall = Store.get("wdb_hall", "hall"), out = new JsonObject();
            out.addProperty("hcs_room_id", hall == null ? "" : Backend.str(hall, "room_id"));
            out.add("list", list);
            return out;
        });
    }

    private static String id(JsonObject o) { return Backend.str(o, "_id"); }

    private static String name(JsonObject p) { return Backend.str(p, Backend.str(p, "nick").isEmpty() ? "realName" : "nick"); }

    /** The stored message and the push its receivers get (without push_type and the receiver's fields). */
    private static JsonObject message(Backend.Call c, JsonObject me) {
        if (c.str("chat_content").isEmpty()) throw new Backend.Fail("ERR_PARAM", "消息不能为空");
        JsonObject m = new JsonObject();
        m.addProperty("obj", "chat");
        m.addProperty("act", Backend.str(c.req, "act"));
        m.addProperty("from_id", id(me));
        m.addProperty("from_name", name(me));
        m.addProperty("from_image", Backend.str(me, "headFid"));
        m.addProperty("chat_content", c.str("chat_content"));
        m.addProperty("chat_type", "text");
        m.addProperty("chat_time", System.currentTimeMillis() / 1000);
        return m;
    }

    /** Stores the message and answers the sender: status, chat_id, chat_time, no from_id. */
    private static JsonObject store(JsonObject m) {
        JsonObject rec = m.deepCopy();
        String chatId = Store.put("chat", rec);
        m.addProperty("chat_id", chatId);
        JsonObject out = new JsonObject();
        out.addProperty("status", "OK");
        out.addProperty("chat_id", chatId);
        out.add("chat_time", m.get("chat_time"));
        return out;
    }

    private static JsonObject privateSend(Backend.Call c) {
        JsonObject me = c.me(), to = Store.get("person", c.str("to_id"));
        if (to == null) throw new Backend.Fail("ERR_NO_PERSON", "该用户不存在");
        JsonObject m = message(c, me);
        m.addProperty("to_id", id(to));
        JsonObject out = store(m);
        m.addProperty("push_type", "private_chat");
        Backend.push(id(to), m);
        return out;
    }

    private static JsonObject groupSend(Backend.Call c) {
        JsonObject me = c.me(), g = Store.get("group", c.str("group_id"));
        if (g == null) throw new Backend.Fail("ERR_NO_GROUP", "该社团不存在");
        JsonArray members = g.has("members") ? g.getAsJsonArray("members") : new JsonArray();
        if (!members.contains(new JsonPrimitive(id(me)))) throw new Backend.Fail("ERR_NOT_MEMBER", "你不是该社团成员");
        JsonObject m = message(c, me);
        m.addProperty("group_id", id(g));
        m.addProperty("group_name", Backend.str(g, "title"));
        m.addProperty("group_image", Backend.str(g, "image"));
        m.addProperty("group_level", Backend.str(g, "level"));
        JsonObject out = store(m);
        m.addProperty("push_type", "group_chat");
        for (JsonElement p : members) if (!p.getAsString().equals(id(me))) Backend.push(p.getAsString(), m);
        return out;
    }

    private static JsonObject myAnnounce(Backend.Call c) {
        JsonObject a = Store.get("announce", c.str("sid"));
        if (a == null || !a.getAsJsonArray("person_ids").contains(new JsonPrimitive(id(c.me())))) throw new Backend.Fail("ERR_NOT_FOUND", "通知不存在");
        return a;
    }

    /** Stores a notice for a person (table "announce", as GroupActs stores club notices) and pushes it as announce/recive; from null is the system. Returns its sid. */
    public static String announce(String personId, JsonObject from, String title, String body, String groupId) {
        JsonObject a = new JsonObject();
        if (groupId != null) a.addProperty("group_id", groupId);
        a.addProperty("announce_titile", title);
        a.addProperty("announce_body", body);
        a.addProperty("announce_alert", title);
        a.addProperty("announce_person", from == null ? "系统通知" : name(from));
        a.addProperty("announce_pic", from == null ? "" : Backend.str(from, "headFid"));
        a.addProperty("announce_time", System.currentTimeMillis() / 1000);
        JsonArray to = new JsonArray();
        to.add(personId);
        a.add("person_ids", to);
        String sid = Store.put("announce", a);
        Backend.push(personId, notice(a));
        return sid;
    }

    /** A stored notice as its receivers get it. */
    private static JsonObject notice(JsonObject a) {
        JsonObject n = a.deepCopy();
        n.remove("person_ids");
        n.remove("_id");
        n.addProperty("sid", id(a));
        n.addProperty("obj", "announce");
        n.addProperty("act", "recive");
        return n;
    }

    /** An activity room (a team of the outside IM service) with its members and its open time (s). */
    public static JsonObject addRoom(String groupName, String timeStr, long start, long end, String roomId, String... memberIds) {
        JsonObject r = new JsonObject();
        r.addProperty("title", groupName);
        r.addProperty("group_name", groupName);
        r.addProperty("game_time_str", timeStr);
        r.addProperty("game_start_time", start);
        r.addProperty("game_end_time", end);
        r.addProperty("game_room_id", roomId);
        r.addProperty("group_headFid", "");
        JsonArray m = new JsonArray();
        for (String p : memberIds) m.add(p);
        r.add("game_member", m);
        Store.put("wdb", r);
        return r;
    }

    /** The waiting room (候场室) every activity room list names. */
    public static void setWaitingRoom(String roomId) {
        JsonObject h = new JsonObject();
        h.addProperty("_id", "hall");
        h.addProperty("room_id", roomId);
        Store.put("wdb_hall", h);
    }
}
