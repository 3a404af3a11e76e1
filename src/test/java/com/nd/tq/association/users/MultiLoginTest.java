/*
 * Logs the same account in from a second device. After the first login, the IM service is started
 * by hand so that the app holds its connection. A raw WebSocket client then sends a login with the
 * same credentials and another device id. The app must show the multi-login dialog. Accepting it
 * leads to a login screen marked as a logout, with no current user.
 */
package com.nd.tq.association.users;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.core.im.ImService;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.ui.user.login.LoginActivity;
import com.nd.tq.association.ui.user.login.MultiLoginDialogActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import stubs.backend.Backend;
import stubs.backend.PersonActs;

/** The same account logs in on a second device; the first is pushed off and offered to log in again. */
public class MultiLoginTest extends AppTest {

    @Test
    public void secondDeviceLoginPushesTheFirstOff() throws Exception {
        PersonActs.addPerson("13800000017", "abc123", "孙七");
        startLoggedIn("13800000017", "abc123");
        // The service the login asked to start is built and started from that intent, since
        // Robolectric does not run started services on its own.
        Robolectric.buildService(ImService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);

        // A raw client to the backend's /fls_ga endpoint acts as the second device; its callbacks
        // do nothing because only what it sends matters.
        WebSocketClient other = new WebSocketClient(URI.create("ws://" + Backend.HOST + ":" + Backend.WS_PORT + "/fls_ga")) {
            @Override public void onOpen(ServerHandshake h) { }
            @Override public void onMessage(String m) { }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception e) { }
        };
        assertTrue(other.connectBlocking());
        // The login message has the same phone and password but the device_id phone-2, and ends
        // with a newline as sent.
        other.send("{\"io\":\"i\",\"obj\":\"person\",\"act\":\"login\",\"credential_data\":"
                + "{\"login_name\":\"13800000017\",\"login_passwd\":\"abc123\",\"device_id\":\"phone-2\"}}\n");
        reach(MultiLoginDialogActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您的账号已在另一台手机登录"));
        // Accepting the dialog must lead to a login screen with isLogout set and must clear the
        // current user.
        dialog.findViewById(R.id.commonAlertDialog_rightBtn).performClick();
        LoginActivity login = reach(LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("isLogout", false));
        assertNull(UserMgr.getInstance().getCurUser());
        // The second device's socket is closed once the checks are done.
        other.close();
    }
}
