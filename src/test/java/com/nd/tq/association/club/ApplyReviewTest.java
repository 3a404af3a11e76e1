/*
 * Seeds a club with two pending applications and walks the creator through the review flow, from
 * the admin panel's badge to the application list and then the single review screen. Each user
 * action is checked against the backend store: the members array and the group_apply records. The
 * badge is checked after every step to show it follows the number of applications still pending.
 */
package com.nd.tq.association.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.club.ApplyReviewInfoActivity;
import com.nd.tq.association.ui.club.ClubAdminActivity;
import com.nd.tq.association.ui.club.MemberApplyListActivity;

import org.junit.Test;

import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** The creator approves one chosen applicant from the list (none chosen is refused) and refuses another from its review screen. */
public class ApplyReviewTest extends AppTest {

    @Test
    public void creatorApprovesAndRefusesApplications() {
        // The first person created is the one who logs in below, and is also passed as the club's
        // creator.
        String me = PersonActs.addPerson("13800002801", "abc123", "社长").get("_id").getAsString();
        JsonObject g = GroupActs.addGroup(me, "棋社");
        String id = g.get("_id").getAsString();
        String a = PersonActs.addPerson("13800002802", "abc123", "甲").get("_id").getAsString();
        String b = PersonActs.addPerson("13800002803", "abc123", "乙").get("_id").getAsString();
        GroupActs.addApply(id, a, "想学");
        GroupActs.addApply(id, b, "凑热闹");

        // Logging in as the creator makes the club row open the admin panel rather than the club
        // home.
        MainActivity main = Clubs.clubsTab("13800002801");
        Clubs.tap(Clubs.page(main, 0), "棋社");
        ClubAdminActivity admin = reach(ClubAdminActivity.class);
        waitFor("the badge", () -> admin.findViewById(R.id.tipNumTxt) != null);
        TextView badge = (TextView) admin.findViewById(R.id.tipNumTxt);
        // Two applications were seeded, so the badge starts at 2.
        assertEquals("2", badge.getText().toString());
        admin.findViewById(R.id.applyRlt).performClick();
        MemberApplyListActivity list = reach(MemberApplyListActivity.class);
        View rows = list.findViewById(R.id.memberListView);
        // Waits for the list to load before any tap, so the refusal that follows is caused by the
        // empty selection and not by an empty list.
        Clubs.row(rows, "甲");
        list.findViewById(R.id.throughBtn).performClick();
        assertEquals("请先选择成员", Clubs.toast());
        Clubs.row(rows, "甲").findViewById(R.id.applyCk).performClick();
        list.findViewById(R.id.throughBtn).performClick();
        Clubs.confirm();
        waitFor("the approval", () -> "已通过申请".equals(Clubs.toast()));
        // The club object g is read directly, so this expects it to reflect the approval made
        // through the app.
        assertTrue(g.getAsJsonArray("members").contains(new JsonPrimitive(a)));
        // An approved application leaves the list once it reloads.
        waitFor("the reload", () -> !Clubs.rows(rows).contains("甲"));
        // The badge drops from 2 to 1 after the approval.
        assertEquals("1", badge.getText().toString());

        Clubs.row(rows, "乙").findViewById(R.id.toInfoBtn).performClick();
        ApplyReviewInfoActivity review = reach(ApplyReviewInfoActivity.class);
        assertEquals("凑热闹", ((TextView) review.findViewById(R.id.applyEdt)).getText().toString());
        review.findViewById(R.id.refuseBtn).performClick();
        Clubs.confirm();
        waitFor("the refusal", review::isFinishing);
        assertEquals("已拒绝申请", Clubs.toast());
        assertFalse(g.getAsJsonArray("members").contains(new JsonPrimitive(b)));
        // With 乙 refused and 甲 already approved, no application for this club should be left.
        assertNull(Store.first("group_apply", r -> id.equals(r.get("group_id").getAsString())));
        // With no applications pending, the badge is hidden rather than showing 0.
        assertEquals(View.GONE, badge.getVisibility());
    }
}
