/*
 * Sends three requests, each through a new client from the factory. A form login returns a
 * session, which must also sit in the persistent cookie store. An info request through another
 * client must then be answered for that person. A multipart upload must store the photo's exact
 * bytes with an image/jpeg type.
 */
package com.nd.tq.association.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.smart.http.IRequestClient;
import com.android.smart.http.Request;
import com.android.smart.http.RequestClientFactory;
import com.android.smart.http.RequestParams;
import com.android.smart.http.Response;
import com.android.smart.http.ResponseHandler;
import com.android.smart.http.Status;
import com.android.smart.http.aquery.PersistentCookieStore;
import com.nd.tq.association.AppTest;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.backend.Backend;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** AqueryRequestClient posts forms to the replacement's /api, keeps the session cookie across clients, and uploads a file. */
public class HttpClientTest extends AppTest {

    @Test
    public void formPostsKeepTheSessionCookieAndAFileUploads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RequestParams login = new RequestParams();
        login.put("obj", "person");
        login.put("act", "login");
        login.put("login_name", PersonActs.GUEST_PHONE);
        login.put("login_passwd", PersonActs.GUEST_PWD);
        JSONObject in = call(false, new Request(Backend.HTTP_URL + "/api", login));
        String sess = in.getString("sess");
        boolean kept = false;
        // Looks for a cookie named sess holding the same session value the login reply carried.
        for (Cookie c : PersistentCookieStore.getInstance(app).getCookies()) kept |= c.getName().equals("sess") && c.getValue().equals(sess);
        assertTrue(kept);

        RequestParams info = new RequestParams();
        info.put("obj", "person");
        info.put("act", "get_infomation");
        // The request carries only the person id, so any session the server sees comes from the
        // cookie store, not from the request.
        info.put("person_id", in.getJSONObject("user_info").getString("_id"));
        assertEquals("游客", call(false, new Request(Backend.HTTP_URL + "/api", info)).getJSONObject("person").getString("realName"));

        File photo = new File(app.getCacheDir(), "photo.jpg");
        // The first two bytes are the JPEG start marker.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 9, 8, 7, 6};
        Files.write(photo.toPath(), bytes);
        RequestParams upload = new RequestParams();
        upload.put("file", photo);
        // The upload's reply names the stored file under fid, and Store.file returns its bytes and
        // type.
        Store.Blob stored = Store.file(call(true, new Request(Backend.HTTP_URL + "/upload", upload)).getString("fid"));
        assertArrayEquals(bytes, stored.data());
        assertEquals("image/jpeg", stored.type());
    }

    /** One request through a new client from the factory, as each caller gets one. */
    private static JSONObject call(boolean upload, Request request) {
        // A fresh client per call, so anything that survives between calls, such as the session
        // cookie, must live outside the client.
        IRequestClient client = RequestClientFactory.getInstance().getAqueryRequest(RuntimeEnvironment.getApplication(), null);
        // A one-element array lets the anonymous handler hand back either the reply data on
        // success or the Status on failure.
        Object[] got = new Object[1];
        ResponseHandler<JSONObject> handler = new ResponseHandler<JSONObject>() {
            @Override
            public void onSucess(Response response) { got[0] = response.getData(); }

            @Override
            public void onFail(Status status) { got[0] = status; }
        };
        if (upload) client.upload(request, handler, true); else client.post(request, handler);
        waitFor("the reply", () -> got[0] != null);
        // On failure the assertion message is the Status as text, so a failed call shows why.
        assertTrue(String.valueOf(got[0]), got[0] instanceof JSONObject);
        return (JSONObject) got[0];
    }
}
