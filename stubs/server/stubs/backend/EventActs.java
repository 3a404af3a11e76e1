/* Stand-in for the app's backend, used by tests and the start command: club activities (obj "event", "comment"). */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * Table "event": group_id, creatorId, title, eventType ("online"/"offline"), labels (label _ids), startTime/endTime (ms),
 * place, describe, posterImage (fids), status ("apply" checking, "apply_end" ended unchecked, "runing" approved, "end"),
 * sponsor_status ("unapply", "apply", "failed", "success"), is_recommend (0/1), favours (person _ids), createOn (ms).
 * Table "event_apply": event_id, person_id, realName, phone, profession, experience. Table "comment": event_id, creatorId,
 * content, createOn (s).
 */
public final class EventActs {
    public static final String OFFLINE = "offline", ONLINE = "online";
    public static final int PAGE_SIZE = 10, SHOWN_APPLY = 5;

    static void install() {
        Backend.on("event", "offline_list", c -> page(c, events(c, e -> OFFLINE.equals(Backend.str(e, "eventType")))));
        Backend.on("event", "online_list", c -> page(c, events(c, e -> ONLINE.equals(Backend.str(e, "eventType")))));
        Backend.on("event", "recommend_list", c -> page(c, events(c, e -> e.get("is_recommend").getAsInt() == 1)));
        Backend.on("event", "search", c -> {
            String key = c.str("key_word").trim();
            return page(c, events(c, e -> OFFLINE.equals(Backend.str(e, "eventType"))
                    && (Backend.str(e, "title").contains(key) || Backend.str(e, "describe").contains(key))));
        });
        Backend.on("event", "getinfo_new", c -> {
            JsonObject out = new JsonObject();
            out.add("event", detail(event(c), c.str("person_id")));
            return out;
        });
        Backend.on("event", "favour", c -> favour(c, true));
        Backend.on("event", "favour_cancel", c -> favour(c, false));
        Backend.on("event", "apply_participate_new", EventActs::register);
        Backend.on("event", "get_applyPersons_new_more", c -> {
            c.me();
            return list(applies(id(event(c))), EventActs::member);
        });
        Backend.on("event", "announce", EventActs::announce);
        Backend.on("event", "verify", EventActs::verify);
        Backend.on("event", "recommend", c -> {
            JsonObject e = event(c);
            if (!admin(c.me())) throw new Backend.Fail("ERR_PERMISSION", "只有管理员可以推荐活动");
            if (checking(e)) throw new Backend.Fail("ERR_EVENT_STATUS", "活动尚未通过审核");
            int set = "1".equals(c.str("is_recommend")) ? 1 : 0;
            e.addProperty("is_recommend", set);
            JsonObject out = new JsonObject();
            out.addProperty("is_recommend", set);
            return out;
        });
        Backend.on("comment", "list", c -> {
            String eid = c.str("event_id");
            List<JsonObject> l = Store.find("comment", m -> eid.equals(Backend.str(m, "event_id")));
            Collections.reverse(l);
            int size = num(c, "page_size", PAGE_SIZE), from = num(c, "page_num", 0) * size;
            JsonArray a = new JsonArray();
            for (JsonObject m : l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()))) a.add(comment(m));
            JsonObject out = new JsonObject();
            out.add("comments", a);
            return out;
        });
        Backend.on("comment", "add", c -> {
            JsonObject me = c.me(), e = event(c);
            if (c.str("content").trim().isEmpty()) throw new Backend.Fail("ERR_PARAM", "评论内容不能为空");
            JsonObject m = new JsonObject();
            m.addProperty("event_id", id(e));
            m.addProperty("creatorId", id(me));
            m.addProperty("content", c.str("content"));
            m.addProperty("createOn", System.currentTimeMillis() / 1000);
            Store.put("comment", m);
            JsonObject out = new JsonObject();
            out.add("comment", comment(m));
            return out;
        });
    }

    /** Seeds an activity with one poster (publishing needs one), in the checking status "apply", starting in a day and lasting a day. */
    public static JsonObject addEvent(String groupId, String creatorId, String title, String eventType) {
        long now = System.currentTimeMillis();
        JsonArray posters = new JsonArray();
        posters.add(Store.putFile(java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="), "image/png"));
        return addEvent(groupId, creatorId, title, eventType, null, now + 86400000L, now + 2 * 86400000L, "", title, posters);
    }

    /**
     * Stores an activity in table "event" with the fields the app reads (ActivityItem/ActivityDetail); labelId may be null.
     * Status "apply", sponsor_status "unapply". Returns the live record, whose fields tests may change.
     */
    public static JsonObject addEvent(String groupId, String creatorId, String title, String eventType, String labelId,
            long startTime, long endTime, String place, String describe, JsonArray posterImage) {
        JsonObject e = new JsonObject();
        e.addProperty("group_id", groupId);
        e.addProperty("creatorId", creatorId);
        e.addProperty("title", title);
        e.addProperty("eventType", eventType);
        JsonArray labels = new JsonArray();
        if (labelId != null && !labelId.isEmpty()) labels.add(labelId);
        e.add("labels", labels);
        e.addProperty("startTime", startTime);
        e.addProperty("endTime", endTime);
        e.addProperty("place", place);
        e.addProperty("describe", describe);
        e.add("posterImage", posterImage == null ? new JsonArray() : posterImage);
        e.addProperty("status", "apply");
        e.addProperty("sponsor_status", "unapply");
        e.addProperty("is_recommend", 0);
        e.add("favours", new JsonArray());
        e.addProperty("createOn", System.currentTimeMillis());
        Store.put("event", e);
        return e;
    }

    /** A registration, as event/apply_participate_new stores it. */
    public static JsonObject addApply(String eventId, String personId, String realName, String phone, String profession, String experience) {
        JsonObject a = new JsonObject();
        a.addProperty("event_id", eventId);
        a.addProperty("person_id", personId);
        a.addProperty("realName", realName);
        a.addProperty("phone", phone);
        a.addProperty("profession", profession);
        a.addProperty("experience", experience);
        a.addProperty("createOn", System.currentTimeMillis());
        Store.put("event_apply", a);
        return a;
    }

    /** The status now: an unfinished activity whose end time has passed moves to "apply_end" (unchecked) or "end". */
    public static String status(JsonObject e) {
        String s = Backend.str(e, "status");
        if (System.currentTimeMillis() > e.get("endTime").getAsLong() && (s.equals("apply") || s.equals("runing")))
            e.addProperty("status", s = s.equals("apply") ? "apply_end" : "end");
        return s;
    }

    /** What a list shows of an activity (ActivityItem): the record with its label, club, counts and current status. */
    public static JsonObject item(JsonObject e) {
        status(e);
        JsonObject o = e.deepCopy();
        o.remove("favours");
        o.remove("labels");
        JsonArray labels = e.getAsJsonArray("labels");
        JsonObject label = labels.size() == 0 ? null : Store.get("label", labels.get(0).getAsString());
        if (label != null) o.add("label", label.deepCopy());
        JsonObject g = Store.get("group", Backend.str(e, "group_id")), own = new JsonObject();
        own.addProperty("title", Backend.str(g, "title"));
        own.addProperty("image", Backend.str(g, "image"));
        o.add("own_group", own);
        o.addProperty("apply_count", applies(id(e)).size());
        o.addProperty("favour_count", e.getAsJsonArray("favours").size());
        return o;
    }

    /** The detail (ActivityDetail) as a person sees it. */
    public static JsonObject detail(JsonObject e, String personId) {
        JsonObject o = item(e), g = Store.get("group", Backend.str(e, "group_id"));
        o.addProperty("group_name", Backend.str(g, "title"));
        o.addProperty("group_image", Backend.str(g, "image"));
        o.addProperty("group_creatorId", Backend.str(g, "creatorId"));
        o.addProperty("level", Backend.str(g, "level"));
        List<JsonObject> applies = applies(id(e));
        o.addProperty("is_participate", applies.stream().anyMatch(a -> personId.equals(Backend.str(a, "person_id"))));
        o.addProperty("is_favour", e.getAsJsonArray("favours").contains(new JsonPrimitive(personId)));
        o.add("applyList", list(applies.subList(0, Math.min(SHOWN_APPLY, applies.size())), EventActs::member).get("list"));
        return o;
    }

    private static String id(JsonObject o) { return Backend.str(o, "_id"); }

    private static boolean admin(JsonObject p) { return "admin".equals(Backend.str(p, "identity")); }

    private static boolean checking(JsonObject e) { return status(e).startsWith("apply"); }

    private static JsonObject event(Backend.Call c) {
        JsonObject e = Store.get("event", c.str("event_id"));
        if (e == null) throw new Backend.Fail("ERR_NOT_FOUND", "活动不存在或已删除");
        return e;
    }

    private static List<JsonObject> applies(String eventId) {
        return Store.find("event_apply", a -> eventId.equals(Backend.str(a, "event_id")));
    }

    private static int num(Backend.Call c, String key, int dflt) {
        try {
            return Math.max(0, Integer.parseInt(c.str(key)));
        } catch (NumberFormatException x) {
            return dflt;
        }
    }

    private static List<String> ids(JsonElement e) {
        List<String> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement i : e.getAsJsonArray()) l.add(i.getAsString());
        return l;
    }

    /** Activities matching the list filters (school_ids, label_ids: -1 = all; getverify 1 = approved only), newest first. */
    private static List<JsonObject> events(Backend.Call c, Predicate<JsonObject> where) {
        List<String> schools = ids(c.req.get("school_ids")), labels = ids(c.req.get("label_ids"));
        boolean verified = "1".equals(c.str("getverify"));
        List<JsonObject> l = Store.find("event", e -> {
            JsonObject g = Store.get("group", Backend.str(e, "group_id"));
            return where.test(e) && (!verified || !checking(e))
                    && (schools.isEmpty() || schools.contains(Backend.str(g, "school_id")))
                    && (labels.isEmpty() || ids(e.get("labels")).stream().anyMatch(labels::contains));
        });
        Collections.reverse(l);
        return l;
    }

    private static JsonObject page(Backend.Call c, List<JsonObject> l) {
        int size = num(c, "page_size", PAGE_SIZE), from = num(c, "page_num", 0) * size;
        return list(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())), EventActs::item);
    }

    private static <T> JsonObject list(List<T> items, java.util.function.Function<T, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (T i : items) a.add(f.apply(i));
        JsonObject out = new JsonObject();
        out.add("list", a);
        return out;
    }

    /** A registrant (ActRegMember): _id is the person's, fromAPP when that person has an account. */
    private static JsonObject member(JsonObject a) {
        JsonObject p = Store.get("person", Backend.str(a, "person_id")), o = new JsonObject();
        o.addProperty("_id", Backend.str(a, "person_id"));
        o.addProperty("realName", Backend.str(a, "realName"));
        o.addProperty("headFid", Backend.str(p, "headFid"));
        o.addProperty("phone", Backend.str(a, "phone"));
        o.addProperty("profession", Backend.str(a, "profession"));
        o.addProperty("school", p == null ? "" : Backend.str(p.getAsJsonObject("school"), "schoolName"));
        o.addProperty("experience", Backend.str(a, "experience"));
        o.addProperty("fromAPP", p != null);
        return o;
    }

    private static JsonObject comment(JsonObject m) {
        JsonObject p = Store.get("person", Backend.str(m, "creatorId")), o = m.deepCopy(), person = new JsonObject();
        person.addProperty("_id", Backend.str(m, "creatorId"));
        person.addProperty("nick", Backend.str(p, "nick"));
        person.addProperty("headFid", Backend.str(p, "headFid"));
        o.add("person", person);
        return o;
    }

    private static JsonObject favour(Backend.Call c, boolean on) {
        JsonObject me = c.me(), e = event(c);
        JsonArray favours = e.getAsJsonArray("favours");
        JsonPrimitive pid = new JsonPrimitive(id(me));
        if (favours.contains(pid) == on) throw new Backend.Fail("ERR_FAVOUR", on ? "已经赞过了" : "还没有赞过");
        if (on) favours.add(pid);
        else favours.remove(pid);
        JsonObject out = new JsonObject();
        out.addProperty("success", "true");
        return out;
    }

    private static JsonObject register(Backend.Call c) {
        JsonObject me = c.me(), e = event(c);
        if (!id(me).equals(c.str("person_id"))) throw new Backend.Fail("ERR_PERMISSION", "只能以自己的身份报名");
        if (c.str("realName").trim().isEmpty() || c.str("phone").trim().isEmpty()) throw new Backend.Fail("ERR_PARAM", "请填写姓名和手机");
        String s = status(e);
        if (!s.equals("runing")) throw new Backend.Fail("ERR_EVENT_STATUS", s.equals("apply") ? "活动尚未通过审核" : "活动已结束");
        if (applies(id(e)).stream().anyMatch(a -> id(me).equals(Backend.str(a, "person_id")))) throw new Backend.Fail("ERR_APPLIED", "你已报名");
        addApply(id(e), id(me), c.str("realName"), c.str("phone"), c.str("profession"), c.str("experience"));
        return null;
    }

    /** Sends the notice to the registrants named (person_ids -1 = all of them); only the creator may. */
    private static JsonObject announce(Backend.Call c) {
        JsonObject me = c.me(), e = event(c);
        if (!id(me).equals(Backend.str(e, "creatorId"))) throw new Backend.Fail("ERR_PERMISSION", "只有活动发布者可以发通知");
        if (c.str("announce_titile").trim().isEmpty() || c.str("announce_body").trim().isEmpty())
            throw new Backend.Fail("ERR_PARAM", "请填写通知标题和内容");
        List<String> to = new ArrayList<>();
        for (JsonObject a : applies(id(e))) to.add(Backend.str(a, "person_id"));
        if (!"-1".equals(c.str("person_ids"))) to.retainAll(ids(c.req.get("person_ids")));
        if (to.isEmpty()) throw new Backend.Fail("ERR_PARAM", "请选择通知对象");
        for (String pid : to) ChatActs.announce(pid, me, c.str("announce_titile"), c.str("announce_body"), null);
        JsonObject out = new JsonObject();
        out.addProperty("count", to.size());
        return out;
    }

    /** is_pass 1 approves (admin): "apply" -> "runing", "apply_end" -> "end"; is_pass 0 deletes (creator, club creator, admin). */
    private static JsonObject verify(Backend.Call c) {
        JsonObject me = c.me(), e = event(c);
        if ("1".equals(c.str("is_pass"))) {
            if (!admin(me)) throw new Backend.Fail("ERR_PERMISSION", "只有管理员可以审核活动");
            if (!checking(e)) throw new Backend.Fail("ERR_EVENT_STATUS", "活动已审核");
            e.addProperty("status", status(e).equals("apply") ? "runing" : "end");
        } else {
            JsonObject g = Store.get("group", Backend.str(e, "group_id"));
            if (!admin(me) && !id(me).equals(Backend.str(e, "creatorId")) && !id(me).equals(Backend.str(g, "creatorId")))
                throw new Backend.Fail("ERR_PERMISSION", "没有删除该活动的权限");
            Store.remove("event", id(e));
            for (JsonObject a : applies(id(e))) Store.remove("event_apply", id(a));
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", Backend.str(e, "status"));
        return out;
    }
}
