/*
 * Seeds five activities, two of them with the guest's registration, logs in as a guest and opens
 * each detail from the home list. The register button's text and enabled state are compared per
 * row with `expected`, which follows the newest-first list order. Only the open activity's button
 * is tapped, and for a guest it shows the login toast and asks to start the login screen instead
 * of the form.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActTests.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.user.login.LoginActivity;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;

import stubs.backend.EventActs;

/** The register button's states, in the code's order (ended, registered, checking, open), and a visitor sent to log in. */
public class ActRegButtonTest extends AppTest {
    @Test
    public void registerButtonFollowsTheActivityAndTheUser() {
        JsonObject owner = person("13800000350", "社长", "common"), guest = person("13800000351", "游客", "guest");
        JsonObject club = club(owner, "话剧社");
        event(club, "可报名", "runing");
        event(club, "审核中", "apply");
        EventActs.addApply(id(event(club, "已报名", "runing")), id(guest), "游客", "13800000351", "", "");
        // This one is both ended and registered; it must still read as ended, since the end state
        // is decided before the registration.
        EventActs.addApply(id(event(club, "结束未审", "apply_end")), id(guest), "游客", "13800000351", "", "");
        // An end time one second in the past makes a "runing" activity count as ended.
        event(club, "已过期", "runing").addProperty("endTime", System.currentTimeMillis() - 1000);
        // Rows run newest first: expired, ended with a pending check, registered, checking, open.
        int[] expected = {R.string.actDetail_hasEnd, R.string.actDetail_hasEnd, R.string.actDetail_hasreg, R.string.actDetail_isChecking, R.string.actDetail_reg};

        MainActivity main = startLoggedIn("13800000351", PWD);
        WaterPullToRefreshListView list = (WaterPullToRefreshListView) main.findViewById(R.id.act_listview);
        waitFor("the list", () -> rows(list, 1) == 5);
        for (int i = 0; i < 5; i++) {
            click(list, i + 1);
            ActDetailPager detail = (ActDetailPager) next();
            TextView reg = (TextView) detail.findViewById(R.id.actInfo_regBtn);
            waitFor("the detail", () -> shown(detail.findViewById(R.id.actInfo_root)));
            assertEquals(detail.getString(expected[i]), reg.getText().toString());
            // Only the open activity, the last row, has the button enabled.
            assertEquals(i == 4, reg.isEnabled());
            if (i == 4) {
                reg.performClick();
                assertEquals("报名前请先登录", toast());
                assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
            }
        }
    }
}
