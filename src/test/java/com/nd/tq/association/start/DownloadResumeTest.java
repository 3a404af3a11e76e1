/*
 * Publishes a 300000-byte release and listens to DownloadMgr's events through TalneRio, recording
 * each status with its byte count. The listener pauses the download early, and the test adds the
 * same URL again. It checks that the second start reports the bytes already held and that the
 * saved file matches the release byte for byte.
 */
package com.nd.tq.association.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.android.smart.download.DownloadInfo;
import com.android.smart.download.DownloadMgr;
import com.android.smart.download.Downloads;
import com.nd.tq.association.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.talnerio.TalneRio;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.backend.Backend;
import stubs.backend.ServerActs;

/** The version update's download: DownloadMgr paused mid-file goes on from the bytes it has (an HTTP Range) and ends with the whole file. */
public class DownloadResumeTest extends AppTest {
    private final String url = Backend.HTTP_URL + "/apk";
    /**
     * Written on the download's thread and read on the test thread, hence a copy-on-write list.
     */
    private final List<int[]> seen = new CopyOnWriteArrayList<>(); // status, bytes so far

    /** On the download's own thread: pauses at the first progress. */
    public void onEvent(DownloadInfo info) {
        seen.add(new int[] {info.getStatus(), info.getCurrentSize()});
        // Pauses only when the second recorded event is a progress report. Later events never
        // trigger it, so the pause happens at most once.
        if (info.getStatus() == Downloads.STATUS_DOWNLOADING && seen.size() == 2) DownloadMgr.getInstance().pause(url);
    }

    @Test
    public void aPausedDownloadResumesWhereItStoppedAndCompletesTheFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // an SD card for the downloads
        byte[] apk = new byte[300000];
        new Random(3).nextBytes(apk);
        ServerActs.release(1000, "9.0", "大版本", false, apk);
        TalneRio.getInstance().register(this);
        DownloadMgr mgr = DownloadMgr.getInstance();
        mgr.init(RuntimeEnvironment.getApplication());

        mgr.add(url);
        waitFor("the pause", () -> last() == Downloads.STATUS_PAUSE);
        // The byte count carried by the newest event, the pause, is what the resumed download must
        // start from.
        int had = seen.get(seen.size() - 1)[1];
        assertTrue(had > 0 && had < apk.length);

        mgr.add(url);
        waitFor("the end", () -> last() == Downloads.STATUS_SUCCESS);
        // The second start event belongs to the resume. For example, a pause at 120000 bytes must
        // restart at 120000, not 0.
        int[] restart = seen.stream().filter(s -> s[0] == Downloads.STATUS_START).skip(1).findFirst().get();
        assertEquals(had, restart[1]);
        DownloadInfo done = mgr.getDownload(url);
        assertEquals(apk.length, done.getSize());
        assertArrayEquals(apk, Files.readAllBytes(new File(done.getSaveFile()).toPath()));
    }

    /**
     * Gives the status of the newest event, or 0 before any event has arrived, instead of indexing
     * an empty list.
     */
    private int last() { return seen.isEmpty() ? 0 : seen.get(seen.size() - 1)[0]; }
}
