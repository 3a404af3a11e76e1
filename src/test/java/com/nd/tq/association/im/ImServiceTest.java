package com.nd.tq.association.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.view.View;

import com.google.gson.JsonObject;
import com.nd.tq.association.R;
import com.nd.tq.association.core.im.message.AnalyMessageHelper;
import com.nd.tq.association.db.ims.MsgDaoFactory;
import com.nd.tq.association.db.ims.dao.IChatRecordDao;
import com.nd.tq.association.ui.MainActivity;

import org.junit.Test;

import java.util.List;

import stubs.backend.GroupActs;

/** J44: the ImService stores and notifies what the server pushes: private and club chat, a club notice, the club dissolved (a forced logout: users/MultiLoginTest). */
public class ImServiceTest extends ImBase {

    @Test
    public void pushesAreStoredAndNotified() throws Exception {
        String me = person("13900044001", "pw4401", "小李");
        String wangId = person("13900044002", "pw4402", "小王");
        JsonObject club = GroupActs.addGroup(wangId, "街舞社");
        club.getAsJsonArray("members").add(me);
        String clubId = club.get("_id").getAsString();
        MainActivity main = startLoggedIn("13900044001", "pw4401");
        startImService();
        Peer wang = new Peer("13900044002", "pw4402");
        IChatRecordDao chats = MsgDaoFactory.getInstance().getChatRecordDao();

        wang.send("chat", "private_send", "from_id", wangId, "to_id", me, "chat_content", AnalyMessageHelper.getInstance().packMsg("周末一起练舞"));
        waitFor("the private message stored", () -> chats.findUnreadCount(wangId) == 1);
        assertEquals("周末一起练舞", chats.findLastMessage(wangId).getMessage().split("&")[0]);
        assertEquals("小王", MsgDaoFactory.getInstance().getInforDao().findInfor(wangId).getrName());
        assertEquals("聊天消息", last().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_icon).getVisibility());

        wang.send("chat", "group_send", "from_id", wangId, "group_id", clubId, "chat_content", AnalyMessageHelper.getInstance().packMsg("今晚排练"));
        waitFor("the club message stored", () -> chats.findUnreadCount(clubId) == 1);
        assertEquals("街舞社", MsgDaoFactory.getInstance().getInforDao().findInfor(clubId).getrName());
        assertEquals(2, notifications().size());

        wang.send("group", "announce_All", "group_id", clubId, "announce_titile", "周五例会", "announce_body", "晚上七点在活动室");
        waitFor("the notice stored", () -> MsgDaoFactory.getInstance().getAnnounceDao().findAnnounces().size() == 1);
        assertEquals("晚上七点在活动室", MsgDaoFactory.getInstance().getAnnounceDao().findAnnounces().get(0).getBody());
        assertEquals("通知", last().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("周五例会", last().extras.getString(Notification.EXTRA_TEXT));

        wang.send("group", "verify", "group_id", clubId, "is_pass", "0");
        waitFor("the club's chat dropped", () -> chats.findPageCount(10, clubId) == 0);
        assertTrue(last().extras.getString(Notification.EXTRA_TEXT).contains("街舞社"));
        assertEquals(1, chats.findPageCount(10, wangId));
    }

    private static Notification last() {
        List<Notification> all = notifications().getAllNotifications();
        return all.get(all.size() - 1);
    }
}
