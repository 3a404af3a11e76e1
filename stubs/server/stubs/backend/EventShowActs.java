/* Stand-in for the app's backend, used by tests and the start command: publishing and editing activities, the club and
   person activity lists, online activities' works (obj "eventShow", "eventShowComment") and sponsorship ("sponsor", "enterprise"). */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * Table "eventShow" (works): event_id, person_id, content, image_fids, createOn (s), favours (person _ids). Their comments
 * are in table "comment" with event_show_id. Table "sponsor": the request's create_data fields, person_id, status ("apply",
 * "success", "failed"); the activity keeps sponsor_status, amount and enterprise_name. Table "enterprise": name, logo.
 */
public final class EventShowActs {
    private static final int SHOW_PAGE = 10;

    static void install() {
        Backend.on("event", "apply_create_new", EventShowActs::create);
        Backend.on("event", "update", EventShowActs::update);
        Backend.on("person", "mygroups", c -> {
            String pid = person(c);
            JsonArray list = new JsonArray();
            for (JsonObject g : Store.find("group", g -> pid.equals(Backend.str(g, "creatorId")) && "runing".equals(Backend.str(g, "status")))) {
                JsonObject o = new JsonObject();
                o.addProperty("_id", Backend.str(g, "_id"));
                o.addProperty("title", Backend.str(g, "title"));
                list.add(o);
            }
            return reply("list", list);
        });
        Backend.on("person", "eventCreate_get", c -> {
            String pid = person(c);
            return events(e -> pid.equals(Backend.str(e, "creatorId")));
        });
        Backend.on("group", "event_list", c -> clubEvents(c, EventActs.OFFLINE));
        Backend.on("group", "online_event_list", c -> clubEvents(c, EventActs.ONLINE));
        Backend.on("group", "sponsor_list", c -> {
            String gid = c.str("group_id");
            return events(e -> gid.equals(Backend.str(e, "group_id")) && !"unapply".equals(Backend.str(e, "sponsor_status")));
        });
        Backend.on("sponsor", "list", c -> {
            String status = c.str("rq_type").isEmpty() ? "success" : c.str("rq_type");
            return events(e -> status.equals(Backend.str(e, "sponsor_status")));
        });
        Backend.on("sponsor", "apply", EventShowActs::applySponsor);
        Backend.on("enterprise", "list", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject en : Store.find("enterprise", x -> true)) {
                String name = Backend.str(en, "name");
                List<JsonObject> got = Store.find("event", e -> "success".equals(Backend.str(e, "sponsor_status"))
                        && name.equals(Backend.str(e, "enterprise_name")));
                double sum = 0;
                for (JsonObject e : got) sum += number(Backend.str(e, "amount"));
                JsonObject o = en.deepCopy();
                o.addProperty("event_count", got.size());
                o.addProperty("amount_sum", sum == Math.floor(sum) ? String.valueOf((long) sum) : String.valueOf(sum));
                list.add(o);
            }
            return reply("list", list);
        });
        Backend.on("eventShow", "list", EventShowActs::shows);
        Backend.on("eventShow", "create", EventShowActs::createShow);
        Backend.on("eventShow", "favour", c -> favour(c, true));
        Backend.on("eventShow", "favour_cancel", c -> favour(c, false));
        Backend.on("eventShowComment", "list", EventShowActs::comments);
        Backend.on("eventShowComment", "add", EventShowActs::addComment);
    }

    /** A sponsoring enterprise; its counts are computed from the activities it sponsored. */
    public static String addEnterprise(String name, String logoFid) {
        JsonObject en = new JsonObject();
        en.addProperty("name", name);
        en.addProperty("logo", logoFid);
        return Store.put("enterprise", en);
    }

    /** The sponsors' answer to an activity's request: an enterprise gives an amount ("success"), or none does ("failed"). */
    public static void decideSponsor(String eventId, String enterpriseName, String amount) {
        JsonObject e = Store.get("event", eventId);
        boolean ok = enterpriseName != null;
        e.addProperty("sponsor_status", ok ? "success" : "failed");
        if (ok) {
            e.addProperty("enterprise_name", enterpriseName);
            e.addProperty("amount", amount);
        }
        for (JsonObject s : Store.find("sponsor", s -> eventId.equals(Backend.str(s, "event_id")) && "apply".equals(Backend.str(s, "status"))))
            s.addProperty("status", ok ? "success" : "failed");
    }

    private static JsonObject create(Backend.Call c) {
        JsonObject me = c.me();
        JsonObject d = data(c, "applydata");
        JsonObject g = Store.get("group", Backend.str(d, "group_id"));
        if (g == null || !"runing".equals(Backend.str(g, "status"))) throw new Backend.Fail("ERR_NO_GROUP", "社团不存在或尚未通过审核");
        String myId = Backend.str(me, "_id");
        if (!myId.equals(Backend.str(g, "creatorId")) && !(g.has("managers") && g.getAsJsonArray("managers").contains(new JsonPrimitive(myId))))
            throw new Backend.Fail("ERR_PERMISSION", "只有社团管理者才能发布活动");
        check(d);
        String type = EventActs.ONLINE.equals(Backend.str(d, "eventType")) ? EventActs.ONLINE : EventActs.OFFLINE;
        JsonArray labels = d.has("labels") ? d.getAsJsonArray("labels") : new JsonArray();
        // an online activity has no type to pick: it goes under the label "线上"
        JsonObject online = Store.first("label", l -> "event".equals(Backend.str(l, "labelType")) && "线上".equals(Backend.str(l, "labelName")));
        String label = labels.size() > 0 ? labels.get(0).getAsString() : type.equals(EventActs.ONLINE) && online != null ? id(online) : null;
        JsonObject e = EventActs.addEvent(Backend.str(g, "_id"), myId, Backend.str(d, "title"), type, label,
                d.get("startTime").getAsLong(), d.get("endTime").getAsLong(), Backend.str(d, "place"), Backend.str(d, "describe"),
                d.has("posterImage") ? d.getAsJsonArray("posterImage") : new JsonArray());
        return reply("event", EventActs.detail(e, myId));
    }

    private static JsonObject update(Backend.Call c) {
        JsonObject me = c.me();
        JsonObject d = data(c, "applydata");
        JsonObject e = Store.get("event", Backend.str(d, "event_id"));
        if (e == null) throw new Backend.Fail("ERR_NO_EVENT", "活动不存在");
        String myId = Backend.str(me, "_id");
        if (!myId.equals(Backend.str(e, "creatorId")) && !"admin".equals(Backend.str(me, "identity")))
            throw new Backend.Fail("ERR_PERMISSION", "只有活动发起人才能编辑活动");
        check(d);
        for (String k : new String[] {"title", "describe", "startTime", "endTime", "place", "posterImage", "labels"})
            if (d.has(k) && !d.get(k).isJsonNull()) e.add(k, d.get(k));
        return reply("event", EventActs.detail(e, myId));
    }

    private static void check(JsonObject d) {
        if (Backend.str(d, "title").trim().isEmpty()) throw new Backend.Fail("ERR_PARAM", "请填写活动名称");
        long start = d.has("startTime") ? d.get("startTime").getAsLong() : 0, end = d.has("endTime") ? d.get("endTime").getAsLong() : 0;
        if (start <= 0 || end <= start) throw new Backend.Fail("ERR_PARAM", "结束时间须晚于开始时间");
    }

    /** One club's activities of a type; without a club, those of the clubs the caller belongs to. */
    private static JsonObject clubEvents(Backend.Call c, String type) {
        String gid = c.str("group_id");
        JsonPrimitive me = gid.isEmpty() ? new JsonPrimitive(Backend.str(c.me(), "_id")) : null;
        return events(e -> type.equals(Backend.str(e, "eventType")) && (me == null ? gid.equals(Backend.str(e, "group_id"))
                : isMember(Store.get("group", Backend.str(e, "group_id")), me)));
    }

    private static boolean isMember(JsonObject g, JsonPrimitive p) {
        return g != null && g.has("members") && g.getAsJsonArray("members").contains(p);
    }

    /** An ActivityList reply: the matching activities, newest first. */
    private static JsonObject events(Predicate<JsonObject> where) {
        List<JsonObject> found = Store.find("event", where);
        Collections.reverse(found);
        JsonArray list = new JsonArray();
        for (JsonObject e : found) list.add(EventActs.item(e));
        return reply("list", list);
    }

    private static JsonObject applySponsor(Backend.Call c) {
        JsonObject me = c.me();
        JsonObject d = data(c, "create_data");
        JsonObject e = Store.get("event", Backend.str(d, "event_id"));
        if (e == null) throw new Backend.Fail("ERR_NO_EVENT", "活动不存在");
        if (!Backend.str(me, "_id").equals(Backend.str(e, "creatorId")))
            throw new Backend.Fail("ERR_PERMISSION", "只有活动发起人才能申请赞助");
        String status = Backend.str(e, "sponsor_status");
        if (status.equals("apply") || status.equals("success")) throw new Backend.Fail("ERR_SPONSOR_EXIST", "该活动已申请过赞助");
        for (String k : new String[] {"person_name", "phone_no", "advertise_scheme", "participant_count", "expect", "amount"})
            if (Backend.str(d, k).trim().isEmpty()) throw new Backend.Fail("ERR_PARAM", "请填写完整的赞助申请");
        JsonObject s = d.deepCopy();
        s.addProperty("person_id", Backend.str(me, "_id"));
        s.addProperty("status", "apply");
        s.addProperty("createOn", System.currentTimeMillis() / 1000);
        Store.put("sponsor", s);
        e.addProperty("sponsor_status", "apply");
        e.addProperty("amount", Backend.str(d, "amount"));
        e.remove("enterprise_name");
        return reply("sponsor", s);
    }

    private static JsonObject shows(Backend.Call c) {
        String eid = c.str("event_id"), pid = Backend.str(c.me(), "_id");
        List<JsonObject> all = Store.find("eventShow", s -> eid.equals(Backend.str(s, "event_id")));
        Collections.reverse(all);
        int from = Math.max(0, (int) number(c.str("page_num"))) * SHOW_PAGE;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + SHOW_PAGE); i++) list.add(show(all.get(i), pid));
        return reply("eventShows", list);
    }

    private static JsonObject show(JsonObject s, String pid) {
        JsonObject o = s.deepCopy();
        o.remove("favours");
        o.add("person", author(Backend.str(s, "person_id")));
        o.addProperty("favour_count", s.getAsJsonArray("favours").size());
        o.addProperty("is_favour", s.getAsJsonArray("favours").contains(new JsonPrimitive(pid)));
        o.addProperty("comment_count", Store.find("comment", m -> id(s).equals(Backend.str(m, "event_show_id"))).size());
        return o;
    }

    private static JsonObject createShow(Backend.Call c) {
        JsonObject me = c.me();
        JsonObject e = Store.get("event", c.str("event_id"));
        if (e == null || !EventActs.ONLINE.equals(Backend.str(e, "eventType"))) throw new Backend.Fail("ERR_NO_EVENT", "线上活动不存在");
        if (c.str("content").trim().isEmpty()) throw new Backend.Fail("ERR_PARAM", "说点什么吧~");
        JsonObject s = new JsonObject();
        s.addProperty("event_id", id(e));
        s.addProperty("person_id", Backend.str(me, "_id"));
        s.addProperty("content", c.str("content"));
        s.add("image_fids", c.req.has("image_fids") && c.req.get("image_fids").isJsonArray() ? c.req.getAsJsonArray("image_fids") : new JsonArray());
        s.addProperty("createOn", System.currentTimeMillis() / 1000);
        s.add("favours", new JsonArray());
        Store.put("eventShow", s);
        return reply("eventShow", show(s, Backend.str(me, "_id")));
    }

    private static JsonObject favour(Backend.Call c, boolean on) {
        JsonPrimitive me = new JsonPrimitive(Backend.str(c.me(), "_id"));
        JsonObject s = Store.get("eventShow", c.str("event_show_id"));
        if (s == null) throw new Backend.Fail("ERR_NO_SHOW", "作品不存在");
        JsonArray f = s.getAsJsonArray("favours");
        if (on && !f.contains(me)) f.add(me);
        if (!on) f.remove(me);
        JsonObject out = new JsonObject();
        out.addProperty("success", "true");
        return out;
    }

    private static JsonObject comments(Backend.Call c) {
        String sid = c.str("event_show_id");
        List<JsonObject> all = Store.find("comment", m -> sid.equals(Backend.str(m, "event_show_id")));
        Collections.reverse(all);
        int size = c.str("page_size").isEmpty() ? 10 : (int) number(c.str("page_size"));
        int from = Math.max(0, (int) number(c.str("page_num"))) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) list.add(comment(all.get(i)));
        return reply("comments", list);
    }

    private static JsonObject addComment(Backend.Call c) {
        JsonObject me = c.me();
        if (Store.get("eventShow", c.str("event_show_id")) == null) throw new Backend.Fail("ERR_NO_SHOW", "作品不存在");
        if (c.str("content").trim().isEmpty()) throw new Backend.Fail("ERR_PARAM", "说点什么吧");
        JsonObject m = new JsonObject();
        m.addProperty("event_show_id", c.str("event_show_id"));
        m.addProperty("creatorId", Backend.str(me, "_id"));
        m.addProperty("content", c.str("content"));
        m.addProperty("createOn", System.currentTimeMillis() / 1000);
        Store.put("comment", m);
        return reply("comment", comment(m));
    }

    private static JsonObject comment(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.add("person", author(Backend.str(m, "creatorId")));
        return o;
    }

    /** The author of a work or comment, as the app shows one (headFid "" when the person has no photo). */
    private static JsonObject author(String pid) {
        JsonObject p = Store.get("person", pid), u = p == null ? new JsonObject() : PersonActs.userInfo(p);
        if (!u.has("headFid")) u.addProperty("headFid", "");
        return u;
    }

    private static String person(Backend.Call c) {
        return c.str("person_id").isEmpty() ? Backend.str(c.me(), "_id") : c.str("person_id");
    }

    private static JsonObject data(Backend.Call c, String key) {
        JsonElement d = c.req.get(key);
        if (d != null && d.isJsonPrimitive()) d = com.google.gson.JsonParser.parseString(d.getAsString());
        if (d == null || !d.isJsonObject()) throw new Backend.Fail("ERR_PARAM", "缺少参数 " + key);
        return d.getAsJsonObject();
    }

    private static String id(JsonObject o) { return Backend.str(o, "_id"); }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject reply(String key, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(key, value);
        return out;
    }
}
