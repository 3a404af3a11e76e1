/*
 * A member opens the joined page, then the club home and its menu, which leads to panel B, where
 * only member rows are shown and no review row exists. Leaving is confirmed through the dialog,
 * which takes the member out of the club's members and closes both the panel and the home.
 */
package com.nd.tq.association.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.club.ClubAdminActivity1;
import com.nd.tq.association.ui.club.ClubInfoActivity;

import org.junit.Test;

import stubs.backend.GroupActs;
import stubs.backend.PersonActs;

/** For a member: the home's menu opens panel B with the member's rows; leaving, after its dialog, takes the member out. */
public class ClubLeaveTest extends AppTest {

    @Test
    public void memberLeavesTheClub() {
        String me = PersonActs.addPerson("13800002721", "abc123", "社员").get("_id").getAsString();
        JsonObject g = GroupActs.addGroup(PersonActs.addPerson("13800002722", "abc123", "社长").get("_id").getAsString(), "乐社");
        g.getAsJsonArray("members").add(me);

        MainActivity main = Clubs.clubsTab("13800002721");
        // The club_join tab switches to page 1, the joined clubs.
        main.findViewById(R.id.club_join).performClick();
        Clubs.tap(Clubs.page(main, 1), "乐社");
        ClubInfoActivity info = reach(ClubInfoActivity.class);
        waitFor("the home", () -> "群聊".equals(((android.widget.Button) info.findViewById(R.id.chatBtn)).getText().toString()));
        info.findViewById(R.id.common_title_first_rightview).performClick();
        ClubAdminActivity1 panel = reach(ClubAdminActivity1.class);
        // The review row is absent from a member's panel, not just hidden.
        assertEquals(null, panel.findViewById(R.id.reviewPassRlt));
        panel.findViewById(R.id.exitClubRlt).performClick();
        // Leaving happens only after the warning dialog is confirmed.
        Clubs.confirm();
        waitFor("leaving", panel::isFinishing);
        assertEquals("已退出社团", Clubs.toast());
        assertFalse(g.getAsJsonArray("members").contains(new JsonPrimitive(me)));
        // Once the member has left, the club home is closed too.
        assertTrue(info.isFinishing());
    }
}
