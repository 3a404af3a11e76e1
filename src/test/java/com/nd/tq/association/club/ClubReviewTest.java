/*
 * A manager identity reaches admin panel A for a club awaiting review. Approving it, confirmed
 * through a dialog, sets the club's status and hides the approve row. Dissolving it, also
 * confirmed, removes the group from the store and leaves an announcement addressed to its members.
 * The manager is also listed as a member, so the panel shows the leave row as well.
 */
package com.nd.tq.association.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.club.ClubAdminActivity;

import org.junit.Test;

import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** Admin panel A for a manager (its ninth member, with the leave row): a club awaiting review is approved, then dissolved, each after its dialog; its members are told. */
public class ClubReviewTest extends AppTest {

    @Test
    public void managerApprovesThenDissolvesAClub() {
        JsonObject manager = PersonActs.addPerson("13800002701", "abc123", "管理员");
        // The admin identity is what gives this user panel A for a club they did not create.
        manager.addProperty("identity", "admin");
        JsonObject g = GroupActs.addGroup(PersonActs.addPerson("13800002702", "abc123", "社长").get("_id").getAsString(), "待审社");
        g.addProperty("status", "apply");
        String member = PersonActs.addPerson("13800002703", "abc123", "社员").get("_id").getAsString();
        g.getAsJsonArray("members").add(member);
        // Nine ids after the creator, with the manager eighth among them and ninth among the ten
        // members overall.
        for (String m : new String[] {"m3", "m4", "m5", "m6", "m7", "m8", manager.get("_id").getAsString(), "m10"}) g.getAsJsonArray("members").add(m);
        String id = g.get("_id").getAsString();

        MainActivity main = Clubs.clubsTab("13800002701");
        // A pending club does show in the manager's all page, marked 审核中.
        assertTrue(texts(Clubs.row(Clubs.page(main, 0), "待审社")).contains("审核中"));
        Clubs.tap(Clubs.page(main, 0), "待审社");
        ClubAdminActivity admin = reach(ClubAdminActivity.class);
        waitFor("the panel", () -> admin.findViewById(R.id.reviewPassRlt) != null);
        assertEquals(View.VISIBLE, admin.findViewById(R.id.reviewPassRlt).getVisibility());
        assertNotNull(admin.findViewById(R.id.mainLlt).findViewById(R.id.exitClubRlt)); // the manager is the ninth of ten members
        admin.findViewById(R.id.reviewPassRlt).performClick();
        Clubs.confirm();
        waitFor("the approval", () -> "社团审核通过".equals(Clubs.toast()));
        // Approval moves the status from apply to runing, spelled exactly as the store holds it.
        assertEquals("runing", g.get("status").getAsString());
        assertEquals(View.GONE, admin.findViewById(R.id.reviewPassRlt).getVisibility());

        // Dissolving is tried only after approval, on a running club.
        admin.findViewById(R.id.dissolveRlt).performClick();
        Clubs.confirm();
        waitFor("the dissolution", admin::isFinishing);
        assertEquals("社团已解散", Clubs.toast());
        // A dissolved club is deleted from the store outright.
        assertNull(Store.get("group", id));
        JsonObject notice = Store.first("announce", a -> id.equals(a.get("group_id").getAsString()));
        assertTrue(notice.get("announce_alert").getAsString().contains("解散了"));
        // The dissolution notice reaches the members, including the one added by id above.
        assertTrue(notice.getAsJsonArray("person_ids").toString().contains(member));
    }
}
