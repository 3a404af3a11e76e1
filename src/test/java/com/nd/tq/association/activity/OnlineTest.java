/*
 * Covers one participant's path through an online contest. A host creates the contest in their
 * club and sets it to "runing"; a second user logs in, reaches it through the home screen's online
 * "more" list, and uploads a work with text and two camera photos. The resulting eventShow record
 * is checked in Store. The contest detail is then opened again from the still-open list, and the
 * work is opened, commented on and favoured. Each step is checked both on screen and in the
 * backend records.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.ActOnlineListPager;
import com.nd.tq.association.ui.activity.detail.ActOnlineDetailPager;
import com.nd.tq.association.ui.activity.detail.ActShowDetailPager;
import com.nd.tq.association.ui.activity.publish.ActShowPushPager;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;

import stubs.backend.EventActs;
import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** The online activities, a work uploaded to one (text required, photos), its detail with comments and favour. */
public class OnlineTest extends AppTest {

    @Test
    public void uploadsAWorkThenCommentsAndFavoursIt() throws Exception {
        String host = id(PersonActs.addPerson("13800000140", "abc123", "赵六"));
        String me = id(PersonActs.addPerson("13800000040", "abc123", "钱七"));
        // The contest belongs to the host's club, so the logged-in user is only a participant.
        JsonObject contest = EventActs.addEvent(id(GroupActs.addGroup(host, "摄影社")), host, "校园摄影赛", EventActs.ONLINE);
        contest.addProperty("status", "runing");
        MainActivity main = startLoggedIn("13800000040", "abc123");
        main.findViewById(R.id.actListHeader_online_more).performClick();
        ActOnlineListPager all = (ActOnlineListPager) next();
        WaterPullToRefreshListView allRows = (WaterPullToRefreshListView) all.findViewById(R.id.act_listview);
        waitFor("online activities", () -> rows(allRows).contains("校园摄影赛"));
        tapRow(allRows, 0);
        ActOnlineDetailPager detail = (ActOnlineDetailPager) next();
        waitFor("the detail", () -> "校园摄影赛".equals(text(detail, R.id.actInfo_name)));

        detail.findViewById(R.id.actInfo_regBtn).performClick();
        ActShowPushPager push = (ActShowPushPager) next();
        // Submitting before any text is entered must fail first with the text-required toast.
        push.findViewById(R.id.common_title_rightview).performClick();
        assertEquals("说点什么吧~", toast());
        ((EditText) push.findViewById(R.id.actRelease_infoEdit)).setText("夕阳下的图书馆");
        GridView grid = (GridView) push.findViewById(R.id.actRelease_ablumGridView);
        // Photos are taken into grid slots 0 and 1, and the saved work must hold both file ids.
        takePhoto(push, grid, 0);
        takePhoto(push, grid, 1);
        push.findViewById(R.id.common_title_rightview).performClick();
        confirm();
        waitToast(push.getString(R.string.actShowApply_success));
        assertTrue(push.isFinishing());
        // The work is found by the contest id it was uploaded to.
        JsonObject work = Store.first("eventShow", s -> id(contest).equals(s.get("event_id").getAsString()));
        assertEquals("夕阳下的图书馆", work.get("content").getAsString());
        assertEquals(2, work.getAsJsonArray("image_fids").size());

        // The contest is opened again from the list, so its detail loads the new work.
        tapRow(allRows, 0);
        ActOnlineDetailPager again = (ActOnlineDetailPager) next();
        WaterPullToRefreshListView works = (WaterPullToRefreshListView) again.findViewById(R.id.actinfo_listview);
        waitFor("the work", () -> rows(works).contains("夕阳下的图书馆"));
        // The work is expected at position 1 of the detail's list, not 0.
        tapRow(works, 1);
        ActShowDetailPager show = (ActShowDetailPager) next();
        assertEquals("钱七", text(show, R.id.common_card_nickname));
        show.findViewById(R.id.chat_btn_send).performClick();
        // An empty comment gives its own toast, which differs from the upload prompt by the
        // trailing "~".
        assertEquals("说点什么吧", toast());
        ((EditText) show.findViewById(R.id.chat_edit)).setText("光线真好");
        show.findViewById(R.id.chat_btn_send).performClick();
        waitToast("评论成功");
        assertTrue(rows(show.findViewById(R.id.actinfo_comment_list)).contains("光线真好"));
        // Comments without event_show_id map to "" instead of calling get on a missing key, which
        // would give null and fail on getAsString.
        assertEquals(1, Store.find("comment", c -> id(work).equals(c.has("event_show_id") ? c.get("event_show_id").getAsString() : "")).size());
        show.findViewById(R.id.actItem_prizes).performClick();
        waitToast("点赞成功");
        // The favour counter on screen goes from none to "1".
        assertEquals("1", text(show, R.id.actItem_prizes));
        // The favour is stored under the id of the user who is logged in.
        assertTrue(work.getAsJsonArray("favours").contains(new JsonPrimitive(me)));
    }

    private static String text(android.app.Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
}
