/* Stand-in for the app's backend, used by tests and the start command: person profiles and the person's lists (users area, part two). */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

public final class ProfileActs {
    /** The profile fields person/update may change. */
    private static final String[] EDITABLE = {"headFid", "nick", "realName", "gender", "college", "birthPlace", "constellation",
            "introduce", "enrollOn", "birthOn"};

    static void install() {
        Backend.on("person", "get_infomation", ProfileActs::info);
        Backend.on("person", "update", ProfileActs::update);
        Backend.on("person", "event_join", c -> joined(c, EventActs.OFFLINE));
        Backend.on("person", "online_event_join", c -> joined(c, EventActs.ONLINE));
    }

    /** A person's profile with its clubs (created; joined, not created) and activities (created or applied to), counted. */
    private static JsonObject info(Backend.Call c) {
        c.me();
        JsonObject p = Store.get("person", c.str("person_id"));
        if (p == null) throw new Backend.Fail("ERR_NO_PERSON", "用户不存在");
        String id = Backend.str(p, "_id");
        JsonPrimitive me = new JsonPrimitive(id);
        JsonObject out = PersonActs.userInfo(p);
        if (!out.has("school")) out.add("school", new JsonObject());
        if (!out.has("headFid")) out.addProperty("headFid", ""); // no head photo yet
        JsonArray created = clubs(Store.find("group", g -> id.equals(Backend.str(g, "creatorId"))));
        JsonArray joined = clubs(Store.find("group", g -> !id.equals(Backend.str(g, "creatorId"))
                && g.has("members") && g.getAsJsonArray("members").contains(me)));
        out.add("create_groups", created);
        out.add("join_groups", joined);
        out.addProperty("create_group_count", created.size());
        out.addProperty("join_group_count", joined.size());
        JsonArray events = events(id, EventActs.OFFLINE), online = events(id, EventActs.ONLINE);
        out.add("events", events);
        out.add("online_events", online);
        out.addProperty("event_count", events.size());
        out.addProperty("online_event_count", online.size());
        JsonObject reply = new JsonObject();
        reply.add("person", out);
        return reply;
    }

    private static JsonArray clubs(List<JsonObject> groups) {
        JsonArray a = new JsonArray();
        for (JsonObject g : groups) {
            JsonObject o = g.deepCopy();
            o.addProperty("member_count", g.has("members") ? g.getAsJsonArray("members").size() : 0);
            a.add(o);
        }
        return a;
    }

    /** The activities of one type a person created or applied to (table "event_apply": event_id, person_id), newest first. */
    private static JsonArray events(String personId, String type) {
        JsonArray a = new JsonArray();
        List<JsonObject> found = Store.find("event", e -> type.equals(Backend.str(e, "eventType"))
                && (personId.equals(Backend.str(e, "creatorId")) || Store.first("event_apply",
                        r -> personId.equals(Backend.str(r, "person_id")) && Backend.str(e, "_id").equals(Backend.str(r, "event_id"))) != null));
        for (int i = found.size() - 1; i >= 0; i--) a.add(EventActs.item(found.get(i)));
        return a;
    }

    /** person/event_join, person/online_event_join: the list the profile counts. */
    private static JsonObject joined(Backend.Call c, String type) {
        if (Store.get("person", c.str("person_id")) == null) throw new Backend.Fail("ERR_NO_PERSON", "用户不存在");
        JsonObject out = new JsonObject();
        out.add("list", events(c.str("person_id"), type));
        return out;
    }

    /** Changes one's own profile with the fields sent. */
    private static JsonObject update(Backend.Call c) {
        JsonObject p = c.me();
        if (!Backend.str(p, "_id").equals(c.str("person_id"))) throw new Backend.Fail("ERR_PERMISSION", "只能修改自己的资料");
        for (String k : EDITABLE) {
            JsonElement v = c.req.get(k);
            if (v != null && !v.isJsonNull()) p.add(k, v);
        }
        if (c.req.has("nick")) p.add("display_name", c.req.get("nick"));
        p.addProperty("ut", System.currentTimeMillis());
        JsonObject out = new JsonObject();
        out.addProperty("status", "success");
        return out;
    }
}
