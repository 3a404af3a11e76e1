/*
 * Turns on Logger's file output and checks that one info line lands at the end of app.log on
 * external storage. It then opens the guide and lets an exception escape a fresh thread. The crash
 * handling must write exactly one file to the crash cache directory, naming the thread and the
 * exception. It must also finish the open page.
 */
package com.nd.tq.association.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.android.smart.utils.CacheUtil;
import com.android.smart.utils.Logger;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.app.AppConfig;
import com.nd.tq.association.ui.launcher.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Logger appends its lines to the log file; an uncaught exception is written to a crash log and the pages close.
 * (Robolectric makes the manifest's receivers before the application, so APIConnection keeps no earlier handler to pass crashes
 * on to once it connects: the crash comes on the guide, before the splash connects.) */
public class CrashLogTest extends AppTest {

    @Test
    public void loggerWritesItsFileAndACrashIsLoggedAndClosesThePages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Logger.setDebug(app, AppConfig.APP_NAME, true);
        Logger.i("Net", "connected");
        File log = new File(Environment.getExternalStorageDirectory(), AppConfig.APP_NAME + "/log/app.log");
        // Only the tail is compared, because each line begins with a bracketed prefix before its
        // bar-separated fields.
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").endsWith("] 4|Net|connected\n"));

        Robolectric.buildActivity(LauncherActivity.class).setup();
        Activity guide = next();
        Thread worker = new Thread(() -> { throw new IllegalStateException("boom 42"); }, "worker");
        worker.start();
        // join returns only after the thread has died, and that happens after its
        // uncaught-exception handling finishes. So the crash file exists before the directory is
        // listed.
        worker.join();
        File[] crashes = CacheUtil.getDiskCacheDir(app, "crash").listFiles();
        assertEquals(1, crashes.length);
        String crash = new String(Files.readAllBytes(crashes[0].toPath()), "UTF-8");
        assertTrue(crash, crash.contains("thread: worker") && crash.contains("IllegalStateException: boom 42"));
        assertTrue(guide.isFinishing());
    }
}
