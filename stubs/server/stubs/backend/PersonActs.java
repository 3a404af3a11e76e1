/* Stand-in for the app's backend, used by tests and the start command: obj "person" accounts (register, login, logout, codes). */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class PersonActs {
    public static final String GUEST_PHONE = "13312345678", GUEST_PWD = "123456";
    private static final Random RANDOM = new Random();
    private static final Map<String, String[]> DEVICES = new HashMap<>(); // sess -> {person _id, device_id}

    static void install() {
        DEVICES.clear();
        addPerson(GUEST_PHONE, GUEST_PWD, "游客").addProperty("identity", "guest"); // the app's "browse first" account
        Backend.on("person", "register", PersonActs::register);
        Backend.on("person", "login", PersonActs::login);
        Backend.on("person", "logout", c -> { Backend.closeSession(c.sess); return null; });
        Backend.on("person", "getcode", c -> code(c, true));
        Backend.on("person", "get_registercode", c -> code(c, false));
        Backend.on("person", "changePwd", PersonActs::changePwd);
    }

    /** A phone account (identity "common", the first school); returns the live record, whose fields tests may change. */
    public static JsonObject addPerson(String phone, String pwd, String realName) {
        JsonObject p = newPerson(realName, "male", SchoolActs.first());
        p.addProperty("phoneNo", phone);
        p.addProperty("pwd", pwd);
        Store.put("person", p);
        return p;
    }

    private static JsonObject newPerson(String realName, String gender, JsonObject school) {
        long now = System.currentTimeMillis();
        JsonObject p = new JsonObject();
        p.addProperty("identity", "common");
        p.addProperty("realName", realName);
        p.addProperty("nick", realName);
        p.addProperty("display_name", realName);
        p.addProperty("gender", gender);
        p.add("school", school);
        p.addProperty("group_count", 0);
        p.addProperty("et", now);
        p.addProperty("ut", now);
        p.add("devices", new JsonArray());
        p.addProperty("headFid", "");
        return p;
    }

    static JsonObject byPhone(String phone) {
        return phone.isEmpty() ? null : Store.first("person", p -> phone.equals(Backend.str(p, "phoneNo")));
    }

    /** What the client sees of a person (no password, no devices). */
    public static JsonObject userInfo(JsonObject p) {
        JsonObject u = p.deepCopy();
        u.remove("pwd");
        u.remove("devices");
        return u;
    }

    /** A new session; the person's sessions on other devices end, their sockets told by a forced logout. */
    private static JsonObject session(Backend.Call c, JsonObject p, String device) {
        JsonPrimitive d = new JsonPrimitive(device);
        if (!p.getAsJsonArray("devices").contains(d)) p.getAsJsonArray("devices").add(d);
        String id = Backend.str(p, "_id"), sess = Backend.openSession(c, id);
        List<String> others = new ArrayList<>();
        DEVICES.entrySet().removeIf(e -> {
            if (Backend.personOf(e.getKey()) == null) return true;
            if (!e.getValue()[0].equals(id)) return false;
            if (!e.getValue()[1].equals(device)) return others.add(e.getKey());
            Backend.closeSession(e.getKey());
            return true;
        });
        if (!others.isEmpty()) {
            JsonObject kick = new JsonObject();
            kick.addProperty("obj", "person");
            kick.addProperty("act", "logout");
            kick.addProperty("forced", 1);
            Backend.push(id, kick);
            others.forEach(Backend::closeSession);
        }
        DEVICES.put(sess, new String[] {id, device});
        JsonObject out = new JsonObject();
        out.addProperty("sess", sess);
        out.add("user_info", userInfo(p));
        out.add("server_info", ServerActs.info());
        return out;
    }

    private static JsonObject register(Backend.Call c) {
        JsonObject data = c.req.has("data") ? c.req.getAsJsonObject("data") : new JsonObject();
        String third = Backend.str(data, "thirdParty_id"), type = Backend.str(data, "thirdParty_type");
        String phone = Backend.str(data, "phoneNo").isEmpty() ? c.str("login_name") : Backend.str(data, "phoneNo");
        String pwd = c.str("login_passwd").isEmpty() ? c.str("login_passwd ") : c.str("login_passwd");
        if (pwd.isEmpty()) pwd = Backend.str(data, "pwd");
        if (third.isEmpty() && (phone.isEmpty() || pwd.isEmpty())) throw new Backend.Fail("ERR_PARAM", "请填写手机号和密码");
        if (third.isEmpty() ? byPhone(phone) != null : third(third, type) != null)
            throw new Backend.Fail("ERR_USER_EXIST", "该账号已注册");
        if (third.isEmpty()) takeCode(phone, c.str("verifycode"));
        JsonObject school = data.has("school") ? data.getAsJsonObject("school") : new JsonObject();
        JsonObject known = SchoolActs.ref(Backend.str(school, "_id"));
        JsonObject p = newPerson(Backend.str(data, "realName"), Backend.str(data, "gender"), known != null ? known : school);
        if (third.isEmpty()) {
            p.addProperty("phoneNo", phone);
            p.addProperty("pwd", pwd);
        } else {
            p.addProperty("thirdParty_id", third);
            p.addProperty("thirdParty_type", type);
        }
        for (String k : new String[] {"enrollOn", "college", "headFid"}) if (data.has(k)) p.add(k, data.get(k));
        Store.put("person", p);
        return session(c, p, c.str("device_id"));
    }

    private static JsonObject third(String id, String type) {
        return Store.first("person", p -> id.equals(Backend.str(p, "thirdParty_id")) && type.equals(Backend.str(p, "thirdParty_type")));
    }

    private static JsonObject login(Backend.Call c) {
        JsonObject cr = c.req.has("credential_data") ? c.req.getAsJsonObject("credential_data") : c.req;
        String name = Backend.str(cr, "login_name"), device = Backend.str(cr, "device_id");
        JsonObject p;
        switch (Backend.str(cr, "ctype")) {
            case "device":
                p = Store.get("person", name);
                if (p == null || !p.getAsJsonArray("devices").contains(new JsonPrimitive(device)))
                    throw new Backend.Fail("ERR_LOGIN_FAILED", "登录已失效，请重新登录");
                break;
            case "verifycode":
                String phone = Backend.str(cr, "phone").isEmpty() ? name : Backend.str(cr, "phone");
                takeCode(phone, Backend.str(cr, "verifycode"));
                p = byPhone(phone);
                if (p == null) throw new Backend.Fail("ERR_NO_REGISTER", "该手机号未注册");
                break;
            case "thirdParty":
                p = third(Backend.str(cr, "thirdParty_id"), Backend.str(cr, "thirdParty_type"));
                if (p == null) throw new Backend.Fail("ERR_NO_REGISTER", "用户未注册");
                break;
            default:
                p = byPhone(name);
                if (p == null) throw new Backend.Fail("ERR_NO_REGISTER", "该手机号未注册");
                if (!Backend.str(p, "pwd").equals(Backend.str(cr, "login_passwd")))
                    throw new Backend.Fail("ERR_LOGIN_FAILED", "账号或密码错误");
        }
        p.addProperty("ut", System.currentTimeMillis());
        return session(c, p, device);
    }

    /** Uses up the code last sent to a phone; fails when it is not that code. */
    private static void takeCode(String phone, String given) {
        JsonObject code = Store.get("code", phone);
        if (code == null || !Backend.str(code, "code").equals(given)) throw new Backend.Fail("ERR_VERIFYCODE", "验证码错误");
        Store.remove("code", phone);
    }

    /** action phone_setPwd (phoneNo, verifycode) or old_setPwd (the session's person, old_pwd); both set new_pwd. */
    private static JsonObject changePwd(Backend.Call c) {
        JsonObject p;
        if (c.str("action").equals("phone_setPwd")) {
            p = byPhone(c.str("phoneNo"));
            if (p == null) throw new Backend.Fail("ERR_NO_REGISTER", "该手机号未注册");
            takeCode(c.str("phoneNo"), c.str("verifycode"));
        } else {
            p = c.me();
            if (!Backend.str(p, "_id").equals(c.str("person_id"))) throw new Backend.Fail("ERR_PARAM", "只能修改自己的密码");
            if (!Backend.str(p, "pwd").equals(c.str("old_pwd"))) throw new Backend.Fail("ERR_PWD", "原密码错误");
        }
        if (c.str("new_pwd").isEmpty()) throw new Backend.Fail("ERR_PARAM", "请输入新密码");
        p.addProperty("pwd", c.str("new_pwd"));
        return null;
    }

    /** A 6-digit code sent to a phone (kept here, never in the reply); a login code needs a registered phone, a register code an unregistered one. */
    private static JsonObject code(Backend.Call c, boolean registered) {
        String phone = c.str("phone");
        if (phone.isEmpty()) throw new Backend.Fail("ERR_PARAM", "请输入手机号");
        if ((byPhone(phone) != null) != registered)
            throw new Backend.Fail(registered ? "ERR_NO_REGISTER" : "ERR_USER_EXIST", registered ? "该手机号未注册" : "该手机号已注册");
        JsonObject code = new JsonObject();
        code.addProperty("_id", phone);
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        Store.put("code", code);
        System.out.println("SMS to " + phone + ": " + Backend.str(code, "code"));
        return new JsonObject();
    }
}
