/*
 * Seeds a creator with a club and two more members directly in the stub backend, then walks from
 * the admin panel into the member list. Rows are picked by the text they show and selected through
 * their check box. The kick and notice buttons are first pressed with nothing selected to check
 * their toasts. The group object is the one the backend keeps, so its members array shows the
 * removal directly. A second club is deleted from the backend after its panel loads, so the member
 * list's load fails and the buttons run against an empty list.
 */
package com.nd.tq.association.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.club.ClubAdminActivity;
import com.nd.tq.association.ui.club.MemberListActivity;
import com.nd.tq.association.ui.club.ReleaseNoticeActivity;

import org.junit.Test;

import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** The creator's member list removes a chosen member and sends a notice to another (title and body required). */
public class MemberListTest extends AppTest {

    @Test
    public void creatorRemovesOneMemberAndNotifiesAnother() {
        String me = PersonActs.addPerson("13800002901", "abc123", "社长").get("_id").getAsString();
        JsonObject g = GroupActs.addGroup(me, "画社");
        String c = PersonActs.addPerson("13800002902", "abc123", "丙").get("_id").getAsString();
        String d = PersonActs.addPerson("13800002903", "abc123", "丁").get("_id").getAsString();
        // Members are added to the stored group object itself; the assertion after the removal
        // reads this same array.
        g.getAsJsonArray("members").add(c);
        g.getAsJsonArray("members").add(d);

        MainActivity main = Clubs.clubsTab("13800002901");
        Clubs.tap(Clubs.page(main, 0), "画社");
        ClubAdminActivity admin = reach(ClubAdminActivity.class);
        // The panel is ready only once its member row has a click listener, so the click is not
        // sent before that.
        waitFor("the panel", () -> admin.findViewById(R.id.memberManagerRlt) != null && admin.findViewById(R.id.memberManagerRlt).hasOnClickListeners());
        admin.findViewById(R.id.memberManagerRlt).performClick();
        MemberListActivity list = reach(MemberListActivity.class);
        View rows = list.findViewById(R.id.memberListView);
        Clubs.row(rows, "丁");
        // The creator is listed along with the members.
        assertTrue(Clubs.rows(rows).containsAll(java.util.Arrays.asList("社长", "丙")));
        list.findViewById(R.id.kickBtn).performClick();
        assertEquals("请选择要移除的成员", Clubs.toast());
        // Ticking the row's check box is the selection the kick button acts on.
        Clubs.row(rows, "丁").findViewById(R.id.applyCk).performClick();
        list.findViewById(R.id.kickBtn).performClick();
        // The removal goes ahead only through the confirm dialog.
        Clubs.confirm();
        // Both the toast and the row's disappearance are awaited, because the list refreshes after
        // the call.
        waitFor("the removal", () -> "移除成员成功".equals(Clubs.toast()) && !Clubs.rows(rows).contains("丁"));
        assertFalse(g.getAsJsonArray("members").contains(new JsonPrimitive(d)));

        // Nothing is selected after the removal, so notice refuses.
        list.findViewById(R.id.noticeBtn).performClick();
        assertEquals("请先选择成员", Clubs.toast());
        Clubs.row(rows, "丙").findViewById(R.id.applyCk).performClick();
        list.findViewById(R.id.noticeBtn).performClick();
        ReleaseNoticeActivity notice = reach(ReleaseNoticeActivity.class);
        Clubs.type(notice, R.id.release_title, "交作品");
        // The title bar's right view sends; with only the title set, the body is still required.
        notice.findViewById(R.id.common_title_rightview).performClick();
        assertEquals("请输入通知内容", Clubs.toast());
        Clubs.type(notice, R.id.release_content, "周五前交一幅画");
        notice.findViewById(R.id.common_title_rightview).performClick();
        waitFor("the notice", notice::isFinishing);
        // The sent notice is found by its title field, under the name the backend stores it with.
        JsonObject sent = Store.first("announce", a -> "交作品".equals(a.get("announce_titile").getAsString()));
        // Only the selected member is addressed.
        assertEquals("[\"" + c + "\"]", sent.getAsJsonArray("person_ids").toString());
        assertEquals("周五前交一幅画", sent.get("announce_body").getAsString());

        // A club gone before its members load: select all, remove and notify do not crash and select no one.
        String gone = GroupActs.addGroup(me, "书法社").get("_id").getAsString();
        // The page is pulled so the new club's row exists before it is tapped.
        Clubs.pull(Clubs.page(main, 0), false);
        Clubs.tap(Clubs.page(main, 0), "书法社");
        ClubAdminActivity panel = reach(ClubAdminActivity.class);
        waitFor("the panel", () -> panel.findViewById(R.id.memberManagerRlt) != null && panel.findViewById(R.id.memberManagerRlt).hasOnClickListeners());
        // The group is removed only after the panel has loaded, so the failure happens in the
        // member list.
        Store.remove("group", gone);
        panel.findViewById(R.id.memberManagerRlt).performClick();
        MemberListActivity none = reach(MemberListActivity.class);
        waitFor("the failed load", () -> "社团不存在".equals(Clubs.toast()));
        none.findViewById(R.id.allCheck).performClick();
        // Select all stays unchecked when there is no one to select.
        assertFalse(((android.widget.CheckBox) none.findViewById(R.id.allCheck)).isChecked());
        none.findViewById(R.id.kickBtn).performClick();
        // With no members at all, kick gives a different toast than with members but none
        // selected.
        assertEquals("暂无成员", Clubs.toast());
        none.findViewById(R.id.noticeBtn).performClick();
        assertEquals("请先选择成员", Clubs.toast());
    }
}
