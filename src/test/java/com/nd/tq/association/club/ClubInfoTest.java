/*
 * Covers a visitor's club home from several sides. It checks the texts computed from the club's
 * data and the share text, then an application with a reason, after which the join button waits.
 * It also checks the same waiting state in a second club, the member view of an eight-member club,
 * and a club deleted before its home could load. Each club is reached by tapping its row in the
 * all-clubs page, pulling to reload first whenever a new club has been added since the last load.
 */
package com.nd.tq.association.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.club.ApplyActivity;
import com.nd.tq.association.ui.club.ClubInfoActivity;

import org.junit.Test;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import stubs.backend.EventActs;
import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** A visitor's club home, computed from the club's data, applies to join with a reason (the button then waits) and shares; its seventh of eight members gets 群聊, the menu and a grid of six. */
public class ClubInfoTest extends AppTest {

    @Test
    public void homeShowsTheClubAndAVisitorAppliesToJoin() {
        // Only the visitor who logs in is created here; that person is neither creator nor member
        // of any club.
        PersonActs.addPerson("13800002501", "abc123", "韩梅");
        String captain = PersonActs.addPerson("13800002502", "abc123", "社长").get("_id").getAsString();
        JsonObject g = GroupActs.addGroup(captain, "围棋社");
        // The introduction is longer than 65 characters, so sharing must shorten it.
        String intro = "每周六在图书馆下棋，欢迎新手和高手一起来交流。我们有专业的老师指导，也会定期举办校内比赛和友谊赛，并带队参加省赛和全国大学生围棋锦标赛。";
        g.addProperty("slogan", "落子无悔");
        g.addProperty("introduce", intro);
        // One member besides the captain, so the home shows 2人.
        g.getAsJsonArray("members").add(PersonActs.addPerson("13800002503", "abc123", "棋友").get("_id").getAsString());
        String id = g.get("_id").getAsString();
        JsonArray poster = new JsonArray();
        poster.add(Store.putFile(new byte[] {1}, "image/png"));
        long now = System.currentTimeMillis();
        // One offline event for the club, with a one-byte poster, running for an hour from now.
        EventActs.addEvent(id, captain, "新生赛", EventActs.OFFLINE, null, now, now + 3600000, "图书馆", "比赛", poster);

        MainActivity main = Clubs.clubsTab("13800002501");
        Clubs.tap(Clubs.page(main, 0), "围棋社");
        ClubInfoActivity info = reach(ClubInfoActivity.class);
        Button join = (Button) info.findViewById(R.id.chatBtn);
        // The join button's text is set only after the club loads, so waiting for it also waits
        // for every other field.
        waitFor("the club", () -> join.getText().length() > 0);
        List<String> shown = texts(info.getWindow().getDecorView());
        for (String s : new String[] {"围棋社", "落子无悔", "社长", "学术", "2人", "1场", "0场", "0张", "新生赛", "申请加入"})
            assertTrue(s + " in " + shown, shown.contains(s));
        assertEquals(g.get("schoolName").getAsString(), ((android.widget.TextView) info.findViewById(R.id.schoolTxt)).getText().toString());
        // A visitor has no access to the title-bar menu.
        assertFalse(info.findViewById(R.id.common_title_first_rightview).getVisibility() == View.VISIBLE);

        info.findViewById(R.id.common_title_rightview).performClick();
        // The share text is the first 65 characters of the introduction, then ..., then the club's
        // share URL built from its id.
        assertEquals(intro.substring(0, 65) + "..." + info.getString(R.string.club_share_url, id), ShareSDK.getLastShare().getText());

        join.performClick();
        ApplyActivity apply = reach(ApplyActivity.class);
        apply.findViewById(R.id.common_title_rightview).performClick();
        assertEquals("请输入申请理由", Clubs.toast());
        Clubs.type(apply, R.id.inputEdt, "想学围棋");
        apply.findViewById(R.id.common_title_rightview).performClick();
        waitFor("the application", apply::isFinishing);
        // The apply screen's result is handed back to the home by hand, which is what switches the
        // button to waiting.
        shadowOf(info).receiveResult(apply.getIntent(), shadowOf(apply).getResultCode(), null);
        assertEquals("等待审核", join.getText().toString());
        assertFalse(join.isEnabled());
        // The application is stored with the reason that was typed.
        JsonObject a = Store.first("group_apply", r -> id.equals(r.get("group_id").getAsString()));
        assertEquals("想学围棋", a.get("apply_reason").getAsString());

        String other = GroupActs.addGroup(captain, "象棋社").get("_id").getAsString();
        // An application already in the store, in a club the visitor has not opened yet, must show
        // the same waiting state as soon as that home loads.
        GroupActs.addApply(other, a.get("person_id").getAsString(), "也想学");
        Clubs.pull(Clubs.page(main, 0), false);
        Clubs.tap(Clubs.page(main, 0), "象棋社");
        ClubInfoActivity applied = reach(ClubInfoActivity.class);
        Button wait = (Button) applied.findViewById(R.id.chatBtn);
        waitFor("the pending application", () -> wait.getText().toString().equals("等待审核"));
        assertFalse(wait.isEnabled());

        JsonObject bridge = GroupActs.addGroup(captain, "桥牌社");
        // These seven ids plus the captain make eight members, with the visitor seventh.
        for (String m : new String[] {"m2", "m3", "m4", "m5", "m6", a.get("person_id").getAsString(), "m8"}) bridge.getAsJsonArray("members").add(m);
        Clubs.pull(Clubs.page(main, 0), false);
        Clubs.tap(Clubs.page(main, 0), "桥牌社");
        ClubInfoActivity member = reach(ClubInfoActivity.class);
        Button chat = (Button) member.findViewById(R.id.chatBtn);
        waitFor("the member's home", () -> chat.getText().length() > 0);
        assertEquals("群聊", chat.getText().toString());
        assertEquals(View.VISIBLE, member.findViewById(R.id.common_title_first_rightview).getVisibility());
        // The member grid shows at most six of the eight members.
        assertEquals(6, ((android.widget.GridView) member.findViewById(R.id.clubMemberGv)).getAdapter().getCount());

        // A club gone before its home loads: after the failed load the president row, share and menu do nothing.
        String gone = GroupActs.addGroup(captain, "书法社").get("_id").getAsString();
        Clubs.pull(Clubs.page(main, 0), false);
        // Waits for the row to appear before the club is removed, so that the tap below still
        // finds it.
        Clubs.row(Clubs.page(main, 0), "书法社");
        // The group is removed from the store only after the list shows it, so the home's load
        // fails.
        Store.remove("group", gone);
        Clubs.tap(Clubs.page(main, 0), "书法社");
        ClubInfoActivity failed = reach(ClubInfoActivity.class);
        String error = failed.getString(R.string.http_data_error);
        waitFor("the failed load", () -> error.equals(Clubs.toast()));
        for (int v : new int[] {R.id.presidentRlt, R.id.common_title_rightview, R.id.common_title_first_rightview})
            failed.findViewById(v).performClick();
        assertEquals(error, Clubs.toast());
        // No screen was opened by any of those taps.
        assertNull(Clubs.started());
    }
}
