/*
 * Publishes an offline activity. The publish screen is reached from the sponsorship form: with no
 * activity to choose, the selector shows a dialog whose confirm opens the publish screen. Tapping
 * publish with each field still missing must show that field's toast, in this order: club, name,
 * start, end, place, type, photos, description. The start and end pickers are also tested for
 * rejection and reset. The stored event is then checked for trimmed title, place, type, label,
 * "apply" status, duration and three uploaded posters.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.activity.ActTypeListPager;
import com.nd.tq.association.ui.activity.UserActListPager;
import com.nd.tq.association.ui.activity.sponsor.ActSelectListPager;
import com.nd.tq.association.ui.activity.publish.ActPublishPager;
import com.nd.tq.association.ui.activity.publish.ClubSelectPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.AdvertActs;
import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/**
 * Publishing an offline activity (reached from the sponsorship form when one has none), its checks in the code's order
 * and start before end, up to 3 photos uploaded, then the user's list shows it.
 */
public class PublishTest extends AppTest {

    @Test
    public void publishesAfterTheChecksInOrder() throws Exception {
        String me = id(PersonActs.addPerson("13800000038", "abc123", "王五"));
        GroupActs.addGroup(me, "摄影社");
        JsonObject label = Store.first("label", l -> "event".equals(l.get("labelType").getAsString()));
        AdvertActs.addBanner("event", "赞助专区", "", "11", "");
        // The banner opens the sponsorship hub, whose title button opens the application form.
        tapBanner(startLoggedIn("13800000038", "abc123"));
        next().findViewById(R.id.common_title_rightview).performClick();
        next().findViewById(R.id.actSponsorApply_actSelectMenu).performClick();
        // The activity selector is opened first, but with no activity it shows the no-activity
        // dialog checked below.
        assertTrue(next() instanceof ActSelectListPager);
        String none = RuntimeEnvironment.getApplication().getString(R.string.actSponsor_noActDialogTip);
        waitFor("no activity yet", () -> ShadowDialog.getLatestDialog() != null
                && none.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_msg)).getText().toString()));
        confirm();
        ActPublishPager pub = (ActPublishPager) next();

        check(pub, R.string.actRelese_clubIsEmpty);
        pub.findViewById(R.id.actRelease_clubMenu).performClick();
        ClubSelectPager clubs = (ClubSelectPager) next();
        ListView rows = ((PullToRefreshListView) clubs.findViewById(R.id.actPublish_clubSelectlistview)).getRefreshableView();
        waitFor("my clubs", () -> rows.getAdapter().getCount() > 2);
        // Row 1 is expected to be 摄影社.
        tapRow(rows, 1);
        back(pub, clubs);
        assertEquals("摄影社", text(pub, R.id.actRelease_clubName));

        check(pub, R.string.actRelese_nameIsEmpty);
        ((EditText) pub.findViewById(R.id.actRelease_nameText)).setText("  摄影讲座 ");
        check(pub, R.string.actRelese_starTimeIsEmpty);
        pickTime(pub, R.id.actRelease_startTimeMenu, 2, 10);
        check(pub, R.string.actRelese_endTimeIsEmpty);
        // An end on day 1 is before the day 2 start, so it is rejected.
        pickTime(pub, R.id.actRelease_endTimeMenu, 1, 10);
        assertEquals(pub.getString(R.string.actRelese_EndTimeNotValid), toast());
        pickTime(pub, R.id.actRelease_endTimeMenu, 3, 10);
        // Moving the start to day 4 at 9:00 puts it after the day 3 end. The app asks for a new
        // end and clears it, so the end check fires again.
        pickTime(pub, R.id.actRelease_startTimeMenu, 4, 9);
        assertEquals(pub.getString(R.string.actRelese_pleaseReSelectEndTime), toast());
        check(pub, R.string.actRelese_endTimeIsEmpty);
        pickTime(pub, R.id.actRelease_endTimeMenu, 4, 17);
        String times = text(pub, R.id.actRelease_srartTimeText) + "-" + text(pub, R.id.actRelease_endTimeText);
        // Only the hours are checked: 09:00 for start and 17:00 for end, both from the hour passed
        // to pickTime.
        assertTrue(times, times.matches("\\d{4}-\\d\\d-\\d\\d 09:00-\\d{4}-\\d\\d-\\d\\d 17:00"));

        check(pub, R.string.actRelese_addressIsEmpty);
        ((EditText) pub.findViewById(R.id.actRelease_addressEdit)).setText("图书馆");
        check(pub, R.string.actRelese_typeIsEmpty);
        pub.findViewById(R.id.actRelease_typeMenu).performClick();
        ActTypeListPager types = (ActTypeListPager) next();
        ListView typeRows = (ListView) types.findViewById(R.id.actType_listview);
        waitFor("types", () -> typeRows.getAdapter() != null && typeRows.getAdapter().getCount() > 0);
        tapRow(typeRows, 0);
        back(pub, types);
        assertEquals(label.get("labelName").getAsString(), text(pub, R.id.actRelease_typeName));
        // The photo check comes after the type is chosen.
        check(pub, R.string.actRelese_photoIsEmpty);
        GridView grid = (GridView) pub.findViewById(R.id.actRelease_ablumGridView);
        for (int i = 0; i < 3; i++) takePhoto(pub, grid, i);
        // Three photos fill the grid to exactly three cells.
        assertEquals(3, grid.getAdapter().getCount());
        check(pub, R.string.actRelese_infoIsEmpty);
        ((EditText) pub.findViewById(R.id.actRelease_infoEdit)).setText("讲构图");
        // The counter counts characters: 讲构图 is 3 of a 3000 limit.
        assertEquals("3/3000", text(pub, R.id.actRelease_info_num));

        pub.findViewById(R.id.actRelease_btn).performClick();
        confirm();
        // Publishing lands on the user's activity list, and the success toast is read there.
        UserActListPager mine = reach(UserActListPager.class);
        assertEquals(pub.getString(R.string.actRelease_PublishSuccess), toast());
        JsonObject e = Store.first("event", x -> "摄影讲座".equals(x.get("title").getAsString()));
        assertEquals("图书馆", e.get("place").getAsString());
        assertEquals("offline", e.get("eventType").getAsString());
        assertEquals(id(label), e.getAsJsonArray("labels").get(0).getAsString());
        // A newly published activity starts as "apply".
        assertEquals("apply", e.get("status").getAsString());
        // 17:00 − 9:00 is 8 hours, or 480 minutes; rounding removes any leftover seconds.
        assertEquals(8 * 60, Math.round((e.get("endTime").getAsLong() - e.get("startTime").getAsLong()) / 60000.0));
        assertEquals(3, e.getAsJsonArray("posterImage").size());
        // The last of the three posters must be a stored file, so every upload finished.
        assertNotNull(Store.file(e.getAsJsonArray("posterImage").get(2).getAsString()));
        waitFor("my activities", () -> texts(mine.getWindow().getDecorView()).contains("摄影讲座"));
    }

    /**
     * Taps publish and expects the validation toast for `message`.
     */
    private static void check(ActPublishPager pub, int message) {
        pub.findViewById(R.id.actRelease_btn).performClick();
        assertEquals(pub.getString(message), toast());
    }

    private static String text(ActPublishPager pub, int id) { return ((TextView) pub.findViewById(id)).getText().toString(); }
}
