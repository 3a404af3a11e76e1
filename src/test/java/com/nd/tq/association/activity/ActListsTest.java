/*
 * Builds a club the user belongs to, holding one offline and two online activities, and applies
 * the user to the offline one and to one online one; another club's offline activity is added as a
 * distractor. It then reaches each list screen by a tap, or by an intent, and takes the new screen
 * with `next()`. `shown` waits for an expected title before returning every row text, so the
 * absence checks run on a loaded list rather than an empty one. The user's lists must hold only
 * applied activities, while the club's online management list holds both online ones.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActUi.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.ClubActListPager;
import com.nd.tq.association.ui.activity.ClubActOnlineMgrListPager;
import com.nd.tq.association.ui.activity.MyJoinActListPager;
import com.nd.tq.association.ui.activity.UserActListPager;
import com.nd.tq.association.ui.activity.UserOnlineListPager;

import org.junit.Test;

import java.util.List;

import stubs.backend.EventActs;
import stubs.backend.GroupActs;
import stubs.backend.PersonActs;

/** A club's offline and online activities, a person's joined ones, and those of the clubs one belongs to. */
public class ActListsTest extends AppTest {

    @Test
    public void listsShowTheActivitiesOfClubAndPerson() {
        String me = id(PersonActs.addPerson("13800000042", "abc123", "郑一"));
        String host = id(PersonActs.addPerson("13800000142", "abc123", "冯二"));
        JsonObject club = GroupActs.addGroup(host, "话剧社");
        // Membership is written straight into the stored members array, with no join request
        // involved.
        club.getAsJsonArray("members").add(me);
        String drama = id(EventActs.addEvent(id(club), host, "话剧公演", EventActs.OFFLINE));
        EventActs.addEvent(id(club), host, "剧本征集", EventActs.ONLINE);
        String scripts = id(EventActs.addEvent(id(club), host, "剧本朗读", EventActs.ONLINE));
        // The second club has no member but the host, so its activity must never appear in the
        // lists checked below.
        EventActs.addEvent(id(GroupActs.addGroup(host, "合唱社")), host, "合唱比赛", EventActs.OFFLINE);
        EventActs.addApply(drama, me, "郑一", "13800000042", "", "");
        EventActs.addApply(scripts, me, "郑一", "13800000042", "", "");
        MainActivity main = startLoggedIn("13800000042", "abc123");

        main.findViewById(R.id.main_myInfoRadio).performClick();
        // The profile tab builds its views after the click, so the join row may not exist yet.
        waitFor("my profile", () -> main.findViewById(R.id.join_act_layout) != null);
        tap(main, R.id.join_act_layout);
        List<String> joined = shown((UserActListPager) next(), "话剧公演");
        // The other club's activity has no registration from this user, so it must be absent.
        assertFalse(joined.contains("合唱比赛"));
        tap(main, R.id.join_act_online_layout);
        List<String> online = shown((UserOnlineListPager) next(), "剧本朗读");
        // The online activity the user did not apply to must stay out of the user's online list.
        assertFalse(online.contains("剧本征集"));
        // This screen is opened by an explicit intent, not by tapping a row, yet it must show the
        // same joined set.
        assertFalse(shown((MyJoinActListPager) open(new Intent(main, MyJoinActListPager.class)), "话剧公演").contains("合唱比赛"));

        // The user is a member but not the creator, so `openClub` lands on the club home rather
        // than the admin screen.
        Activity home = openClub(main, "话剧社");
        tap(home, R.id.activityRlt);
        assertFalse(shown((ClubActListPager) next(), "话剧公演").contains("合唱比赛"));
        tap(home, R.id.activityOnlineTitleRlt);
        // The club's management list shows every online activity of the club, including the one
        // nobody applied to.
        assertTrue(shown((ClubActOnlineMgrListPager) next(), "剧本朗读").contains("剧本征集"));
    }

    /** Waits for a list screen to show the title and returns what its list shows. */
    private static List<String> shown(Activity list, String title) {
        // The list row id is looked up once; `rows` lays the list out again on each call, so later
        // rows are picked up while waiting.
        View rows = list.findViewById(R.id.act_listview);
        waitFor(title, () -> rows(rows).contains(title));
        // Lays the list out a second time to return the rows as they stand after the wait
        // succeeds.
        return rows(rows);
    }
}
