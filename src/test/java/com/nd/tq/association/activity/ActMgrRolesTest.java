/*
 * Seeds four activities of one creator in different states: checking, running with failed
 * sponsorship and two registrations, running with sponsorship submitted, and ended. It then opens
 * the manage screen of each home row in turn. The visibility of each menu in `MENUS` is encoded as
 * a string of '1' and '0' and compared with the row's expected pattern. The sponsorship status
 * text is checked on the two running activities. On the failed one the test also checks the
 * registration count and that the sponsor button asks to start the sponsor application for that
 * activity.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActTests.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.ActMgrPager;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.activity.sponsor.SponsorApplyPager;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;

import stubs.backend.EventActs;

/** The manage menus a (non-admin) creator sees by status: registrations and edit until the end, sponsorship once approved. */
public class ActMgrRolesTest extends AppTest {
    /**
     * The order here fixes the position of each digit in the expected strings, so reordering it
     * means rewriting them.
     */
    private static final int[] MENUS = {R.id.actMgr_reg, R.id.actMgr_edit, R.id.actMgr_checkPass, R.id.actMgr_recommend,
            R.id.actMgr_apply_sponsor, R.id.actMgr_delete};

    @Test
    public void creatorSeesTheMenusOfEachStatus() {
        JsonObject me = person("13800000390", "社长", "common"), club = club(me, "舞蹈社");
        event(club, "审核中", "apply");
        JsonObject failed = event(club, "赞助未成", "runing");
        failed.addProperty("sponsor_status", "failed");
        EventActs.addApply(id(failed), id(person("13800000391", "甲", "common")), "甲", "1", "", "");
        EventActs.addApply(id(failed), id(person("13800000392", "乙", "common")), "乙", "2", "", "");
        event(club, "赞助已提交", "runing").addProperty("sponsor_status", "apply");
        event(club, "已结束", "end");
        // Rows appear newest first, the reverse of seeding: ended, sponsorship submitted,
        // sponsorship failed, checking. For example, "110011" reads registrations, edit, no
        // approve, no recommend, sponsor, delete.
        String[] expected = {"000001", "110011", "110011", "110001"};
        // Only the two running activities, rows 2 and 3, carry a sponsorship status to check.
        String[] sponsor = {null, "已提交", "未获得赞助", null};

        MainActivity main = startLoggedIn("13800000390", PWD);
        WaterPullToRefreshListView home = (WaterPullToRefreshListView) main.findViewById(R.id.act_listview);
        waitFor("the list", () -> rows(home, 1) == 4);
        for (int i = 0; i < 4; i++) {
            click(home, i + 1);
            ActDetailPager detail = (ActDetailPager) next();
            waitFor("the detail", () -> shown(detail.findViewById(R.id.actInfo_root)));
            detail.findViewById(R.id.common_title_first_rightview).performClick();
            ActMgrPager mgr = (ActMgrPager) next();
            StringBuilder seen = new StringBuilder();
            // Builds one character per menu, '1' when the menu is VISIBLE.
            for (int m : MENUS) seen.append(shown(mgr.findViewById(m)) ? '1' : '0');
            assertEquals(expected[i], seen.toString());
            if (sponsor[i] != null) {
                assertEquals(sponsor[i], ((TextView) mgr.findViewById(R.id.actMgr_sponsor_status)).getText().toString());
                // The sponsor button is clickable only after a failed sponsorship, so a submitted
                // request cannot be sent twice.
                assertEquals(i == 2, mgr.findViewById(R.id.actMgr_apply_sponsor).isClickable());
            }
            if (i == 2) {
                // The failed activity is the one with the two seeded registrations.
                assertEquals("2", ((TextView) mgr.findViewById(R.id.actMgr_regNum)).getText().toString());
                mgr.findViewById(R.id.actMgr_apply_sponsor).performClick();
                Intent apply = started();
                assertEquals(SponsorApplyPager.class.getName(), apply.getComponent().getClassName());
                // The sponsor screen gets the activity through the "actId" string extra.
                assertEquals(id(failed), apply.getStringExtra("actId"));
            }
        }
    }
}
