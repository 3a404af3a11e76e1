/*
 * Broadcasts boot completion and starts by hand every service the receivers asked for. It checks
 * that exactly ImService and Minder came up and that the seeded device logged in. It then rewinds
 * APIConnection's static send and reply times and advances the main looper by MAX_RESPONSE_TIME to
 * drive Minder. First comes a long silence, which must draw a ping the server answers. Then comes
 * a send with no later reply, which must end in a fresh login under a new session.
 */
package com.nd.tq.association.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.jalnelia.sdk.APIConnection;
import com.jalnelia.sdk.Minder;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.core.im.ImService;
import com.nd.tq.association.core.user.UserMgr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** After boot, ImService logs the device in; Minder pings an idle connection and reconnects when a reply is late. */
public class BootKeepAliveTest extends AppTest {

    @Test
    public void bootLogsInAndMinderPingsThenReconnectsWhenRepliesAreLate() throws Exception {
        EarlierLogin.seed("13800000031", "赵六");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> started = new HashSet<>();
        // Robolectric only records service starts, so each queued intent is built and started
        // here. The loop runs until the queue is empty, so it also covers any start a created
        // service asks for.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
            Class<? extends Service> type = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, i).create().startCommand(0, 1);
        }
        assertEquals(Set.of(ImService.class.getName(), Minder.class.getName()), started);
        waitFor("the device login", () -> UserMgr.getInstance().isHasLogined());

        // Both times set 200 seconds back make the connection look idle, with the last reply no
        // older than the last send.
        int idle = APIConnection.getUnixTime() - 200;
        APIConnection.last_send = APIConnection.last_resp = idle;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(APIConnection.MAX_RESPONSE_TIME));
        waitFor("the ping's reply", () -> APIConnection.last_resp > idle);

        String sess = APIConnection.sess_id;
        // Now the last send, 20 seconds back, is newer than the last reply, 30 seconds back: a
        // request left unanswered. The test expects that state to end in a new sess_id.
        APIConnection.last_resp = APIConnection.getUnixTime() - 30;
        APIConnection.last_send = APIConnection.getUnixTime() - 20;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(APIConnection.MAX_RESPONSE_TIME));
        waitFor("a new session", () -> UserMgr.getInstance().isHasLogined() && !sess.equals(APIConnection.sess_id));
    }
}
