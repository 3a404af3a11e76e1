/*
 * Publishes releases numbered above the installed version and drives two starts. For the optional
 * update, accepting lets the start go on to the login while the APK downloads. The install notice
 * must then point at a file holding exactly that release. For the forced update, confirming keeps
 * the splash until the download reaches 100%. An install intent for the forced release's bytes
 * must then be started.
 */
package com.nd.tq.association.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.core.version.VersionMgr;
import com.nd.tq.association.ui.common.dialog.CommonAlertDialog;
import com.nd.tq.association.ui.launcher.LauncherActivity;
import com.nd.tq.association.ui.launcher.SplashActivity;
import com.nd.tq.association.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import stubs.backend.ServerActs;

/**
 * The splash's version check. An optional update downloads behind the app (notification, then an install notice) while the
 * start goes on; a forced one holds the splash with a progress dialog until the APK is in, then asks to install it.
 */
public class VersionUpdateTest extends AppTest {

    @Test
    public void anOptionalUpdateDownloadsBehindTheAppAForcedOneHoldsTheSplashUntilInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // an SD card for the downloads
        // Releases are numbered from the installed version code, so mine + 1 and then mine + 2 are
        // each newer than what is already there.
        int mine = VersionMgr.getVersion(app).getVersionCode();
        // Different seeds give different bytes, so each downloaded file can be matched to its own
        // release.
        byte[] minor = apk(1), major = apk(2);
        ServerActs.release(mine + 1, "1.3.0", "小修小补", false, minor);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        next().findViewById(R.id.guide_start).performClick();
        assertTrue(next() instanceof SplashActivity);
        Dialog optional = updateDialog();
        assertEquals("[发现新版本，是否更新, 立即更新, 暂不更新]", texts(optional.getWindow().getDecorView()).toString());
        // The left button takes the update. The download runs in the background while the splash
        // goes on to the login.
        optional.findViewById(R.id.commonAlertDialog_leftBtn).performClick();
        reach(LoginActivity.class);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The install notice is picked out as the notification with ticker text, and its content
        // intent is the install request.
        waitFor("the install notice", () -> shadowOf(notices).getAllNotifications().stream().anyMatch(n -> n.tickerText != null));
        Notification done = shadowOf(notices).getAllNotifications().stream().filter(n -> n.tickerText != null).findFirst().get();
        assertArrayEquals(minor, read(shadowOf(done.contentIntent).getSavedIntent()));

        ServerActs.release(mine + 2, "2.0.0", "必须更新", true, major);
        // No guide this time, because the first start already passed it.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue(next() instanceof SplashActivity);
        Dialog forced = updateDialog();
        assertEquals("[发现新版本，是否更新, 确定, 退出]", texts(forced.getWindow().getDecorView()).toString());
        forced.findViewById(R.id.commonAlertDialog_leftBtn).performClick();
        Intent[] install = new Intent[1];
        // Confirming a forced update ends in a started install activity. By then the latest dialog
        // must report the download at 100%.
        waitFor("the install", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已下载100%"));
        assertArrayEquals(major, read(install[0]));
    }

    /**
     * 150000 bytes from a Random with the given seed, the same on every run.
     */
    private static byte[] apk(int seed) {
        byte[] apk = new byte[150000];
        new Random(seed).nextBytes(apk);
        return apk;
    }

    /**
     * Checks that the intent views a file with the APK MIME type, and returns the bytes of the
     * file its data path names.
     */
    private static byte[] read(Intent install) throws Exception {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        return Files.readAllBytes(new File(install.getData().getPath()).toPath());
    }

    /**
     * Returns the latest dialog once it is a showing CommonAlertDialog.
     */
    private static Dialog updateDialog() {
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
