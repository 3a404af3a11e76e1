package com.nd.tq.association.users;

import static org.junit.Assert.assertEquals;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.ui.MainActivity;

import org.junit.Test;

import stubs.backend.PersonActs;

/** J11: "先逛逛" logs in with the guest account of the server's starting data. */
public class GuestLoginTest extends AppTest {

    @Test
    public void browseFirstLogsInAsTheGuest() {
        startToLogin().findViewById(R.id.common_title_rightview).performClick();
        reach(MainActivity.class);
        assertEquals(PersonActs.GUEST_PHONE, UserMgr.getInstance().getCurUser().getPhoneNo());
    }
}
