/*
 * Switches off the network through Robolectric's ConnectivityManager shadow, sends two messages,
 * and finds each row's retry mark by walking the list's visible views. With the network back, each
 * mark's dialog is answered with cancel and then confirm. Each confirm is checked through the push
 * the peer client receives. The dao then shows the fail flag cleared and no extra records from the
 * resends.
 */
package com.nd.tq.association.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.tq.association.R;
import com.nd.tq.association.core.im.message.AnalyMessageHelper;
import com.nd.tq.association.db.ims.MsgDaoFactory;
import com.nd.tq.association.db.ims.dao.IChatRecordDao;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.im.ChatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Messages sent without a network are shown and stored with the retry mark; the mark asks 是否重新发送！: 取消 leaves it, 确定 resends it, and then it is gone. */
public class FailedSendTest extends ImBase {

    @Test
    public void aFailedSendIsMarkedAndTheMarkResendsIt() throws Exception {
        String me = person("13900045101", "pw4511", "小李");
        String wangId = person("13900045102", "pw4512", "小王");
        MainActivity main = startLoggedIn("13900045101", "pw4511");
        startImService();
        Peer wang = new Peer("13900045102", "pw4512");
        wang.send("chat", "private_send", "to_id", me, "chat_content", AnalyMessageHelper.getInstance().packMsg("你好"));
        ChatActivity chat = openChat(main, wangId);
        ListView list = chat.findViewById(R.id.lv_chat);
        waitFor("the history", () -> rowTexts(list).contains("你好"));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the resends.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, both sends fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        EditText edit = chat.findViewById(R.id.chat_edit);
        edit.setText("在吗");
        chat.findViewById(R.id.chat_btn_send).performClick();
        edit.setText("有空吗");
        chat.findViewById(R.id.chat_btn_send).performClick();
        waitFor("the retry marks", () -> mark(list, "在吗") != null && mark(list, "有空吗") != null);
        IChatRecordDao chats = MsgDaoFactory.getInstance().getChatRecordDao();
        // The last stored record carries the fail flag 1.
        assertEquals(1, chats.findLastMessage(wangId).getIsFail());

        shadowOf(cm).setActiveNetworkInfo(network);
        mark(list, "在吗").performClick();
        assertEquals("取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_leftBtn)).getText().toString());
        // Cancel leaves the message marked.
        ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_leftBtn).performClick();
        mark(list, "有空吗").performClick();
        assertEquals("确定", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_rightBtn)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_rightBtn).performClick();
        // Confirm resends at once; the peer gets the typed text before the first "&".
        assertEquals("有空吗", wang.push("chat", "private_send").get("chat_content").getAsString().split("&")[0]);
        waitFor("the resent message's mark gone", () -> mark(list, "有空吗") == null);
        // The other message keeps its mark.
        assertNotNull(mark(list, "在吗"));

        mark(list, "在吗").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_rightBtn).performClick();
        assertEquals("在吗", wang.push("chat", "private_send").get("chat_content").getAsString().split("&")[0]);
        waitFor("the marks gone", () -> mark(list) == null);
        // The fail flag is cleared on the stored record.
        assertEquals(0, chats.findLastMessage(wangId).getIsFail());
        // Three records: the greeting and the two messages, so resending adds none.
        assertEquals(3, chats.findPageCount(1, wangId));
    }

    /** The retry mark shown in the list, if any. */
    private static View mark(ListView list) {
        // Searches the rows in list order and returns the first mark found.
        for (View row : rows(list)) if (mark(row) != null) return mark(row);
        return null;
    }

    /** The retry mark of the row that shows text, if any. */
    private static View mark(ListView list, String text) {
        // The row must both show the text and hold a visible mark.
        for (View row : rows(list)) if (texts(row).contains(text) && mark(row) != null) return mark(row);
        return null;
    }

    private static View mark(View v) {
        // A hidden view and everything under it are skipped, so a mark inside a gone layout counts
        // as none.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == R.id.msg_state_failed_img) return v;
        // Children are searched depth-first, and the first visible mark found wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View m = mark(((ViewGroup) v).getChildAt(i));
            if (m != null) return m;
        }
        return null;
    }
}
