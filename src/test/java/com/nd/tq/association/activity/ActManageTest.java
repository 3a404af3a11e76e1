/*
 * Seeds a club activity in the "apply" status and logs in as an admin, then follows it from the
 * home list to its detail and on to the manage screen. Each manage action is confirmed through the
 * latest dialog when one appears, and its effect is checked in three places: the seeded event
 * object, the manage screen's menus or texts, and the detail and list screens that stay open
 * underneath. The steps must run in order: approving unlocks the recommend menu, the recommend
 * toggle is used twice to set it and cancel it, and deleting comes last because it closes both
 * screens.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.ActMgrPager;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.activity.publish.ActEditPager;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Store;

/** An admin approves a checking activity (the status reaching the detail and the list), recommends it and cancels that, then deletes it. */
public class ActManageTest extends AppTest {
    @Test
    public void adminApprovesRecommendsAndDeletes() {
        JsonObject owner = person("13800000380", "社长", "common");
        person("13800000381", "管理员", "admin");
        // The "apply" status is the checking state, so the list shows a status badge and the
        // detail shows the checking text.
        JsonObject e = event(club(owner, "棋社"), "围棋比赛", "apply");

        MainActivity main = startLoggedIn("13800000381", PWD);
        WaterPullToRefreshListView home = (WaterPullToRefreshListView) main.findViewById(R.id.act_listview);
        waitFor("the list", () -> rows(home, 1) == 1);
        assertTrue(shown(home.findViewById(R.id.actitem_status)));
        click(home, 1);
        ActDetailPager detail = (ActDetailPager) next();
        TextView reg = (TextView) detail.findViewById(R.id.actInfo_regBtn);
        // The detail loads after it opens; the register button's text reaching the checking string
        // marks the load as done.
        waitFor("the detail", () -> detail.getString(R.string.actDetail_isChecking).contentEquals(reg.getText()));
        // For this admin the title's right view opens the manage screen.
        detail.findViewById(R.id.common_title_first_rightview).performClick();
        ActMgrPager mgr = (ActMgrPager) next();
        // While checking, only approve and edit are offered; registrations and recommend stay
        // hidden until approval.
        assertTrue(shown(mgr.findViewById(R.id.actMgr_checkPass)) && shown(mgr.findViewById(R.id.actMgr_edit)));
        assertFalse(shown(mgr.findViewById(R.id.actMgr_reg)) || shown(mgr.findViewById(R.id.actMgr_recommend)));

        mgr.findViewById(R.id.actMgr_checkPass).performClick();
        // Approval needs the confirm (right) button of the dialog the click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_rightBtn).performClick();
        waitFor("the approval", () -> !shown(mgr.findViewById(R.id.actMgr_checkPass)));
        // The approval reaches the backend as the "runing" status, spelled as the app and the
        // backend use it.
        assertEquals("runing", e.get("status").getAsString());
        waitFor("the status in the list", () -> !shown(home.findViewById(R.id.actitem_status)));
        // The detail left open underneath now offers registration without being reopened.
        assertEquals(detail.getString(R.string.actDetail_reg), reg.getText().toString());

        TextView recommend = (TextView) mgr.findViewById(R.id.actMgr_recommendText);
        assertEquals(mgr.getString(R.string.actMgr_setRecommend), recommend.getText().toString());
        // The same menu toggles: the first click sets the recommendation and turns the label into
        // cancel, the second restores it.
        mgr.findViewById(R.id.actMgr_recommend).performClick();
        waitFor("the recommendation", () -> mgr.getString(R.string.actMgr_cancelRecommend).contentEquals(recommend.getText()));
        assertEquals(1, e.get("is_recommend").getAsInt());
        mgr.findViewById(R.id.actMgr_recommend).performClick();
        waitFor("its cancel", () -> mgr.getString(R.string.actMgr_setRecommend).contentEquals(recommend.getText()));
        assertEquals(0, e.get("is_recommend").getAsInt());

        mgr.findViewById(R.id.actMgr_edit).performClick();
        // Edit only asks to start the editor; the intent is read, not opened.
        assertEquals(ActEditPager.class.getName(), started().getComponent().getClassName());
        mgr.findViewById(R.id.actMgr_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_rightBtn).performClick();
        // Deleting closes both the manage and detail screens and empties the home list.
        waitFor("the deletion", () -> mgr.isFinishing() && detail.isFinishing() && rows(home, 1) == 0);
        assertNull(Store.get("event", id(e)));
    }
}
