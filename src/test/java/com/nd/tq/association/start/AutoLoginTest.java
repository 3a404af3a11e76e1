/*
 * Seeds what an earlier login leaves on the device and starts the launcher. It then follows the
 * pages it opens through the splash and the advert to the main screen. Finally it checks that the
 * seeded user is logged in again and that the start cached the server info in preferences.
 */
package com.nd.tq.association.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.app.server.ServerConfig;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.db.SharePrefHelper;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.launcher.ADActivity;
import com.nd.tq.association.ui.launcher.LauncherActivity;
import com.nd.tq.association.ui.launcher.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** A user logged in on an earlier run starts the app: the splash connects, logs the device in, then the advert and the main screen. */
public class AutoLoginTest extends AppTest {

    @Test
    public void aLoggedInDeviceIsLoggedInAgainAtTheSplash() throws Exception {
        // Seeding also marks the launcher as already run, so the first page after the launcher is
        // the splash and not the guide.
        EarlierLogin.seed("13800000021", "王五");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue(next() instanceof SplashActivity);
        reach(ADActivity.class);
        reach(MainActivity.class);
        assertTrue(UserMgr.getInstance().isHasLogined());
        assertEquals("王五", UserMgr.getInstance().getCurUser().getRealName());
        // The cached server info is a JSON string. Its server_info.download_path must be the
        // backend's /file/ path, which shows the start stored what the server sent.
        String cached = SharePrefHelper.getInstance(RuntimeEnvironment.getApplication()).getPref(ServerConfig.KEY_SERVER_INFO, "");
        assertEquals(Backend.HTTP_URL + "/file/", new JSONObject(cached).getJSONObject("server_info").getString("download_path"));
    }
}
