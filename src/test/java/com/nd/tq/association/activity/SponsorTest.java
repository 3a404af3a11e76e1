/*
 * Tests the sponsorship area and a club's view of its own request. Another club's activity already
 * has a decided 5000 sponsorship, and the hub's activity tab must list it. The companies tab is
 * loaded once with no active network, which must show the network error, then again with the
 * network back. An application for the user's own activity must reject each missing field in
 * order; once every field is filled, it is stored as a request. The club's sponsor manager shows
 * the request first with no sponsor, then, after a grant of 600, with the company and amount.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActUi.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.sponsor.ActSelectListPager;
import com.nd.tq.association.ui.activity.sponsor.ActSponsorPager;
import com.nd.tq.association.ui.activity.sponsor.ClubSponsorActListMgrPager;
import com.nd.tq.association.ui.activity.sponsor.SponsorApplyPager;

import org.junit.Test;

import stubs.backend.AdvertActs;
import stubs.backend.EventActs;
import stubs.backend.EventShowActs;
import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** The sponsorship tabs (the companies tab showing the error of a failed load), an application with its seven fields required in order, and the club's requests as they move. */
public class SponsorTest extends AppTest {

    @Test
    public void appliesForSponsorshipAndTheClubSeesItGranted() {
        String me = id(PersonActs.addPerson("13800000041", "abc123", "孙八"));
        String other = id(PersonActs.addPerson("13800000141", "abc123", "周九"));
        JsonObject sale = EventActs.addEvent(id(GroupActs.addGroup(me, "公益社")), me, "爱心义卖", EventActs.OFFLINE);
        String beach = id(EventActs.addEvent(id(GroupActs.addGroup(other, "环保社")), other, "净滩行动", EventActs.OFFLINE));
        EventShowActs.addEnterprise("星海科技", "");
        // Only beach has a decided sponsor, which is what the hub and the enterprise totals show.
        EventShowActs.decideSponsor(beach, "星海科技", "5000");
        AdvertActs.addBanner("event", "赞助专区", "", "11", "");
        MainActivity main = startLoggedIn("13800000041", "abc123");
        tapBanner(main);
        ActSponsorPager hub = (ActSponsorPager) next();
        waitFor("sponsored activities", () -> rows(hub.findViewById(R.id.actSponsor_actListview)).containsAll(
                java.util.Arrays.asList("净滩行动", "环保社", "获得资金5000元")));
        ConnectivityManager cm = (ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The original network info is saved first, so it can be restored after the failed load.
        shadowOf(cm).setActiveNetworkInfo(null);
        hub.findViewById(R.id.actSponsor_companyRadio).performClick();
        waitToast(hub.getString(R.string.http_network_error));
        shadowOf(cm).setActiveNetworkInfo(network);
        // Switching away and back makes the companies tab load again, now with the network
        // restored.
        hub.findViewById(R.id.actSponsor_actRadio).performClick();
        hub.findViewById(R.id.actSponsor_companyRadio).performClick();
        waitFor("enterprises", () -> rows(hub.findViewById(R.id.actSponsor_companylist)).containsAll(
                java.util.Arrays.asList("星海科技", "已赞助:1个活动", "共赞助:5000元")));

        hub.findViewById(R.id.common_title_rightview).performClick();
        SponsorApplyPager apply = (SponsorApplyPager) next();
        // An application with no activity chosen fails first, on the activity name.
        commit(apply, R.string.actSponsor_nameIsEmpty);
        apply.findViewById(R.id.actSponsorApply_actSelectMenu).performClick();
        ActSelectListPager pick = (ActSelectListPager) next();
        ListView acts = ((PullToRefreshListView) pick.findViewById(R.id.actSponsor_actSelectlistview)).getRefreshableView();
        waitFor("my activities", () -> rows(acts).contains("爱心义卖"));
        assertEquals(3, acts.getAdapter().getCount());
        // Row 1 is expected to be 爱心义卖.
        tapRow(acts, 1);
        back(apply, pick);
        assertEquals("爱心义卖", ((TextView) apply.findViewById(R.id.actSponsorApply_actName)).getText().toString());
        // Each pair holds a field and the toast shown while that field is still empty; the array
        // order is the order the form checks them.
        int[][] fields = {{R.id.actSponsorApply_nameText, R.string.actSponsor_contactNameIsEmpty},
                {R.id.actSponsorApply_phoneText, R.string.actSponsor_contactPhoneIsEmpty},
                {R.id.actSponsorApply_infoEdit, R.string.actSponsor_infoIsEmpty},
                {R.id.actSponsorApply_hopeEdit, R.string.actSponsor_hopeIsEmpty},
                {R.id.actSponsorApply_peopleText, R.string.actSponsor_peopleNumIsEmpty},
                {R.id.actSponsorApply_MoneyText, R.string.actSponsor_moneyIsEmpty}};
        String[] values = {"孙八", "13800000041", "横幅与展位", "物资支持", "60", "800"};
        for (int i = 0; i < fields.length; i++) {
            // Each round submits with field i still empty, then fills it padded with spaces. The
            // stored values come back trimmed, for example " 60 " is saved as "60".
            commit(apply, fields[i][1]);
            ((TextView) apply.findViewById(fields[i][0])).setText(" " + values[i] + " ");
        }
        apply.findViewById(R.id.common_title_rightview).performClick();
        confirm();
        waitToast(apply.getString(R.string.actSponsor_commitSuccess));
        // Submitting marks the activity itself as "apply", not only the request.
        assertEquals("apply", sale.get("sponsor_status").getAsString());
        JsonObject request = Store.first("sponsor", s -> id(sale).equals(s.get("event_id").getAsString()));
        assertEquals("横幅与展位", request.get("advertise_scheme").getAsString());
        assertEquals("60", request.get("participant_count").getAsString());

        tap(openClub(main, "公益社"), R.id.sponsorManagerRlt);
        ClubSponsorActListMgrPager mgr = (ClubSponsorActListMgrPager) next();
        waitFor("the request", () -> rows(mgr.findViewById(R.id.actSponsor_clubSponsorMgrlist)).containsAll(
                java.util.Arrays.asList("爱心义卖", "暂无", "所需资金800元")));
        EventShowActs.decideSponsor(id(sale), "星海科技", "600");
        // The manager is opened again with the same intent, so it reloads after the grant.
        ClubSponsorActListMgrPager again = (ClubSponsorActListMgrPager) open(mgr.getIntent());
        waitFor("the grant", () -> rows(again.findViewById(R.id.actSponsor_clubSponsorMgrlist)).containsAll(
                java.util.Arrays.asList("爱心义卖", "星海科技", "获得资金600元")));
    }

    private static void commit(SponsorApplyPager apply, int message) {
        apply.findViewById(R.id.common_title_rightview).performClick();
        assertEquals(apply.getString(message), toast());
    }
}
