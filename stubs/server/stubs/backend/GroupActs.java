/* Stand-in for the app's backend, used by tests and the start command: clubs (obj "group", "label"). */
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
 * Table "group": title, creatorId, members/managers (person _ids, the creator first), status "apply" (awaiting review) or
 * "runing" (approved), level, labels (label _ids), school_id, schoolName, slogan, introduce, image (fid), images (the album:
 * {_id = fid, memberPid, imageTitle, imageFolder, et, ut}). Table "group_apply": group_id, person_id, apply_reason.
 * Table "label": labelName, labelImage, isOfficial, labelType ("group" or "event"). Table "announce": the notices sent.
 */
public final class GroupActs {
    private static final int PAGE_SIZE = 10, MAX_IMAGES = 150;
    public static final String ALBUM = "默认相册";

    static void install() {
        addLabel("官方", "group", true);
        for (String n : new String[] {"学术", "文艺", "体育", "公益", "实践", "兴趣"}) addLabel(n, "group", false);
        for (String n : new String[] {"展览", "娱乐", "比赛", "运动", "讲座", "线上", "公益", "职场", "沙龙", "创业"}) addLabel(n, "event", false);
        Backend.on("label", "getAll", c -> {
            String type = c.str("labelType").isEmpty() ? "group" : c.str("labelType");
            return list(Store.find("label", l -> type.equals(Backend.str(l, "labelType"))), l -> l.deepCopy());
        });
        Backend.on("group", "view", GroupActs::view);
        Backend.on("group", "search", GroupActs::search);
        Backend.on("group", "get_infomation", GroupActs::info);
        Backend.on("group", "apply", GroupActs::apply);
        Backend.on("group", "update", GroupActs::update);
        Backend.on("group", "verify", GroupActs::verify);
        Backend.on("group", "person_apply", GroupActs::personApply);
        Backend.on("group", "get_apply_persons", c -> {
            JsonObject g = group(c), me = c.me();
            if (!member(g, id(me)) && !admin(me)) throw new Backend.Fail("ERR_PERMISSION", "只有社团成员可以查看");
            return list(applies(g), a -> {
                JsonObject o = person(Backend.str(a, "person_id"), "image");
                o.addProperty("apply_reason", Backend.str(a, "apply_reason"));
                return o;
            });
        });
        Backend.on("group", "persons_verify", GroupActs::personsVerify);
        Backend.on("group", "members", c -> {
            c.me();
            JsonObject g = group(c);
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement m : g.getAsJsonArray("members")) l.add(person(m.getAsString(), "headFid"));
            return list(l, o -> o);
        });
        Backend.on("group", "person_del", GroupActs::personDel);
        Backend.on("group", "announceMut", c -> announce(c, ids(c.req.get("person_ids"))));
        Backend.on("group", "announce_All", c -> announce(c, null));
        Backend.on("group", "images_get", c -> {
            c.me();
            String folder = c.str("imageFolder_name");
            List<JsonObject> l = images(group(c));
            l.removeIf(i -> !folder.isEmpty() && !folder.equals(Backend.str(i, "imageFolder")));
            return list(l, JsonObject::deepCopy);
        });
        Backend.on("group", "images_upload", GroupActs::imagesUpload);
        Backend.on("person", "group_list_create", c -> { c.me(); return list(created(c.str("person_id")), GroupActs::item); });
        Backend.on("person", "group_list_join", c -> { c.me(); return list(joined(c.str("person_id")), GroupActs::item); });
        Backend.on("person", "group_join", c -> {
            c.me();
            JsonObject out = list(joined(c.str("person_id")), GroupActs::item);
            out.add("my_list", list(created(c.str("person_id")), GroupActs::item).get("list"));
            return out;
        });
        Backend.on("person", "group_del", GroupActs::leave);
    }

    /** Seeds an approved club created by a person, who is its first member: table "group", members = person _ids. */
    public static JsonObject addGroup(String creatorId, String title) {
        JsonObject g = new JsonObject();
        g.addProperty("title", title);
        g.addProperty("creatorId", creatorId);
        JsonArray members = new JsonArray();
        members.add(creatorId);
        g.add("members", members);
        g.add("managers", new JsonArray());
        g.addProperty("createOn", System.currentTimeMillis() / 1000);
        g.addProperty("status", "runing");
        g.addProperty("level", "school");
        JsonArray labels = new JsonArray();
        JsonObject label = Store.first("label", l -> "group".equals(Backend.str(l, "labelType")) && !"true".equals(Backend.str(l, "isOfficial")));
        if (label != null) labels.add(id(label));
        g.add("labels", labels);
        JsonObject p = Store.get("person", creatorId);
        setSchool(g, p == null ? "" : Backend.str(p.getAsJsonObject("school"), "_id"));
        g.addProperty("slogan", "");
        g.addProperty("introduce", "");
        g.addProperty("image", "");
        g.add("images", new JsonArray());
        Store.put("group", g);
        return g;
    }

    /** A label of type "group" (clubs) or "event" (activities); returns its _id. */
    private static String addLabel(String name, String type, boolean official) {
        JsonObject l = new JsonObject();
        l.addProperty("labelName", name);
        l.addProperty("labelImage", "");
        l.addProperty("isOfficial", String.valueOf(official));
        l.addProperty("labelType", type);
        return Store.put("label", l);
    }

    /** An application to join, as group/person_apply stores it. */
    public static void addApply(String groupId, String personId, String reason) {
        JsonObject a = new JsonObject();
        a.addProperty("group_id", groupId);
        a.addProperty("person_id", personId);
        a.addProperty("apply_reason", reason);
        a.addProperty("et", System.currentTimeMillis());
        Store.put("group_apply", a);
    }

    private static String id(JsonObject o) { return Backend.str(o, "_id"); }

    private static boolean admin(JsonObject p) { return "admin".equals(Backend.str(p, "identity")); }

    private static boolean member(JsonObject g, String pid) { return g.getAsJsonArray("members").contains(new JsonPrimitive(pid)); }

    private static boolean canManage(JsonObject g, JsonObject p) {
        return admin(p) || id(p).equals(Backend.str(g, "creatorId")) || g.getAsJsonArray("managers").contains(new JsonPrimitive(id(p)));
    }

    private static void setSchool(JsonObject g, String schoolId) {
        JsonObject s = SchoolActs.ref(schoolId);
        g.addProperty("school_id", s == null ? "" : schoolId);
        g.addProperty("schoolName", s == null ? "" : Backend.str(s, "schoolName"));
    }

    private static JsonObject group(Backend.Call c) {
        JsonObject g = Store.get("group", c.str("group_id"));
        if (g == null) throw new Backend.Fail("ERR_NO_GROUP", "社团不存在");
        return g;
    }

    private static JsonObject success() {
        JsonObject out = new JsonObject();
        out.addProperty("status", "success");
        return out;
    }

    private static <T> JsonObject list(List<T> items, java.util.function.Function<T, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (T i : items) a.add(f.apply(i));
        JsonObject out = new JsonObject();
        out.add("list", a);
        return out;
    }

    private static List<String> ids(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement i : e.getAsJsonArray()) out.add(i.getAsString());
        else if (e != null && e.isJsonPrimitive()) out.add(e.getAsString());
        return out;
    }

    /** {_id, nick, realName} of a person, with the head photo fid under the given key. */
    private static JsonObject person(String pid, String headKey) {
        JsonObject p = Store.get("person", pid), o = new JsonObject();
        o.addProperty("_id", pid);
        o.addProperty(headKey, p == null ? "" : Backend.str(p, "headFid"));
        o.addProperty("nick", p == null ? "" : Backend.str(p, "nick"));
        o.addProperty("realName", p == null ? "" : Backend.str(p, "realName"));
        return o;
    }

    /** A club as the lists show it. */
    private static JsonObject item(JsonObject g) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"_id", "creatorId", "image", "slogan", "title", "schoolName", "level", "status"}) o.addProperty(k, Backend.str(g, k));
        o.addProperty("member_count", g.getAsJsonArray("members").size());
        return o;
    }

    /** Newest first. */
    private static List<JsonObject> clubs(Predicate<JsonObject> where) {
        List<JsonObject> l = Store.find("group", where);
        Collections.reverse(l);
        return l;
    }

    private static List<JsonObject> created(String pid) { return clubs(g -> pid.equals(Backend.str(g, "creatorId"))); }

    private static List<JsonObject> joined(String pid) { return clubs(g -> !pid.equals(Backend.str(g, "creatorId")) && member(g, pid)); }

    /** Approved clubs, and those awaiting review for an admin or their creator. */
    private static boolean visible(JsonObject g, JsonObject me) {
        return "runing".equals(Backend.str(g, "status")) || admin(me) || id(me).equals(Backend.str(g, "creatorId"));
    }

    private static JsonObject page(Backend.Call c, List<JsonObject> l) {
        int from = Math.max(0, c.req.has("page_num") ? c.req.get("page_num").getAsInt() : 0) * PAGE_SIZE;
        return list(l.subList(Math.min(from, l.size()), Math.min(from + PAGE_SIZE, l.size())), GroupActs::item);
    }

    private static JsonObject view(Backend.Call c) {
        JsonObject me = c.me();
        String pid = c.str("person_id").isEmpty() ? id(me) : c.str("person_id");
        switch (c.str("request_type")) {
            case "1": return page(c, clubs(g -> visible(g, me)));
            case "2": return page(c, joined(pid));
            case "3": return page(c, created(pid));
            default: throw new Backend.Fail("ERR_PARAM", "request_type 无效");
        }
    }

    private static JsonObject search(Backend.Call c) {
        JsonObject me = c.me();
        String key = c.str("group_keyword").trim(), level = c.str("level");
        List<String> schools = ids(c.req.get("school_ids")), labels = ids(c.req.get("label_ids"));
        boolean verified = "1".equals(c.str("getverify"));
        return page(c, clubs(g -> visible(g, me) && (!verified || "runing".equals(Backend.str(g, "status")))
                && (key.isEmpty() || Backend.str(g, "title").contains(key) || Backend.str(g, "slogan").contains(key))
                && (level.isEmpty() || level.equals("-1") || level.equals(Backend.str(g, "level")))
                && (schools.isEmpty() || schools.contains("-1") || schools.contains(Backend.str(g, "school_id")))
                && (labels.isEmpty() || labels.contains("-1") || ids(g.get("labels")).stream().anyMatch(labels::contains))));
    }

    private static List<JsonObject> applies(JsonObject g) {
        return Store.find("group_apply", a -> id(g).equals(Backend.str(a, "group_id")));
    }

    private static List<JsonObject> images(JsonObject g) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement i : g.getAsJsonArray("images")) l.add(0, i.getAsJsonObject());
        return l;
    }

    /** A club's activities of one type, newest first, as the activity lists show them. */
    private static JsonArray events(String groupId, String type) {
        JsonArray a = new JsonArray();
        List<JsonObject> l = Store.find("event", e -> groupId.equals(Backend.str(e, "group_id")) && type.equals(Backend.str(e, "eventType")));
        for (int i = l.size() - 1; i >= 0; i--) a.add(EventActs.item(l.get(i)));
        return a;
    }

    private static JsonObject info(Backend.Call c) {
        c.me();
        JsonObject g = group(c), o = item(g);
        o.addProperty("school", Backend.str(g, "schoolName"));
        o.addProperty("introduce", Backend.str(g, "introduce"));
        JsonArray labels = new JsonArray();
        for (String l : ids(g.get("labels"))) if (Store.get("label", l) != null) labels.add(Backend.str(Store.get("label", l), "labelName"));
        o.add("label", labels);
        JsonObject applying = new JsonObject();
        for (JsonObject a : applies(g)) applying.addProperty(Backend.str(a, "person_id"), Backend.str(a, "apply_reason"));
        o.add("apply_members", applying);
        JsonArray members = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) members.add(person(m.getAsString(), "image"));
        o.add("members", members);
        o.add("captain", person(Backend.str(g, "creatorId"), "headFid"));
        JsonArray events = events(id(g), EventActs.OFFLINE), online = events(id(g), EventActs.ONLINE);
        o.add("events", events);
        o.add("online_events", online);
        o.addProperty("event_count", events.size());
        o.addProperty("online_event_count", online.size());
        List<JsonObject> images = images(g);
        JsonArray shown = new JsonArray();
        for (JsonObject i : images.subList(0, Math.min(3, images.size()))) shown.add(i.deepCopy());
        o.add("groupImages", shown);
        o.addProperty("image_count", images.size());
        JsonObject out = new JsonObject();
        out.add("group", o);
        return out;
    }

    /** A new club awaiting review, created by the person applying; its creator is its first member. */
    private static JsonObject apply(Backend.Call c) {
        JsonObject me = c.me(), d = c.req.has("applydata") && c.req.get("applydata").isJsonObject() ? c.req.getAsJsonObject("applydata") : new JsonObject();
        if (!id(me).equals(Backend.str(d, "pid"))) throw new Backend.Fail("ERR_PERMISSION", "只能以自己的身份创建社团");
        for (String k : new String[] {"title", "level", "slogan", "introduce", "image"})
            if (Backend.str(d, k).trim().isEmpty()) throw new Backend.Fail("ERR_PARAM", "请填写完整的社团资料(" + k + ")");
        List<String> labels = ids(d.get("labels"));
        if (labels.isEmpty() || labels.stream().anyMatch(l -> Store.get("label", l) == null)) throw new Backend.Fail("ERR_PARAM", "请选择社团类别");
        if (Store.first("group", g -> Backend.str(d, "title").equals(Backend.str(g, "title"))) != null)
            throw new Backend.Fail("ERR_GROUP_EXIST", "社团名称已存在");
        JsonObject g = addGroup(id(me), Backend.str(d, "title"));
        g.addProperty("status", "apply");
        for (String k : new String[] {"level", "slogan", "introduce", "image"}) g.addProperty(k, Backend.str(d, k));
        JsonArray l = new JsonArray();
        for (String s : labels) l.add(s);
        g.add("labels", l);
        setSchool(g, Backend.str(d, "school"));
        JsonObject data = new JsonObject();
        data.addProperty("_id", id(g));
        data.addProperty("creatorId", id(me));
        data.addProperty("captainId", id(me));
        data.addProperty("level", Backend.str(g, "level"));
        data.addProperty("et", System.currentTimeMillis());
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    private static JsonObject update(Backend.Call c) {
        JsonObject g = group(c);
        if (!canManage(g, c.me())) throw new Backend.Fail("ERR_PERMISSION", "没有管理该社团的权限");
        for (String k : new String[] {"image", "slogan", "introduce"}) if (c.req.has(k)) g.addProperty(k, c.str(k));
        return success();
    }

    /** is_pass 1: an admin approves the club; 0: an admin or its creator dissolves it, and its members are told. */
    private static JsonObject verify(Backend.Call c) {
        JsonObject g = group(c), me = c.me();
        boolean pass = "1".equals(c.str("is_pass"));
        if (!admin(me) && (pass || !id(me).equals(Backend.str(g, "creatorId")))) throw new Backend.Fail("ERR_PERMISSION", "没有审核该社团的权限");
        if (pass) {
            g.addProperty("status", "runing");
            return success();
        }
        Store.remove("group", id(g));
        for (JsonObject a : applies(g)) Store.remove("group_apply", id(a));
        List<String> to = ids(g.get("members"));
        to.remove(id(me));
        send(g, me, to, "社团解散通知", "社团「" + Backend.str(g, "title") + "」解散了", "社团「" + Backend.str(g, "title") + "」解散了");
        return success();
    }

    private static JsonObject personApply(Backend.Call c) {
        JsonObject g = group(c), me = c.me();
        if (!id(me).equals(c.str("person_id"))) throw new Backend.Fail("ERR_PERMISSION", "只能以自己的身份申请");
        if (!"runing".equals(Backend.str(g, "status"))) throw new Backend.Fail("ERR_GROUP_STATUS", "社团尚未通过审核");
        if (member(g, id(me))) throw new Backend.Fail("ERR_GROUP_MEMBER", "你已是该社团成员");
        if (applies(g).stream().anyMatch(a -> id(me).equals(Backend.str(a, "person_id")))) throw new Backend.Fail("ERR_APPLIED", "已申请，请等待审核");
        if (c.str("apply_reason").trim().isEmpty()) throw new Backend.Fail("ERR_PARAM", "请填写申请理由");
        addApply(id(g), id(me), c.str("apply_reason"));
        return success();
    }

    /** is_pass 1 makes the applicants members, 2 refuses them; person_count is how many applications were handled. */
    private static JsonObject personsVerify(Backend.Call c) {
        JsonObject g = group(c);
        if (!canManage(g, c.me())) throw new Backend.Fail("ERR_PERMISSION", "没有管理该社团的权限");
        List<String> pids = ids(c.req.get("person_ids"));
        int n = 0;
        for (JsonObject a : applies(g)) {
            String pid = Backend.str(a, "person_id");
            if (!pids.contains(pid)) continue;
            Store.remove("group_apply", id(a));
            if ("1".equals(c.str("is_pass")) && !member(g, pid)) g.getAsJsonArray("members").add(pid);
            n++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("person_count", n);
        return out;
    }

    /** Removes members (not the creator); each removed person's app is told to drop the club's chat. */
    private static JsonObject personDel(Backend.Call c) {
        JsonObject g = group(c);
        if (!canManage(g, c.me())) throw new Backend.Fail("ERR_PERMISSION", "没有管理该社团的权限");
        List<String> pids = ids(c.req.get("person_ids"));
        if (pids.contains(Backend.str(g, "creatorId"))) throw new Backend.Fail("ERR_PARAM", "不能移除社团创建者");
        for (String pid : pids) {
            if (!g.getAsJsonArray("members").remove(new JsonPrimitive(pid))) continue;
            g.getAsJsonArray("managers").remove(new JsonPrimitive(pid));
            JsonObject push = new JsonObject();
            push.addProperty("obj", "group");
            push.addProperty("act", "del");
            push.addProperty("group_id", id(g));
            Backend.push(pid, push);
        }
        return success();
    }

    private static JsonObject leave(Backend.Call c) {
        JsonObject g = group(c), me = c.me();
        if (!id(me).equals(c.str("person_id"))) throw new Backend.Fail("ERR_PERMISSION", "只能退出自己加入的社团");
        if (id(me).equals(Backend.str(g, "creatorId"))) throw new Backend.Fail("ERR_CREATOR", "创建者不能退出，请解散社团");
        if (!g.getAsJsonArray("members").remove(new JsonPrimitive(id(me)))) throw new Backend.Fail("ERR_NOT_MEMBER", "你不是该社团成员");
        g.getAsJsonArray("managers").remove(new JsonPrimitive(id(me)));
        return success();
    }

    /** A notice from a club manager to the given persons, or (null) to all other members. */
    private static JsonObject announce(Backend.Call c, List<String> to) {
        JsonObject g = group(c), me = c.me();
        if (!canManage(g, me)) throw new Backend.Fail("ERR_PERMISSION", "没有管理该社团的权限");
        String title = c.str("announce_titile"), body = c.str("announce_body");
        if (title.trim().isEmpty() || body.trim().isEmpty()) throw new Backend.Fail("ERR_PARAM", "请填写通知标题和内容");
        if (to == null) {
            to = ids(g.get("members"));
            to.remove(id(me));
        }
        if (to.isEmpty()) throw new Backend.Fail("ERR_PARAM", "没有接收人");
        send(g, me, to, title, body, title);
        return success();
    }

    /** Stores a notice (table "announce") and pushes it to each receiver as announce/recive. */
    private static void send(JsonObject g, JsonObject from, List<String> to, String title, String body, String alert) {
        JsonObject a = new JsonObject();
        a.addProperty("group_id", id(g));
        a.addProperty("announce_titile", title);
        a.addProperty("announce_body", body);
        a.addProperty("announce_alert", alert);
        a.addProperty("announce_person", Backend.str(from, "nick"));
        a.addProperty("announce_pic", Backend.str(g, "image"));
        a.addProperty("announce_time", System.currentTimeMillis() / 1000);
        JsonArray ids = new JsonArray();
        for (String pid : to) ids.add(pid);
        a.add("person_ids", ids);
        Store.put("announce", a);
        JsonObject push = a.deepCopy();
        push.remove("person_ids");
        push.addProperty("sid", id(a));
        push.remove("_id");
        push.addProperty("obj", "announce");
        push.addProperty("act", "recive");
        for (String pid : to) Backend.push(pid, push);
    }

    private static JsonObject imagesUpload(Backend.Call c) {
        JsonObject g = group(c), me = c.me();
        if (!id(me).equals(c.str("member_id")) || !member(g, id(me))) throw new Backend.Fail("ERR_PERMISSION", "只有社团成员可以上传照片");
        String fid = c.str("image_fid");
        if (Store.file(fid) == null) throw new Backend.Fail("ERR_NO_FILE", "图片不存在");
        if (g.getAsJsonArray("images").size() >= MAX_IMAGES) throw new Backend.Fail("ERR_MAX_IMAGES", "相册最多" + MAX_IMAGES + "张照片");
        long now = System.currentTimeMillis();
        JsonObject i = new JsonObject();
        i.addProperty("_id", fid);
        i.addProperty("memberPid", id(me));
        i.addProperty("imageTitle", Backend.str(me, "nick"));
        i.addProperty("imageFolder", c.str("imageFolder_name").isEmpty() ? ALBUM : c.str("imageFolder_name"));
        i.addProperty("et", now);
        i.addProperty("ut", now);
        g.getAsJsonArray("images").add(i);
        return success();
    }
}
