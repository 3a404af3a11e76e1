/*
 * Runs TalneRio's PushService against a live broker through connect, delivery, loss of network,
 * reconnect and stop. A plugin installs two handlers, a high-priority one on the chat topic that
 * claims its messages and a wildcard one that does not, and subscribes to the wildcard. A publish
 * that no handler claims is expected as a MessageEvent, and connection changes as
 * ConnectionEvents. The plugin's init and destroy calls are recorded to check that they run once
 * each, at start and at stop.
 */
package com.nd.tq.association.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.tq.association.AppTest;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.talnerio.ConnectionEvent;
import org.talnerio.MessageEvent;
import org.talnerio.MsgHandler;
import org.talnerio.Plugin;
import org.talnerio.PushService;
import org.talnerio.TalneRio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The push client against the MQTT broker of the manifest's uri (Debian's mosquitto on 127.0.0.1:1883). */
@RunWith(RobolectricTestRunner.class)
public class PushClientTest {

    @Test
    public void pushServiceConnectsSubscribesDeliversAndReconnects() {
        Application app = RuntimeEnvironment.getApplication();
        // nanoTime gives each run its own client id and topic tree on the shared broker.
        String me = "push-" + System.nanoTime(), topic = "talnerio/test/" + me;
        TalneRio rio = TalneRio.getInstance();
        // handled is read by waitFor while the handlers add to it, so it is synchronized; plugin
        // is read only after connection events have been awaited.
        List<String> handled = Collections.synchronizedList(new ArrayList<>()), plugin = new ArrayList<>();
        rio.addPlugin(new Plugin() {
            public void initializePlugin(TalneRio r) {
                plugin.add("init");
                r.installHandler(new MsgHandler(topic + "/chat", MsgHandler.PRIORITY_HIGH) {
                    // Returning true claims the message, so chat messages never become
                    // MessageEvents; the single unclaimed event counted below bears this out.
                    public boolean received(String t, byte[] payload) { handled.add("chat " + new String(payload)); return true; }
                });
                r.installHandler(new MsgHandler(topic + "/#") {
                    // Returning false leaves the message unclaimed, which is what produces the
                    // MessageEvent for the news topic.
                    public boolean received(String t, byte[] payload) { handled.add("any " + t); return false; }
                });
                // One subscription with QoS 1 covers both handlers' topics.
                r.subscribe(new String[] {topic + "/#"}, new int[] {1});
            }

            public void destroyPlugin() { plugin.add("destroy"); }
        });
        // Both collectors exist before the service starts, so the first CONNECTED event is caught.
        AppTest.Events<ConnectionEvent> connections = new AppTest.Events<>(ConnectionEvent.class);
        AppTest.Events<MessageEvent> unclaimed = new AppTest.Events<>(MessageEvent.class);

        PushService.actionStart(app, me);
        // actionStart only queues a start intent; the test builds the service from it and runs
        // onCreate and onStartCommand with startId 1.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService());
        service.create().startCommand(0, 1);
        assertEquals(ConnectionEvent.Type.CONNECTED, connections.await().getType());
        assertEquals(List.of("init"), plugin);

        rio.publish(topic + "/chat", new MqttMessage("你好".getBytes()));
        AppTest.waitFor("the chat handled", () -> handled.contains("chat 你好"));
        rio.publish(topic + "/news/today", new MqttMessage("早报".getBytes()));
        MessageEvent news = unclaimed.await();
        assertEquals(topic + "/news/today", news.getTopic());
        assertEquals("早报", new String(news.getMessage().getPayload()));
        // The wildcard handler also saw the news message before it was reported as unclaimed.
        assertTrue(handled.contains("any " + topic + "/news/today"));
        assertEquals(1, unclaimed.got.size());

        // A connectivity broadcast without EXTRA_NETWORK_INFO, after which the client is expected
        // to go offline.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Offline is detected as publish returning null; the ping topic lies outside topic/#, so
        // these probes never reach the handlers.
        AppTest.waitFor("offline", () -> rio.publish("talnerio/ping/" + me, new MqttMessage()) == null);
        Intent online = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        online.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A broadcast carrying a connected Wi-Fi NetworkInfo brings the client back, as the second
        // CONNECTED event shows.
        app.sendBroadcast(online);
        assertEquals(ConnectionEvent.Type.CONNECTED, connections.await().getType());
        rio.publish(topic + "/chat", new MqttMessage("又见面了".getBytes()));
        AppTest.waitFor("the chat after reconnecting", () -> handled.contains("chat 又见面了"));

        PushService.actionStop(app);
        // actionStop queues another intent, delivered to the same service instance as startId 2;
        // destroyPlugin must have run by the time it returns.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(List.of("init", "destroy"), plugin);
    }
}
