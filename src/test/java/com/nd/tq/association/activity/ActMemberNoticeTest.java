/*
 * Tests an activity creator's view of its registrants and the notice they can send. Two
 * applications are seeded and the event is opened from the home list. The test then checks that a
 * registrant's phone is shown, that sending with nobody ticked only toasts, and that a tick
 * survives view reuse. Only ticked registrants' person ids may reach the stored announce, both
 * after one tick and after select-all followed by an untick. sendNotice drives the notice screen
 * and reads the result back from the backend store; row finds a visible row by name.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.ActMemberListPager;
import com.nd.tq.association.ui.activity.ActNoticePager;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;

import java.util.List;

import stubs.backend.EventActs;
import stubs.backend.Store;

/** The creator sees the registrants with their phones, and a notice reaches only the ones chosen (none chosen refused). */
public class ActMemberNoticeTest extends AppTest {
    @Test
    public void creatorNotifiesTheChosenRegistrants() {
        JsonObject me = person("13800000370", "社长", "common"), wang = person("13800000371", "小王", "common");
        JsonObject zhao = person("13800000372", "小赵", "common"), e = event(club(me, "志愿者协会"), "敬老院探访", "runing");
        // Applications carry their own name and phone, and the rows show the application name.
        // That is why rows are looked up as 王五 and 赵六, not as the person names 小王 and 小赵.
        EventActs.addApply(id(e), id(wang), "王五", "13900000371", "福州大学", "做过义工");
        EventActs.addApply(id(e), id(zhao), "赵六", "13900000372", "福州大学", "");

        MainActivity main = startLoggedIn("13800000370", PWD);
        WaterPullToRefreshListView home = (WaterPullToRefreshListView) main.findViewById(R.id.act_listview);
        waitFor("the list", () -> rows(home, 1) == 1);
        click(home, 1);
        ActDetailPager detail = (ActDetailPager) next();
        waitFor("the detail", () -> shown(detail.findViewById(R.id.actInfo_root)));
        detail.findViewById(R.id.actinfo_peoples).performClick();
        ActMemberListPager members = (ActMemberListPager) next();
        ListView list = ((PullToRefreshListView) members.findViewById(R.id.act_regListView)).getRefreshableView();
        waitFor("the registrants", () -> row(list, "王五") != null && row(list, "赵六") != null);
        // The phone shown is the one on the application (13900000371), not the account phone
        // 13800000371.
        assertTrue(texts(row(list, "王五")).contains("13900000371"));

        members.findViewById(R.id.act_reglist_noticeBtn).performClick();
        // With nobody ticked, only the toast appears. No notice screen is opened, so next() is not
        // called here.
        assertEquals(members.getString(R.string.actMember_noSelectedMember), toast());
        row(list, "王五").findViewById(R.id.item_actreg_checkBox).performClick();
        // As in a scroll, the ticked row's view is reused for another registrant, then for it again: it stays ticked.
        View ticked = row(list, "王五");
        int at = list.getPositionForView(ticked);
        // Binding the ticked view to 赵六's position and then back to 王五's means the tick can only
        // survive if the adapter keeps the selection per registrant, not in the reused checkbox.
        list.getAdapter().getView(list.getPositionForView(row(list, "赵六")), ticked, list);
        list.getAdapter().getView(at, ticked, list);
        assertTrue(((CheckBox) ticked.findViewById(R.id.item_actreg_checkBox)).isChecked());
        List<JsonObject> sent = sendNotice(members, "集合时间", "周六早上八点校门口集合");
        assertEquals(1, sent.size());
        // person_ids holds the account id of 王五's person, wang, as a one-element JSON array, even
        // though 赵六 was listed too.
        assertEquals("[\"" + id(wang) + "\"]", sent.get(0).get("person_ids").toString());
        assertEquals("周六早上八点校门口集合", sent.get(0).get("announce_body").getAsString());

        // Select all, then uncheck one: the others stay chosen and the notice goes to them.
        members.findViewById(R.id.act_reglist_noticeCheck).performClick();
        // Select-all takes effect on the rows only after they are redrawn, so the test waits for
        // 赵六's box to show as checked.
        waitFor("all chosen", () -> ((CheckBox) row(list, "赵六").findViewById(R.id.item_actreg_checkBox)).isChecked());
        row(list, "王五").findViewById(R.id.item_actreg_checkBox).performClick();
        // Waits until no layout is pending, so the next check reads the rows as redrawn after the
        // untick.
        waitFor("the rows redrawn", () -> !list.isLayoutRequested());
        assertTrue(((CheckBox) row(list, "赵六").findViewById(R.id.item_actreg_checkBox)).isChecked());
        sent = sendNotice(members, "改期通知", "改到周日");
        // sendNotice filters by title, so this list holds only the 改期通知 notice, addressed to zhao
        // alone.
        assertEquals("[\"" + id(zhao) + "\"]", sent.get(0).get("person_ids").toString());
    }

    /** Opens the notice screen from the registrants, sends title and body, and returns what the backend stored. */
    private static List<JsonObject> sendNotice(android.app.Activity members, String title, String body) {
        // Opens the notice screen from the registrants list with the current selection.
        members.findViewById(R.id.act_reglist_noticeBtn).performClick();
        ActNoticePager notice = (ActNoticePager) next();
        ((EditText) notice.findViewById(R.id.actNotice_title)).setText(title);
        ((EditText) notice.findViewById(R.id.actNotice_content)).setText(body);
        // The right-hand title view is what sends the notice.
        notice.findViewById(R.id.common_title_rightview).performClick();
        // The notice screen finishing is taken as the sign that sending has completed.
        waitFor("the notice to be sent", notice::isFinishing);
        // Matches stored announces by the announce_titile field. Sending the same title twice
        // would return both records, which is why the two calls use different titles.
        return Store.find("announce", a -> a.has("announce_titile") && title.equals(a.get("announce_titile").getAsString()));
    }

    /**
     * Scans only the list's current child views, so a registrant scrolled out of view gives null.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.item_actreg_name);
            // contentEquals is used because getText returns a CharSequence, which need not be a
            // String.
            if (t != null && name.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }
}
