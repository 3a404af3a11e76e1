/*
 * Registers a person with the backend and lists this device among the person's devices. It saves
 * the matching User locally and sets the login-state and current-user preferences. It then marks
 * the launcher as seen, so the next start takes the auto-login path.
 */
package com.nd.tq.association.start;

import android.content.Context;

import com.android.smart.utils.device.DeviceUtil;
import com.google.gson.JsonObject;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.core.user.model.User;
import com.nd.tq.association.db.SharePrefHelper;
import com.nd.tq.association.db.user.UserDao;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.PersonActs;

/** What an earlier run leaves behind after a login on this device: the person knows the device, the device keeps the user. */
public final class EarlierLogin {
    public static User seed(String phone, String realName) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JsonObject p = PersonActs.addPerson(phone, "pass-" + phone, realName);
        // Adds this device's IMEI to the person's device list, as a login on it would.
        p.getAsJsonArray("devices").add(DeviceUtil.getIMEI(app));
        // The person's user info is a Gson object, so it is turned into text and parsed again as
        // an org.json object for User.praseJson.
        User user = User.praseJson(new JSONObject(PersonActs.userInfo(p).toString()), User.class);
        UserDao.save(app, user);
        SharePrefHelper prefs = SharePrefHelper.getInstance(app);
        prefs.setPref(UserMgr.KEY_LOGIN_STATE, true);
        prefs.setPref(UserMgr.KEY_CUR_USER, user.get_id());
        // Marks the launcher as run, so a start after seeding skips the guide.
        GlobalHelper.getInstance().setLunchered();
        return user;
    }
}
