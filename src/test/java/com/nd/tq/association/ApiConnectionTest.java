package com.nd.tq.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.app.server.ServerConfig;
import com.nd.tq.association.app.server.ServerConnectEvent;
import com.nd.tq.association.core.school.School;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.core.user.model.Register;
import com.nd.tq.association.db.SharePrefHelper;
import com.nd.tq.association.event.LoginEvent;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.Store;

/** The transport: APIConnection through RequestClientMgr's clients against the backend replacement. */
public class ApiConnectionTest extends AppTest {

    @Test
    public void serverInfoIsCachedThenARegisteredUserLogsInAndAWrongPasswordIsRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Events<ServerConnectEvent> connected = new Events<>(ServerConnectEvent.class);
        ServerConfig.connectServer(app);
        assertFalse(connected.await().isError());
        assertTrue(SharePrefHelper.getInstance(app).getPref(ServerConfig.KEY_SERVER_INFO, "").contains("127.0.0.1"));
        assertEquals(stubs.backend.Backend.HTTP_URL + "/file/", GlobalHelper.getInstance().getServer().getDownload_path());

        File head = new File(app.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(head)) {
            // Five bytes that start with the JPEG start-of-image marker, so headPath points to a
            // real, image-like file.
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        Register info = new Register();
        info.setPhoneNo("13900000001");
        info.setPwd("secret1");
        info.setRealName("张三");
        info.setGender("1");
        School school = new School();
        school.set_id("1");
        school.setSchoolName("福州大学");
        info.setSchool(school);
        info.setCollege("数计学院");
        info.setHeadPath(head.getPath());
        info.setDeviceId("dev-1");
        Events<LoginEvent> logins = new Events<>(LoginEvent.class);
        UserMgr users = UserMgr.getInstance();
        users.getRegisterCode("13900000001");
        // The code reaches the store only after the backend has handled the request, so the test
        // polls for it instead of reading it at once.
        waitFor("the code", () -> Store.get("code", "13900000001") != null);
        // The code record is stored under the phone number as its key; its code field holds the
        // digits that were sent.
        info.setVerifyCode(Store.get("code", "13900000001").get("code").getAsString());
        users.register(info);
        LoginEvent registered = logins.await();
        // The server's message becomes the assertion text, so a failed registration shows why it
        // failed.
        assertFalse(registered.getMsg(), registered.isError());
        assertEquals("张三", registered.getUser().getRealName());

        users.logout();
        // Logout must have taken effect before the next login starts, or the login could run
        // against the old session.
        waitFor("logout", () -> !users.isHasLogined());
        users.loginByPwd("13900000001", "wrong");
        assertTrue(logins.await().isError());
        users.loginByPwd("13900000001", "secret1");
        LoginEvent loggedIn = logins.await();
        assertFalse(loggedIn.getMsg(), loggedIn.isError());
        // Equal _id values show that the password login found the account that register created.
        assertEquals(registered.getUser().get_id(), loggedIn.getUser().get_id());
    }
}
