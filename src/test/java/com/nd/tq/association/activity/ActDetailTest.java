/*
 * Sets up an event with a place, a description, two applicants and six comments, then opens its
 * detail from the home list as a non-owner. Share is tapped while the backend is held, before any
 * data arrives, and must not close the screen. The detail then shows the event's data, five
 * comments with the newest first, the registered state, and no management button. Favour and its
 * cancel update both the button and the stored event. The share text carries the description and
 * the event's link. The club icon starts the club screen with the club's id.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.club.ClubInfoActivity;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;

import java.util.List;

import stubs.backend.Backend;
import stubs.backend.EventActs;

/** An offline activity's detail, opened from the home list: its data, the first comments, favour and its cancel, share, the club link. */
public class ActDetailTest extends AppTest {
    @Test
    public void detailShowsTheActivityAndFavoursSharesAndLinksTheClub() {
        JsonObject owner = person("13800000330", "社长", "common"), me = person("13800000331", "小刚", "common");
        JsonObject club = club(owner, "登山社"), e = event(club, "周末登山", "runing");
        e.addProperty("place", "鼓山");
        e.addProperty("describe", "一起去爬山");
        // The owner and the logged-in member both apply, which the detail later shows as 2人 and as
        // the registered state.
        EventActs.addApply(id(e), id(owner), "社长", "13800000330", "福州大学", "");
        EventActs.addApply(id(e), id(me), "小刚", "13800000331", "福州大学", "");
        for (int i = 0; i < 6; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("event_id", id(e));
            c.addProperty("creatorId", id(owner));
            c.addProperty("content", "评论" + i);
            c.addProperty("createOn", 1000 + i);
            stubs.backend.Store.put("comment", c);
        }

        MainActivity main = startLoggedIn("13800000331", PWD);
        WaterPullToRefreshListView list = (WaterPullToRefreshListView) main.findViewById(R.id.act_listview);
        waitFor("the list", () -> rows(list, 1) == 1);
        click(list, 1);
        ActDetailPager detail;
        synchronized (Backend.class) { // the backend answers nothing meanwhile: share is tapped before the detail arrives
            detail = (ActDetailPager) next();
            detail.findViewById(R.id.common_title_rightview).performClick();
        }
        // Tapping share before the detail data arrives must not close the screen.
        assertFalse(detail.isFinishing());
        waitFor("the detail", () -> shown(detail.findViewById(R.id.actInfo_root)));
        List<String> t = texts(detail.findViewById(R.id.actInfo_root));
        assertTrue(t.containsAll(List.of("周末登山", "登山社", "鼓山", "一起去爬山", "2人")));
        // Only 5 of the 6 stored comments are shown on the detail.
        assertEquals(5, ((ListView) detail.findViewById(R.id.actinfo_listview)).getAdapter().getCount());
        // In a comment row, the content is the third text. The first row holds 评论5, the newest.
        assertEquals("评论5", texts(((ListView) detail.findViewById(R.id.actinfo_listview)).getChildAt(0)).get(2));
        assertEquals(detail.getString(R.string.actDetail_hasreg), ((TextView) detail.findViewById(R.id.actInfo_regBtn)).getText());
        // The management button stays hidden because the logged-in member did not create the club.
        assertFalse(shown(detail.findViewById(R.id.common_title_first_rightview)));

        TextView zan = (TextView) detail.findViewById(R.id.actInfo_zanBtn);
        zan.performClick();
        // Both the selected state and a count of 1 are awaited, so the test knows the backend's
        // answer has been applied.
        waitFor("the favour", () -> zan.isSelected() && "1".contentEquals(zan.getText()));
        // e is read after the click, so the backend updates this very JsonObject when it records
        // the favour.
        assertTrue(e.getAsJsonArray("favours").contains(new JsonPrimitive(id(me))));
        zan.performClick();
        waitFor("the cancel", () -> !zan.isSelected() && "0".contentEquals(zan.getText()));
        assertEquals(0, e.getAsJsonArray("favours").size());

        detail.findViewById(R.id.common_title_rightview).performClick();
        // The share text is the description, a space, then the share link filled in with the
        // event's id.
        assertEquals("一起去爬山 " + detail.getString(R.string.active_share_url, id(e)), ShareSDK.getLastShare().getText());

        detail.findViewById(R.id.actInfo_clubIcon).performClick();
        Intent clubInfo = started();
        assertEquals(ClubInfoActivity.class.getName(), clubInfo.getComponent().getClassName());
        // The club screen is checked only through its intent: the target class and the club id in
        // the _id extra.
        assertEquals(id(club), clubInfo.getStringExtra("_id"));
    }
}
