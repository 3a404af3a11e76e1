/* Stand-in for the app's backend, used by tests and the start command: obj "school". */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class SchoolActs {
    static void install() {
        addSchool("福州大学", "福建省福州市");
        addSchool("福建师范大学", "福建省福州市");
        addSchool("厦门大学", "福建省厦门市");
        addSchool("北京大学", "北京市");
        Backend.on("school", "get_new", c -> {
            String addr = c.str("addr");
            JsonArray list = new JsonArray();
            for (JsonObject s : Store.find("school", s -> addr.isEmpty() || Backend.str(s, "addr").contains(addr)
                    || addr.contains(Backend.str(s, "addr")))) list.add(ref(Backend.str(s, "_id")));
            JsonObject out = new JsonObject();
            out.addProperty("addr", addr);
            out.add("list", list);
            return out;
        });
        Backend.on("server", "feedback_school", c -> {
            if (c.str("school_area").isEmpty() || c.str("school_name").isEmpty())
                throw new Backend.Fail("ERR_PARAM", "请填写学校所在地区和名称");
            JsonObject f = new JsonObject();
            for (String k : new String[] {"school_area", "school_name", "person_id"}) f.addProperty(k, c.str(k));
            Store.put("school_feedback", f);
            return null;
        });
    }

    /** A school; addr is the area school/get_new matches. Returns its _id. */
    public static String addSchool(String schoolName, String addr) {
        JsonObject s = new JsonObject();
        s.addProperty("schoolName", schoolName);
        s.addProperty("addr", addr);
        return Store.put("school", s);
    }

    /** {_id, schoolName} of a stored school, or null. */
    static JsonObject ref(String id) {
        JsonObject s = Store.get("school", id);
        if (s == null) return null;
        JsonObject r = new JsonObject();
        r.addProperty("_id", id);
        r.addProperty("schoolName", Backend.str(s, "schoolName"));
        return r;
    }

    static JsonObject first() {
        JsonObject s = Store.first("school", x -> true);
        return s == null ? new JsonObject() : ref(Backend.str(s, "_id"));
    }
}
