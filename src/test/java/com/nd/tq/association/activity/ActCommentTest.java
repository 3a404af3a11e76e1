/*
 * Stores twelve comments on an event of another member's club, then logs in as a second member.
 * The member opens the event's detail from the home list and then its comment list. The first page
 * holds 10 comments, including the latest, and pulling up loads the last 2. A blank comment is
 * refused with a toast. A real one becomes the list's first item, is stored with the logged-in
 * user as creator, and empties the box.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.ActCommentListPager;
import com.nd.tq.association.ui.activity.Comment;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;

import java.util.List;

import stubs.backend.Store;

/** An activity's comments by pages of 10, an empty comment refused, a new one stored and put on top. */
public class ActCommentTest extends AppTest {
    @Test
    public void commentsArePagedAndANewOneIsStored() {
        JsonObject owner = person("13800000360", "社长", "common"), me = person("13800000361", "小周", "common");
        JsonObject e = event(club(owner, "吉他社"), "吉他弹唱会", "runing");
        for (int i = 0; i < 12; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("event_id", id(e));
            c.addProperty("creatorId", id(owner));
            c.addProperty("content", "评论" + i);
            // createOn rises with i, so 评论11 is the latest comment. Finding it on the first page
            // shows the newest come first.
            c.addProperty("createOn", 1000 + i);
            Store.put("comment", c);
        }

        MainActivity main = startLoggedIn("13800000361", PWD);
        WaterPullToRefreshListView home = (WaterPullToRefreshListView) main.findViewById(R.id.act_listview);
        waitFor("the list", () -> rows(home, 1) == 1);
        click(home, 1);
        ActDetailPager detail = (ActDetailPager) next();
        waitFor("the detail", () -> shown(detail.findViewById(R.id.actInfo_root)));
        detail.findViewById(R.id.actinfo_join).performClick();
        ActCommentListPager comments = (ActCommentListPager) next();
        WaterPullToRefreshListView list = (WaterPullToRefreshListView) comments.findViewById(R.id.act_listview);
        waitFor("the first page", () -> rows(list, 0) == 10);
        assertTrue(texts(list).contains("评论11"));
        pullUp(list);
        // Twelve comments at 10 per page leave 2 for the second page.
        waitFor("the second page", () -> rows(list, 0) == 2);

        EditText box = (EditText) comments.findViewById(R.id.chat_edit);
        // Spaces only count as empty, so this send must be refused like an empty box.
        box.setText("   ");
        comments.findViewById(R.id.chat_btn_send).performClick();
        assertEquals("说点什么吧", toast());
        box.setText("期待下次");
        comments.findViewById(R.id.chat_btn_send).performClick();
        // The count goes from 2 to 3 without reloading, because the new comment is added to the
        // page on screen.
        waitFor("the new comment", () -> rows(list, 0) == 3);
        // Adapter item 0 is the new comment, so a new comment goes on top.
        assertEquals("期待下次", ((Comment) list.getListView().getAdapter().getItem(0)).getContent());
        List<JsonObject> stored = Store.find("comment", c -> "期待下次".equals(c.get("content").getAsString()));
        // The stored creatorId is the logged-in member's id, which the test never sent, so the app
        // supplied it.
        assertEquals(id(me), stored.get(0).get("creatorId").getAsString());
        assertEquals("", box.getText().toString());
    }
}
