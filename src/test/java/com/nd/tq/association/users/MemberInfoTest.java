/*
 * Opens another member's profile from a club's member grid. The member is seeded with enrolment,
 * college, sign, introduction and gender, with one club created and one joined. They have two
 * created activities and one they applied to. The screen must show those fields, the counts, only
 * two of the three activities, and both clubs. It must then start the right detail, club and chat
 * screens with the right extras.
 */
package com.nd.tq.association.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.club.Clubs;
import com.nd.tq.association.core.im.bean.ChatRecord;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.nd.tq.association.ui.club.ClubInfoActivity;
import com.nd.tq.association.ui.club.MemberInfoActivity;
import com.nd.tq.association.ui.im.ChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import stubs.backend.EventActs;
import stubs.backend.GroupActs;
import stubs.backend.PersonActs;

/** A member list opens another member's profile: info, the first two activities, clubs, private chat. */
public class MemberInfoTest extends AppTest {

    /**
     * Seeds an offline event that starts now and lasts an hour (3600000 ms), held at 礼堂. The title
     * serves as both name and description, and there is a single poster named after it.
     */
    static JsonObject event(String groupId, String creatorId, String title) {
        JsonArray posters = new JsonArray();
        posters.add("poster-" + title);
        long start = System.currentTimeMillis();
        return EventActs.addEvent(groupId, creatorId, title, EventActs.OFFLINE, null, start, start + 3600000L, "礼堂", title, posters);
    }

    @Test
    public void memberProfileShowsInfoActivitiesClubsAndChat() {
        PersonActs.addPerson("13800000021", "abc123", "我");
        JsonObject li = PersonActs.addPerson("13800000022", "abc123", "李四");
        String id = li.get("_id").getAsString(), other = PersonActs.addPerson("13800000023", "abc123", "赵六").get("_id").getAsString();
        Calendar enroll = Calendar.getInstance();
        enroll.set(2014, Calendar.SEPTEMBER, 15);
        // These profile fields are what the screen must show; enrolment in 2014 appears as 2014级.
        li.addProperty("enrollOn", enroll.getTimeInMillis());
        li.addProperty("college", "数学学院");
        li.addProperty("constellation", "天秤座");
        li.addProperty("introduce", "喜欢数学");
        li.addProperty("gender", "female");
        String mine = GroupActs.addGroup(id, "数学社").get("_id").getAsString();
        JsonObject joined = GroupActs.addGroup(other, "围棋社");
        // The member is added to a club created by someone else, so the profile lists two clubs:
        // one created and one joined.
        joined.getAsJsonArray("members").add(id);
        event(mine, id, "讲座一");
        event(mine, id, "讲座二");
        String duel = event(joined.get("_id").getAsString(), other, "对弈").get("_id").getAsString();
        // Applying to the other club's event gives the member three activities in all (3场): two
        // created and one applied.
        ProfileTest.apply(duel, id);
        MainActivity main = startLoggedIn("13800000021", "abc123");
        main.findViewById(R.id.main_clubRadio).performClick();
        waitFor("the clubs tab", () -> main.findViewById(R.id.club_container) != null);
        Clubs.tap(Clubs.page(main, 0), "数学社");
        ClubInfoActivity home = reach(ClubInfoActivity.class);
        Clubs.tap(home.findViewById(R.id.clubMemberGv), "李四");
        MemberInfoActivity info = reach(MemberInfoActivity.class);
        waitFor("profile", () -> ProfileTest.text(info, R.id.activeCountTxt).length() > 0);
        List<String> shown = texts(info.getWindow().getDecorView());
        // 讲座一 must not appear while 讲座二 and 对弈 do, so only two of the three activities are shown.
        for (String s : new String[] {"李四", "数学学院", "2014级", "天秤座", "喜欢数学", "3场", "2个", "私聊", "对弈", "讲座二", "地点：礼堂"})
            assertTrue(s + " in " + shown, shown.contains(s));
        assertTrue(!shown.contains("讲座一"));
        ListView clubs = (ListView) info.findViewById(R.id.myClubGv);
        assertEquals(2, clubs.getAdapter().getCount());

        // The first activity view opens the applied event, and its ActExtras carry that event's id
        // and its creator, the other club's owner.
        info.findViewById(R.id.act_view1).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActDetailPager.class.getName(), detail.getComponent().getClassName());
        assertEquals(duel, ((ActExtras) detail.getSerializableExtra("actExtras")).getActId());
        assertEquals(other, ((ActExtras) detail.getSerializableExtra("actExtras")).getCreatorId());

        // The first club row is the member's own club, opened by its _id.
        clubs.performItemClick(clubs.getChildAt(0), 0, 0);
        Intent club = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClubInfoActivity.class.getName(), club.getComponent().getClassName());
        assertEquals(mine, club.getStringExtra("_id"));

        // The chat button starts a private chat addressed to the member's uid and name, and the
        // bottom bar holding it stays visible.
        info.findViewById(R.id.chatBtn).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatRecord to = (ChatRecord) chat.getSerializableExtra("to_contact");
        assertEquals(id, to.getUid());
        assertEquals("李四", to.getFromName());
        assertEquals(View.VISIBLE, info.findViewById(R.id.bottomBar).getVisibility());
    }
}
