/*
 * Checks that, after a boot broadcast and with no screen open, the service stores and notifies
 * four kinds of server push. Wang is a full account and the local user is seeded; the local user
 * is added to Wang's club, then Wang's Peer sends a private message, a club message, a club notice
 * and a verify with is_pass 0. Each step waits on the chat or announce DAOs, then checks stored
 * names and the newest notification. The last step checks that the club's chat is gone while
 * Wang's private chat stays.
 */
package com.nd.tq.association.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.nd.tq.association.R;
import com.nd.tq.association.core.im.message.AnalyMessageHelper;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.db.ims.MsgDaoFactory;
import com.nd.tq.association.db.ims.dao.IChatRecordDao;
import com.nd.tq.association.start.EarlierLogin;

import org.junit.Test;

import java.util.List;

import stubs.backend.GroupActs;

/** The ImService that boot starts, with no screen open, stores and notifies what the server pushes: private and club chat, a club notice, the club dissolved (a forced logout: users/MultiLoginTest). */
public class ImServiceTest extends ImBase {

    @Test
    public void pushesToTheServiceBootStartedAreStoredAndNotified() throws Exception {
        String wangId = person("13900044002", "pw4402", "小王");
        String me = EarlierLogin.seed("13900044001", "小李").get_id();
        JsonObject club = GroupActs.addGroup(wangId, "街舞社");
        // Adds the local user to the members array of the club record that addGroup returned.
        club.getAsJsonArray("members").add(me);
        String clubId = club.get("_id").getAsString();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the queued main-looper work, so the boot receiver can request ImService before
        // startImService looks for its intent.
        shadowOf(Looper.getMainLooper()).idle();
        startImService();
        // Wang starts sending only after this, so the pushes reach a logged-in service.
        waitFor("the device login", () -> UserMgr.getInstance().isHasLogined());
        Peer wang = new Peer("13900044002", "pw4402");
        IChatRecordDao chats = MsgDaoFactory.getInstance().getChatRecordDao();

        wang.send("chat", "private_send", "from_id", wangId, "to_id", me, "chat_content", AnalyMessageHelper.getInstance().packMsg("周末一起练舞"));
        waitFor("the private message stored", () -> chats.findUnreadCount(wangId) == 1);
        // packMsg wraps the text; the stored message is split on & and only its first part must
        // equal the text.
        assertEquals("周末一起练舞", chats.findLastMessage(wangId).getMessage().split("&")[0]);
        assertEquals("小王", MsgDaoFactory.getInstance().getInforDao().findInfor(wangId).getrName());
        assertEquals("聊天消息", last().extras.getString(Notification.EXTRA_TITLE));

        wang.send("chat", "group_send", "from_id", wangId, "group_id", clubId, "chat_content", AnalyMessageHelper.getInstance().packMsg("今晚排练"));
        waitFor("the club message stored", () -> chats.findUnreadCount(clubId) == 1);
        assertEquals("街舞社", MsgDaoFactory.getInstance().getInforDao().findInfor(clubId).getrName());
        // The club message adds a second notification rather than replacing the private one.
        assertEquals(2, notifications().size());

        wang.send("group", "announce_All", "group_id", clubId, "announce_titile", "周五例会", "announce_body", "晚上七点在活动室");
        waitFor("the notice stored", () -> MsgDaoFactory.getInstance().getAnnounceDao().findAnnounces().size() == 1);
        assertEquals("晚上七点在活动室", MsgDaoFactory.getInstance().getAnnounceDao().findAnnounces().get(0).getBody());
        assertEquals("通知", last().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("周五例会", last().extras.getString(Notification.EXTRA_TEXT));
        // Opens the Intent saved in the notice notification's PendingIntent, as a tap would, and
        // reads the body it shows.
        Activity notice = open(shadowOf(last().contentIntent).getSavedIntent());
        assertEquals("晚上七点在活动室", texts(notice.findViewById(R.id.notice_body)).get(0));

        wang.send("group", "verify", "group_id", clubId, "is_pass", "0");
        // With a page size of 10, the club's chat has no pages left, while Wang's private chat
        // still has one (checked below).
        waitFor("the club's chat dropped", () -> chats.findPageCount(10, clubId) == 0);
        assertTrue(last().extras.getString(Notification.EXTRA_TEXT).contains("街舞社"));
        assertEquals(1, chats.findPageCount(10, wangId));
    }

    private static Notification last() {
        List<Notification> all = notifications().getAllNotifications();
        // The newest notification; with none posted the index is -1 and get throws.
        return all.get(all.size() - 1);
    }
}
