/*
 * Checks the conversation list, the notice list and the unread dot on the message tab. Wang and
 * Zhang send private messages and Wang sends a club notice to the local user. The test then checks
 * row previews and counts, that opening a chat clears only that conversation's count, and that
 * opening a notice clears its dot. Finally it leaves and relaunches the app to check that the tab
 * dot comes back for new messages and notices, and stays off once they have been seen.
 */
package com.nd.tq.association.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nd.tq.association.R;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.core.im.message.AnalyMessageHelper;
import com.nd.tq.association.db.ims.MsgDaoFactory;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.im.ChatActivity;
import com.nd.tq.association.ui.im.NoticeActivity;
import com.nd.tq.association.ui.launcher.LauncherActivity;

import org.junit.Test;

import java.util.List;

import stubs.backend.GroupActs;

/** The conversation list with unread counts and the tab's unread dot; the notices with their read state. */
public class MsgListTest extends ImBase {

    @Test
    public void conversationsShowUnreadCountsAndNoticesTheirReadState() throws Exception {
        String me = person("13900047001", "pw4701", "小李");
        String wangId = person("13900047002", "pw4702", "小王");
        String zhangId = person("13900047003", "pw4703", "小张");
        JsonObject club = GroupActs.addGroup(wangId, "话剧社");
        club.getAsJsonArray("members").add(me);
        // Logs in through the UI first, so startImService finds the service intent MainActivity
        // queued.
        MainActivity main = startLoggedIn("13900047001", "pw4701");
        startImService();
        Peer wang = new Peer("13900047002", "pw4702"), zhang = new Peer("13900047003", "pw4703");
        for (String text : new String[] {"第一条", "第二条消息很长"})
            wang.send("chat", "private_send", "to_id", me, "chat_content", AnalyMessageHelper.getInstance().packMsg(text));
        zhang.send("chat", "private_send", "to_id", me, "chat_content", AnalyMessageHelper.getInstance().packMsg("你好"));
        wang.send("group", "announce_All", "group_id", club.get("_id").getAsString(), "announce_titile", "周五例会", "announce_body", "晚上七点在活动室");
        // Four messages are pushed but only three notifications are counted, so one push posts no
        // notification of its own.
        waitFor("the pushes", () -> notifications().size() == 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_icon).getVisibility());

        main.findViewById(R.id.main_msgRadio).performClick();
        waitFor("the message tab", () -> main.findViewById(R.id.msg_chatList) != null);
        // Opening the tab hides the dot as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.unread_msg_icon).getVisibility());
        ListView chats = main.findViewById(R.id.msg_chatList);
        // Each row reads as name, preview and unread count; the seven-character preview 第二条消息很长 is
        // cut to its first six characters plus ..., and Wang's two messages count as 2.
        assertEquals(List.of("小王", "第二条消息很...", "2"), row(chats, wangId));
        assertEquals(List.of("小张", "你好", "1"), row(chats, zhangId));

        ChatActivity chat = openChat(main, wangId);
        waitFor("the history", () -> rowTexts((ListView) chat.findViewById(R.id.lv_chat)).contains("第一条"));
        // Opening Wang's chat clears only Wang's count; Zhang's stays at 1.
        waitFor("wang's messages read", () -> row(chats, wangId).get(2).isEmpty());
        assertEquals("1", row(chats, zhangId).get(2));

        ((android.widget.RadioButton) main.findViewById(R.id.msg_tabNotice)).performClick();
        ListView notices = main.findViewById(R.id.msg_noticeList);
        waitFor("the notice", () -> notices.getVisibility() == View.VISIBLE && notices.getCount() == 1);
        View dot = notices.getAdapter().getView(0, null, notices).findViewById(R.id.unread_count);
        // A notice not yet opened shows its own unread dot.
        assertEquals(View.VISIBLE, dot.getVisibility());
        notices.performItemClick(notices.getAdapter().getView(0, null, notices), 0, 0);
        NoticeActivity notice = reach(NoticeActivity.class);
        assertTrue(texts(notice.getWindow().getDecorView()).containsAll(List.of("周五例会", "小王", "晚上七点在活动室")));
        main.findViewById(R.id.main_activiyRadio).performClick();
        // The notice's read state is checked after a round trip to the activity tab and back to
        // the message tab.
        main.findViewById(R.id.main_msgRadio).performClick();
        waitFor("the notice read", () -> notices.getAdapter().getView(0, null, notices).findViewById(R.id.unread_count).getVisibility() == View.INVISIBLE);

        // Leaves the message tab, so that new messages have to turn the tab dot back on.
        main.findViewById(R.id.main_activiyRadio).performClick();
        for (String text : new String[] {"第三条", "第四条"})
            wang.send("chat", "private_send", "to_id", me, "chat_content", AnalyMessageHelper.getInstance().packMsg(text));
        waitFor("the new messages", () -> MsgDaoFactory.getInstance().getChatRecordDao().findUnreadCount(wangId) == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_icon).getVisibility());
        MainActivity again = restart(main);
        // The dot survives leaving and relaunching the app, since those messages were not viewed.
        assertEquals(View.VISIBLE, again.findViewById(R.id.unread_msg_icon).getVisibility());
        again.findViewById(R.id.main_msgRadio).performClick();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.unread_msg_icon).getVisibility());
        MainActivity third = restart(again);
        // Once the tab has been opened, a further relaunch keeps the dot hidden.
        assertEquals(View.INVISIBLE, third.findViewById(R.id.unread_msg_icon).getVisibility());
        for (String title : new String[] {"周六演出", "周日排练"})
            wang.send("group", "announce_All", "group_id", club.get("_id").getAsString(), "announce_titile", title, "announce_body", "下午两点在礼堂");
        // The count of 3 includes the notice read earlier.
        waitFor("the new notices", () -> MsgDaoFactory.getInstance().getAnnounceDao().findAnnounces().size() == 3);
        assertEquals(View.VISIBLE, third.findViewById(R.id.unread_msg_icon).getVisibility());
    }

    /** The user leaves the app with Back twice and starts it again from the launcher, up to the main screen. */
    private static MainActivity restart(MainActivity main) {
        // Two Back key-down events go straight to onKeyDown, with no key-up events.
        for (int i = 0; i < 2; i++) main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        open(new Intent(app(), LauncherActivity.class));
        // Relaunching goes through LauncherActivity; the caller gets the MainActivity it reaches.
        return reach(MainActivity.class);
    }

    /** A conversation's row as shown: name, preview, unread count ("" when none). */
    private static List<String> row(ListView list, String uid) {
        for (int i = 0; i < list.getCount(); i++)
            if (uid.equals(((ChatRecord) list.getItemAtPosition(i)).getUid())) {
                View v = list.getAdapter().getView(i, null, list);
                TextView unread = v.findViewById(R.id.unread_count);
                // An unread view that is INVISIBLE or GONE reads as "".
                return List.of(text(v, R.id.name), text(v, R.id.text), unread.getVisibility() == View.VISIBLE ? unread.getText().toString() : "");
            }
        throw new AssertionError("no conversation with " + uid);
    }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
}
