/*
 * Seeds clubs for the logged-in user with different roles and checks the three pages of the clubs
 * tab, which are built from membership. It covers the all page's paging and reload, the created
 * and joined pages, and how a row tap opens the admin panel for a creator but the club home for a
 * member. The all page is worked from a first load, through a pull up for the next page, to a pull
 * down that reloads from the start.
 */
package com.nd.tq.association.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.club.ClubAdminActivity;
import com.nd.tq.association.ui.club.ClubInfoActivity;

import org.junit.Test;

import stubs.backend.GroupActs;
import stubs.backend.PersonActs;

/** The three club lists computed from membership, paged, and the row tap that picks the screen by role. */
public class ClubListTest extends AppTest {

    @Test
    public void listsShowAllJoinedAndCreatedClubsAndRowsOpenByRole() {
        String me = PersonActs.addPerson("13800002201", "abc123", "王五").get("_id").getAsString();
        String other = PersonActs.addPerson("13800002202", "abc123", "赵六").get("_id").getAsString();
        // Eleven clubs by someone else, enough with the ones below to run past the first page.
        for (int i = 1; i <= 11; i++) GroupActs.addGroup(other, "他社" + i);
        GroupActs.addGroup(other, "棋社").getAsJsonArray("members").add(me);
        GroupActs.addGroup(me, "书社");
        // A club still pending review is left out of the all page.
        GroupActs.addGroup(other, "待审社").addProperty("status", "apply");

        MainActivity main = Clubs.clubsTab("13800002201");
        View all = Clubs.page(main, 0);
        Clubs.row(all, "书社");
        // The first page holds ten rows: 书社, 棋社 and 他社11 down to 他社4; 他社3 waits for the next page.
        assertTrue(Clubs.rows(all).contains("他社4"));
        assertFalse(Clubs.rows(all).contains("他社3"));
        assertFalse(Clubs.rows(all).contains("待审社"));
        // Pulling up at the end loads the next page, which brings in 他社3 to 他社1.
        Clubs.pull(all, true);
        Clubs.row(all, "他社1");
        GroupActs.addGroup(other, "新社");
        // Pulling down reloads from the first page, so the new club appears and the second page's
        // 他社1 is dropped.
        Clubs.pull(all, false);
        Clubs.row(all, "新社");
        assertFalse(Clubs.rows(all).contains("他社1"));

        // Opening the created tab makes page 2 load.
        main.findViewById(R.id.club_launch).performClick();
        View created = Clubs.page(main, 2);
        Clubs.row(created, "书社");
        assertFalse(Clubs.rows(created).contains("棋社"));
        View joined = Clubs.page(main, 1);
        Clubs.row(joined, "棋社");
        assertFalse(Clubs.rows(joined).contains("书社"));

        // The creator's row opens admin panel A, while a plain member's row opens the club home.
        Clubs.tap(all, "书社");
        assertEquals(ClubAdminActivity.class.getName(), Clubs.started().getComponent().getClassName());
        Clubs.tap(all, "棋社");
        assertEquals(ClubInfoActivity.class.getName(), Clubs.started().getComponent().getClassName());
    }
}
