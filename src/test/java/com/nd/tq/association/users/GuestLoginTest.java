/*
 * Checks browsing as a guest. The browse-first action on the login screen logs in with the
 * backend's guest account, and that user is a visitor. A visitor who taps the me tab, or who tries
 * to register for an activity, gets a log-in-first toast and is sent to a login screen. A club
 * with one running offline event is seeded so that the activity list has something to open.
 */
package com.nd.tq.association.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.user.login.LoginActivity;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.EventActs;
import stubs.backend.GroupActs;
import stubs.backend.PersonActs;

/** "先逛逛" logs in with the guest account of the server's starting data, a visitor that the me tab and registering send to log in. */
public class GuestLoginTest extends AppTest {

    @Test
    public void browseFirstLogsInAsAVisitorWhoIsSentToLogIn() {
        String owner = PersonActs.addPerson("13800000011", "abc123", "社长").get("_id").getAsString();
        JsonObject club = GroupActs.addGroup(owner, "话剧社");
        // The event is marked running, which is the state in which the test opens and registers
        // for it.
        EventActs.addEvent(club.get("_id").getAsString(), owner, "迎新晚会", EventActs.OFFLINE).addProperty("status", "runing");

        // The title's right view on the login screen is the browse-first action.
        startToLogin().findViewById(R.id.common_title_rightview).performClick();
        MainActivity main = reach(MainActivity.class);
        assertEquals(PersonActs.GUEST_PHONE, UserMgr.getInstance().getCurUser().getPhoneNo());
        assertTrue(UserMgr.getInstance().getCurUser().isVisitor());

        ((RadioButton) main.findViewById(R.id.main_myInfoRadio)).performClick();
        // The me tab is refused to a visitor: the toast asks them to log in first, and a login
        // screen opens.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(next() instanceof LoginActivity);

        WaterPullToRefreshListView list = (WaterPullToRefreshListView) main.findViewById(R.id.act_listview);
        // An adapter count of 3 is the state in which the seeded event has loaded, and position 1
        // is then clicked to open it.
        waitFor("the activity", () -> list.getListView().getAdapter().getCount() == 3);
        list.getListView().performItemClick(null, 1, 0);
        ActDetailPager detail = (ActDetailPager) next();
        waitFor("the detail", () -> detail.findViewById(R.id.actInfo_root).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.actInfo_regBtn).performClick();
        // Registering is refused in the same way, with its own log-in-first message.
        assertEquals("报名前请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(next() instanceof LoginActivity);
    }
}
