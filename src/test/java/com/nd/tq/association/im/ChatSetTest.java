/*
 * Walks the settings screens of a private chat and a club chat, with a second logged-in Peer
 * sending messages. Muting a contact must store later messages without adding a notification.
 * Clearing history must leave one placeholder record that is never shown, and older pages must
 * still load after new messages arrive. The settings rows must start the member, club and profile
 * screens with the right ids, and a club message must show its sender while a reply reaches the
 * peer. Finally the group member screen must list both members.
 */
package com.nd.tq.association.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.nd.tq.association.R;
import com.nd.tq.association.core.im.ImsHelper;
import com.nd.tq.association.core.im.message.AnalyMessageHelper;
import com.nd.tq.association.db.ims.MsgDaoFactory;
import com.nd.tq.association.db.ims.dao.IChatRecordDao;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.club.ClubInfoActivity;
import com.nd.tq.association.ui.club.MemberInfoActivity;
import com.nd.tq.association.ui.club.MemberListActivity;
import com.nd.tq.association.ui.im.ChatActivity;
import com.nd.tq.association.ui.im.GroupChatSetActivity;
import com.nd.tq.association.ui.im.GroupMemberActivity;
import com.nd.tq.association.ui.im.PersonalChatSetActivity;
import com.nd.tq.association.ui.im.ScrollListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.GroupActs;

/** Chat settings: a muted conversation is stored but not notified, clearing history (after which older pages can still be pulled), the links; a club chat and its members. */
public class ChatSetTest extends ImBase {

    @Test
    public void muteClearAndLinksOfPersonalAndClubChats() throws Exception {
        String me = person("13900046001", "pw4601", "小李");
        String wangId = person("13900046002", "pw4602", "小王");
        JsonObject club = GroupActs.addGroup(wangId, "摄影社");
        // Appending me to the club's members puts both people in the club chat and in its member
        // list, without going through a join screen.
        club.getAsJsonArray("members").add(me);
        String clubId = club.get("_id").getAsString();
        MainActivity main = startLoggedIn("13900046001", "pw4601");
        // The IM service is started after the login, so the peer's messages can be received.
        startImService();
        Peer wang = new Peer("13900046002", "pw4602");
        IChatRecordDao chats = MsgDaoFactory.getInstance().getChatRecordDao();
        wang.send("chat", "private_send", "to_id", me, "chat_content", AnalyMessageHelper.getInstance().packMsg("在吗"));
        // The first, unmuted message must raise exactly one notification.
        waitFor("the message", () -> notifications().size() == 1);

        ChatActivity chat = openChat(main, wangId);
        waitFor("the history", () -> rowTexts((ListView) chat.findViewById(R.id.lv_chat)).contains("在吗"));
        chat.findViewById(R.id.common_title_rightview).performClick();
        PersonalChatSetActivity set = reach(PersonalChatSetActivity.class);
        set.findViewById(R.id.actFilter_switchBtn).performClick();
        // Toggling the switch turns do-not-disturb on for wangId.
        assertTrue(ImsHelper.getIsAvoidDisturb(wangId));
        wang.send("chat", "private_send", "to_id", me, "chat_content", AnalyMessageHelper.getInstance().packMsg("看到回我"));
        // findPageCount(1, wangId) rising to 2 shows the muted message was stored, while the
        // notification count below stays at 1.
        waitFor("the muted message stored", () -> chats.findPageCount(1, wangId) == 2);
        assertEquals(1, notifications().size());

        set.findViewById(R.id.personal_homepage_layout).performClick();
        assertEquals(wangId, started(MemberInfoActivity.class).getStringExtra("person_id"));
        set.findViewById(R.id.clear_history_layout).performClick();
        // The right button of the confirm dialog is what actually clears the history.
        ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_rightBtn).performClick();
        waitFor("the history cleared", () -> !rowTexts((ListView) chat.findViewById(R.id.lv_chat)).contains("在吗"));
        // After clearing, one record still remains for this chat.
        assertEquals(1, chats.findPageCount(1, wangId));
        // That remaining record's message, up to the first "&", is "∅null∅"; later the test checks
        // that it never appears as a row.
        assertEquals("∅null∅", chats.findLastMessage(wangId).getMessage().split("&")[0]);
        set.findViewById(R.id.common_title_leftview).performClick();
        onTop(ChatActivity.class);
        for (int i = 1; i <= 10; i++) // the marker alone on the older page
            wang.send("chat", "private_send", "to_id", me, "chat_content", AnalyMessageHelper.getInstance().packMsg("新消息" + i));
        ScrollListView history = chat.findViewById(R.id.lv_chat);
        waitFor("the new messages", () -> rowTexts(history).containsAll(java.util.List.of("新消息1", "新消息10")));
        // pull returns the header text while loading; the test then waits for it to return to
        // 下拉加载更多.
        assertEquals("加载中...", pull(history));
        waitFor("the refresh ended", () -> rowTexts(history).contains("下拉加载更多"));
        assertFalse(rowTexts(history).contains("∅null∅"));
        // A second pull reaches the older page that holds only the remaining record, and loading
        // must still end normally.
        assertEquals("加载中...", pull(history));
        waitFor("the next refresh ended", () -> rowTexts(history).contains("下拉加载更多"));
        // 10 new messages plus the one remaining record give 11.
        assertEquals(11, chats.findPageCount(1, wangId));

        wang.send("chat", "group_send", "group_id", clubId, "chat_content", AnalyMessageHelper.getInstance().packMsg("明天外拍"));
        ChatActivity clubChat = openChat(main, clubId);
        // In a club chat the row shows the sender's name 小王 next to the message.
        waitFor("the club history", () -> rowTexts((ListView) clubChat.findViewById(R.id.lv_chat)).containsAll(java.util.List.of("小王", "明天外拍")));
        ((android.widget.EditText) clubChat.findViewById(R.id.chat_edit)).setText("收到");
        clubChat.findViewById(R.id.chat_btn_send).performClick();
        // The sent text is packed; the part before "&" must equal the typed 收到.
        assertEquals("收到", wang.push("chat", "group_send").get("chat_content").getAsString().split("&")[0]);
        clubChat.findViewById(R.id.common_title_rightview).performClick();
        GroupChatSetActivity groupSet = reach(GroupChatSetActivity.class);
        groupSet.findViewById(R.id.groupChatMember_layout).performClick();
        assertEquals(clubId, started(MemberListActivity.class).getStringExtra("group_id"));
        groupSet.findViewById(R.id.groupChatMain_layout).performClick();
        assertEquals(clubId, started(ClubInfoActivity.class).getStringExtra("_id"));
        // The switch is toggled on and then off, and each change must reach ImsHelper for clubId.
        groupSet.findViewById(R.id.actFilter_switchBtn).performClick();
        assertTrue(ImsHelper.getIsAvoidDisturb(clubId));
        groupSet.findViewById(R.id.actFilter_switchBtn).performClick();
        assertFalse(ImsHelper.getIsAvoidDisturb(clubId));

        // The member screen is opened directly with only a group_id extra, not through the
        // settings.
        GroupMemberActivity members = (GroupMemberActivity) open(new Intent(app(), GroupMemberActivity.class).putExtra("group_id", clubId));
        ListView list = members.findViewById(R.id.memberListView);
        // Two members are expected: wang, who created the club, and me, appended above.
        waitFor("the members", () -> list.getCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Building the second row with no view to reuse must show 小李.
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("小李"));
    }
}
