/*
 * Checks the me tab of MainActivity against data seeded in the backend. The user created 棋社 and
 * belongs to 书社 but not 乐社, so both club counts are 1个. The user created 棋赛 and applied to the
 * offline 讲座 and the online 征文, which gives 2场 and 1场. The test then checks that a pull picks up a
 * new club, and that a pull without network toasts the error while the next pull refreshes again.
 * Each row of the tab must also start its screen, with the user's id for the first four.
 */
package com.nd.tq.association.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.UserActListPager;
import com.nd.tq.association.ui.activity.UserOnlineListPager;
import com.nd.tq.association.ui.club.MyCreClubActivity;
import com.nd.tq.association.ui.club.MyJoinClubActivity;
import com.nd.tq.association.ui.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.EventActs;
import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** The "me" tab shows the profile with the counts the backend computes, refreshes on a pull (also after a failed one), and links on. */
public class ProfileTest extends AppTest {

    /**
     * Writes an application record straight into the store, without going through the app.
     */
    static void apply(String eventId, String personId) {
        JsonObject a = new JsonObject();
        a.addProperty("event_id", eventId);
        a.addProperty("person_id", personId);
        Store.put("event_apply", a);
    }

    @Test
    public void meTabShowsCountsRefreshesAndLinks() {
        JsonObject me = PersonActs.addPerson("13800000019", "abc123", "张三");
        me.addProperty("introduce", "爱下棋");
        String id = me.get("_id").getAsString(), other = PersonActs.addPerson("13800000020", "abc123", "李四").get("_id").getAsString();
        String chess = GroupActs.addGroup(id, "棋社").get("_id").getAsString();
        // Adding the user to 书社's members is what makes join_club_num 1. 乐社, created without the
        // user, does not count.
        GroupActs.addGroup(other, "书社").getAsJsonArray("members").add(id);
        GroupActs.addGroup(other, "乐社");
        EventActs.addEvent(chess, id, "棋赛", EventActs.OFFLINE);
        apply(EventActs.addEvent(chess, other, "讲座", EventActs.OFFLINE).get("_id").getAsString(), id);
        // 未报名 was neither created nor applied to by the user, so it must stay out of the activity
        // list.
        EventActs.addEvent(chess, other, "未报名", EventActs.OFFLINE);
        apply(EventActs.addEvent(chess, other, "征文", EventActs.ONLINE).get("_id").getAsString(), id);

        MainActivity main = startLoggedIn("13800000019", "abc123");
        ((RadioButton) main.findViewById(R.id.main_myInfoRadio)).performClick();
        // The profile loads asynchronously, so the test waits for the view to exist and its count
        // to be filled.
        waitFor("profile", () -> main.findViewById(R.id.join_act_num) != null && text(main, R.id.join_act_num).length() > 0);
        assertEquals("2场", text(main, R.id.join_act_num));
        assertEquals("1场", text(main, R.id.join_act_online_num));
        assertEquals("1个", text(main, R.id.create_club_num));
        assertEquals("1个", text(main, R.id.join_club_num));
        assertEquals("张三", text(main, R.id.personNameTxt));
        assertEquals("爱下棋", text(main, R.id.expandable_text));
        assertTrue(texts(main.getWindow().getDecorView()).contains(me.getAsJsonObject("school").get("schoolName").getAsString()));

        // A fourth club is created after the profile was shown, so the created count becomes 2个
        // only after a pull.
        GroupActs.addGroup(id, "画社");
        View swipe = main.findViewById(R.id.common_swipeRefreshLayout);
        pull(swipe);
        waitFor("refresh", () -> text(main, R.id.create_club_num).equals("2个"));

        // A pull that fails shows why, and the next pull refreshes again.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored after the failed pull.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the pull fails and must toast http_network_error.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(swipe);
        waitFor("the network error", () -> main.getString(R.string.http_network_error).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(cm).setActiveNetworkInfo(network);
        // The count reaching 3个 (棋社, 画社, 琴社) proves that the pull after the failure refreshed.
        GroupActs.addGroup(id, "琴社");
        pull(swipe);
        waitFor("refresh after the failure", () -> text(main, R.id.create_club_num).equals("3个"));

        // targets and rows are paired by index; each click must start targets[i].
        Class<?>[] targets = {UserActListPager.class, UserOnlineListPager.class, MyCreClubActivity.class, MyJoinClubActivity.class, SettingActivity.class};
        int[] rows = {R.id.join_act_layout, R.id.join_act_online_layout, R.id.create_asso_layout, R.id.join_asso_layout, R.id.common_title_rightview};
        for (int i = 0; i < rows.length; i++) {
            ((View) swipe.getParent()).findViewById(rows[i]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(targets[i].getName(), started.getComponent().getClassName());
            // Only the first four rows pass person_id; the settings button, at index 4, is not
            // checked for it.
            if (i < 4) assertEquals(id, started.getStringExtra("person_id"));
            // Only the activity list is opened; the test checks that it holds 棋赛 and 讲座 but not
            // 未报名.
            if (i == 0) {
                android.app.Activity list = open(started);
                waitFor("my activities", () -> texts(list.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("棋赛", "讲座")));
                assertTrue(!texts(list.getWindow().getDecorView()).contains("未报名"));
            }
        }
    }

    /** Drags the profile down past the refresh threshold and lets go. */
    static void pull(View swipe) {
        // All four events share downTime t. The finger goes down at y 10, moves to 300 and then
        // 600, and lifts at 600, a 590-pixel drag spread over 150 ms.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
