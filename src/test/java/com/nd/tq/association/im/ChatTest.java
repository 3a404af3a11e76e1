/*
 * Seeds twelve messages from a peer client, opens the chat and checks that the history pages in 10
 * rows at a time. The smiley panel then edits the text, and the packed content the peer receives
 * is compared with packMsg of that text. The peer's answer and the dao's record and unread counts
 * close the test.
 */
package com.nd.tq.association.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nd.tq.association.R;
import com.nd.tq.association.core.im.message.AnalyMessageHelper;
import com.nd.tq.association.db.ims.MsgDaoFactory;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.im.ChatActivity;
import com.nd.tq.association.ui.im.ScrollListView;

import org.junit.Test;

import java.util.List;


/** Two users chat; the history comes 10 at a time (pull down for more); the app's user answers with text and a smiley from the panel, the other user answers back. */
public class ChatTest extends ImBase {

    @Test
    public void twoUsersOnTwoClientsChatWithSmileys() throws Exception {
        String me = person("13900045001", "pw4501", "小李");
        person("13900045002", "pw4502", "小王");
        MainActivity main = startLoggedIn("13900045001", "pw4501");
        startImService();
        Peer wang = new Peer("13900045002", "pw4502");
        // Twelve incoming messages: one page of ten plus two older ones.
        for (int i = 1; i <= 12; i++)
            wang.send("chat", "private_send", "to_id", me, "chat_content", AnalyMessageHelper.getInstance().packMsg("消息" + i));

        ChatActivity chat = openChat(main, wang.id);
        ScrollListView list = chat.findViewById(R.id.lv_chat);
        waitFor("the last page", () -> rowTexts(list).contains("消息12"));
        assertTrue(texts(chat.getWindow().getDecorView()).contains("小王"));
        // The first page holds messages 3 to 12.
        assertTrue(rowTexts(list).contains("消息3") && !rowTexts(list).contains("消息2"));
        pull(list);
        waitFor("the older page", () -> rowTexts(list).containsAll(List.of("消息1", "消息2")));

        EditText edit = chat.findViewById(R.id.chat_edit);
        edit.setText("好的");
        // The cursor at the end, after the two characters, is where the smileys go.
        edit.setSelection(2);
        chat.findViewById(R.id.chat_layout_smiley).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.smiley_dialog_layout).getVisibility());
        waitFor("the smiley page", () -> chat.findViewById(R.id.gridview) != null);
        GridView smileys = chat.findViewById(R.id.gridview);
        for (int pos : new int[] {2, 4, 9}) // smiley 3, smiley 5, then the delete key
            smileys.performItemClick(smileys.getAdapter().getView(pos, null, smileys), pos, pos);
        // Both smileys are inserted inline, and the delete key removes the last one, leaving only
        // smiley 3.
        waitFor("the smileys", () -> edit.getText().toString().equals("好的&<img>3<img>&"));
        // The inline text is shown as one image span.
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        chat.findViewById(R.id.chat_btn_send).performClick();

        JsonObject got = wang.push("chat", "private_send");
        assertEquals(AnalyMessageHelper.getInstance().packMsg("好的&<img>3<img>&"), got.get("chat_content").getAsString());
        // Before the font block come the placeholder at position 2, just after the two characters,
        // and an image block naming smiley 3.
        assertEquals("好的\uFFFC&<img>*257:2:3<img>&", got.get("chat_content").getAsString().split("&<fmt>")[0]);
        assertEquals(me, got.get("from_id").getAsString());
        // Tapping the text field hides the smiley panel.
        edit.performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.smiley_dialog_layout).getVisibility());
        waitFor("my message shown", () -> rowTexts(list).contains("好的&<img>3<img>&"));
        // The last row is the user's own message.
        TextView mine = findText(rows(list).get(list.getCount() - 1), "好的");
        assertEquals(1, ((Spanned) mine.getText()).getSpans(0, mine.length(), ImageSpan.class).length);

        onTop(ChatActivity.class);
        wang.send("chat", "private_send", "from_id", wang.id, "to_id", me, "chat_content", AnalyMessageHelper.getInstance().packMsg("收到"));
        waitFor("the answer shown", () -> rowTexts(list).contains("收到"));
        // Fourteen records: the twelve received, the one sent and the answer.
        assertEquals(14, MsgDaoFactory.getInstance().getChatRecordDao().findPageCount(1, wang.id));
        // The unread count is zero because the answer arrived with the chat on top.
        assertEquals(0, MsgDaoFactory.getInstance().getChatRecordDao().findUnreadCount(wang.id));
    }

    /**
     * Searches depth-first for the first TextView whose text starts with start, and returns null
     * when none does.
     */
    private static TextView findText(View v, String start) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(start)) return (TextView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((android.view.ViewGroup) v).getChildAt(i), start);
                if (t != null) return t;
            }
        return null;
    }
}
