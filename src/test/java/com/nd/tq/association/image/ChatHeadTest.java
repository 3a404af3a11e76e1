/*
 * Checks that a sender's head in the conversation list is fetched from the server and kept in the
 * caches. A 64×48 blue PNG is stored on the server, the ImService MainActivity requested is
 * started, and a private-chat push naming that image as from_image is delivered to the logged-in
 * guest. The test waits until the first row shows a 64-pixel-wide bitmap, then checks that the
 * memory cache holds that same bitmap and that the disk file has the PNG's byte size. With
 * external storage reported removed, a second sender's 40×30 red head must still be shown and
 * written to a file.
 */
package com.nd.tq.association.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.app.AssnApplication;
import com.nd.tq.association.core.im.ImService;
import com.nd.tq.association.core.im.message.AnalyMessageHelper;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.common.util.image.ImgUrlUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import stubs.backend.Backend;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** A sender's head in the conversation list, fetched by URL from the server through ProfileImageCacheManager, kept in its caches. */
public class ChatHeadTest extends AppTest {

    @Test
    public void conversationShowsTheSendersHeadFromTheServer() {
        Media.install();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Media.solid(64, 48, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The stored file's id becomes the push's from_image; ImgUrlUtil turns it into the URL
        // used as the cache key.
        String head = Store.putFile(png.toByteArray(), "image/png");
        String sender = PersonActs.addPerson("13900052001", "pw5201", "小美").get("_id").getAsString();
        MainActivity main = startLoggedIn(PersonActs.GUEST_PHONE, PersonActs.GUEST_PWD);
        Intent service;
        do service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!ImService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(ImService.class, service).create().startCommand(0, 1);

        // The push is built by hand with the fields a private chat push carries; chat_time is in
        // seconds.
        JsonObject m = new JsonObject();
        m.addProperty("obj", "chat");
        m.addProperty("act", "private_send");
        m.addProperty("push_type", "private_chat");
        m.addProperty("from_id", sender);
        m.addProperty("from_name", "小美");
        m.addProperty("from_image", head);
        m.addProperty("chat_content", AnalyMessageHelper.getInstance().packMsg("你好"));
        m.addProperty("chat_type", "text");
        m.addProperty("chat_time", System.currentTimeMillis() / 1000);
        m.addProperty("chat_id", Store.newId());
        // Finds the guest account's _id in the store by its phoneNo.
        String me = Store.first("person", p -> PersonActs.GUEST_PHONE.equals(p.get("phoneNo").getAsString())).get("_id").getAsString();
        // Retried until Backend.push reports more than zero deliveries, as the service may not be
        // connected yet.
        waitFor("the push", () -> Backend.push(me, m) > 0);
        main.findViewById(R.id.main_msgRadio).performClick();
        Bitmap[] shown = new Bitmap[1];
        waitFor("the head", () -> {
            ListView chats = main.findViewById(R.id.msg_chatList);
            if (chats == null || chats.getChildCount() == 0) return false;
            ImageView pic = chats.getChildAt(0).findViewById(R.id.pic);
            // The first laid-out row must show a bitmap 64 wide, the size of the stored head.
            return pic.getDrawable() instanceof BitmapDrawable && (shown[0] = ((BitmapDrawable) pic.getDrawable()).getBitmap()).getWidth() == 64;
        });
        assertEquals(48, shown[0].getHeight());
        String url = ImgUrlUtil.getImgUrl(head);
        // assertSame: the memory cache returns the very Bitmap instance on screen, not a copy.
        assertSame(shown[0], AssnApplication.getmProfileImageCacheManager().get(url, null));
        // The file at the URL's cache path has exactly the PNG's byte count.
        assertEquals(png.size(), new File(AssnApplication.getmProfileImageCacheManager().getImageManager().Url2FilePath(url)).length());

        // With the SD card removed, the next sender's head is still fetched, shown and kept on the phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The buffer is reused for the second head.
        png.reset();
        Media.solid(40, 30, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, png);
        String head2 = Store.putFile(png.toByteArray(), "image/png");
        // The same push object is reused with a new sender, head and chat_id, so it arrives as a
        // separate message.
        m.addProperty("from_id", PersonActs.addPerson("13900052002", "pw5202", "小丽").get("_id").getAsString());
        m.addProperty("from_name", "小丽");
        m.addProperty("from_image", head2);
        m.addProperty("chat_id", Store.newId());
        waitFor("the second push", () -> Backend.push(me, m) > 0);
        waitFor("the head without an SD card", () -> {
            ListView chats = main.findViewById(R.id.msg_chatList);
            // All laid-out rows are searched, since the new conversation's position is not fixed.
            for (int i = 0; i < chats.getChildCount(); i++) {
                ImageView pic = chats.getChildAt(i).findViewById(R.id.pic);
                Bitmap b = pic.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) pic.getDrawable()).getBitmap() : null;
                if (b != null && b.getWidth() == 40) return true;
            }
            return false;
        });
        // The second head was still written to a file, even with external storage reported
        // removed.
        assertEquals(png.size(), new File(AssnApplication.getmProfileImageCacheManager().getImageManager().Url2FilePath(ImgUrlUtil.getImgUrl(head2))).length());
    }
}
