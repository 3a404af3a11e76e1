/*
 * Seeds four clubs across two people: an active and a pending one created by the user, one of the
 * other person's that the user joined, and one the user has no part in. It then checks the created
 * and joined lists opened from the me tab. Tapping a row starts the admin panel for the creator
 * and the info screen for a member. From that info screen, the president's profile leads to the
 * other person's own club lists.
 */
package com.nd.tq.association.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.club.ClubAdminActivity;
import com.nd.tq.association.ui.club.ClubInfoActivity;
import com.nd.tq.association.ui.club.MemberInfoActivity;
import com.nd.tq.association.ui.club.MyClubActivity;
import com.nd.tq.association.ui.club.MyCreClubActivity;
import com.nd.tq.association.ui.club.MyJoinClubActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import stubs.backend.GroupActs;
import stubs.backend.PersonActs;

/** My created and joined clubs from the "me" tab, another member's clubs from the profile; rows open by role. */
public class MyClubsTest extends AppTest {

    @Test
    public void myCreatedJoinedAndAnothersClubs() {
        String me = PersonActs.addPerson("13800003001", "abc123", "我").get("_id").getAsString();
        String other = PersonActs.addPerson("13800003002", "abc123", "他").get("_id").getAsString();
        GroupActs.addGroup(me, "书社");
        // Status "apply" marks a pending club, which its row shows with 审核中.
        GroupActs.addGroup(me, "新社").addProperty("status", "apply");
        GroupActs.addGroup(other, "棋社").getAsJsonArray("members").add(me);
        GroupActs.addGroup(other, "琴社");

        MainActivity main = startLoggedIn("13800003001", "abc123");
        ((RadioButton) main.findViewById(R.id.main_myInfoRadio)).performClick();
        waitFor("the me tab", () -> main.findViewById(R.id.common_swipeRefreshLayout) != null);
        // The me tab is reached as the parent of its refresh layout, and its entries are looked up
        // under it.
        View meTab = (View) main.findViewById(R.id.common_swipeRefreshLayout).getParent();
        meTab.findViewById(R.id.create_asso_layout).performClick();
        MyCreClubActivity created = reach(MyCreClubActivity.class);
        View rows = created.findViewById(R.id.myCreateClubList);
        List<String> shown = texts(Clubs.row(rows, "新社"));
        // The row's texts serve as the assertion message so that a failure shows them.
        assertTrue(shown + "", shown.contains("审核中"));
        // The pending club is listed along with the active one.
        assertEquals(2, Clubs.list(rows).getCount());
        Clubs.tap(rows, "书社");
        // A creator's row starts the admin panel.
        assertEquals(ClubAdminActivity.class.getName(), Clubs.started().getComponent().getClassName());

        meTab.findViewById(R.id.join_asso_layout).performClick();
        MyJoinClubActivity joined = reach(MyJoinClubActivity.class);
        Clubs.tap(joined.findViewById(R.id.myJoinClubList), "棋社");
        // Only the club the user is a member of is listed, not the other person's second club.
        assertEquals(1, Clubs.list(joined.findViewById(R.id.myJoinClubList)).getCount());
        ClubInfoActivity info = reach(ClubInfoActivity.class);
        // The president row shows the creator's name once it has loaded.
        waitFor("the home", () -> texts(info.findViewById(R.id.presidentRlt)).contains("他"));
        info.findViewById(R.id.presidentRlt).performClick();
        MemberInfoActivity profile = reach(MemberInfoActivity.class);
        waitFor("the profile", () -> profile.findViewById(R.id.clickRlt) != null);
        profile.findViewById(R.id.clickRlt).performClick();
        MyClubActivity theirs = reach(MyClubActivity.class);
        Clubs.row(theirs.findViewById(R.id.myCreateClubList), "琴社");
        // Both of the other person's created clubs appear, in this order.
        assertEquals(Arrays.asList("琴社", "棋社"), titles(Clubs.rows(theirs.findViewById(R.id.myCreateClubList))));
        // The other person has joined no clubs.
        assertEquals(0, Clubs.list(theirs.findViewById(R.id.myJoinClubList)).getCount());
        assertEquals("创建的社团", texts(theirs.findViewById(R.id.myCreateClubTxt)).get(0));
    }

    /**
     * Keeps only the row texts ending in 社, as the club titles here do; for ["琴社", "x", "棋社"] it
     * returns ["琴社", "棋社"].
     */
    static List<String> titles(List<String> texts) {
        return texts.stream().filter(t -> t.endsWith("社")).collect(java.util.stream.Collectors.toList());
    }
}
