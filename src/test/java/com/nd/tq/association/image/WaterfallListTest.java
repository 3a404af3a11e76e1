/*
 * Builds thirteen events, then drives the activities tab's pull-to-refresh waterfall list with
 * synthetic drags and a tap. The adapter count includes a header and a footer, so ten events show
 * as 12 and all thirteen as 15. A fourteenth event added later must appear after a pull-down
 * refresh. Tapping a visible row must start the detail screen for that row's own event id. drag
 * and tap build the gestures from raw motion events.
 */
package com.nd.tq.association.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.velmemex.lib.MultiColumnListView;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubs.backend.EventActs;
import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** The activities tab's waterfall list: pages of 10 loaded by pulling up, a pull down reloads, a tap opens the row's activity (header counted). */
public class WaterfallListTest extends AppTest {

    @Test
    public void pullUpLoadsMorePullDownRefreshesTapOpensTheRow() {
        String me = Store.first("person", p -> PersonActs.GUEST_PHONE.equals(p.get("phoneNo").getAsString())).get("_id").getAsString();
        String club = GroupActs.addGroup(me, "摄影社").get("_id").getAsString();
        Map<String, String> ids = new HashMap<>();
        // Titles map to ids, so the row tapped at the end can be checked by its shown title.
        for (int i = 1; i <= 13; i++) ids.put("活动" + i, EventActs.addEvent(club, me, "活动" + i, EventActs.OFFLINE).get("_id").getAsString());
        MainActivity main = startLoggedIn(PersonActs.GUEST_PHONE, PersonActs.GUEST_PWD);
        WaterPullToRefreshListView water = main.findViewById(R.id.act_listview);
        MultiColumnListView list = water.getListView();
        waitFor("the first page", () -> list.getAdapter().getCount() == 1 + 10 + 1);

        // A long upward drag reaches the list's end and triggers loading the next page.
        drag(water, 200, -5000);
        waitFor("the next page", () -> list.getAdapter().getCount() == 1 + 13 + 1);

        ids.put("活动14", EventActs.addEvent(club, me, "活动14", EventActs.OFFLINE).get("_id").getAsString());
        // First scrolls back to the top, then pulls down from just below the banner to trigger the
        // refresh.
        drag(water, 200, 5000);
        drag(water, main.findViewById(R.id.adView).getBottom() + 10, 400);
        // Child 1 is the first row after the header; the new event appears there after the reload.
        waitFor("the refresh", () -> texts(list.getChildAt(1)).contains("活动14"));

        drag(water, 300, -1000);
        // Starts at 1 to skip the header and stops at the first row whose top is not above the
        // scroll offset, which is a row fully on screen.
        int i = 1;
        while (list.getChildAt(i).getTop() < list.getScrollY()) i++;
        View row = list.getChildAt(i);
        // The row's top less the list's scroll gives its screen position; 10 px lower is inside
        // the row.
        tap(water, 20, row.getTop() - list.getScrollY() + 10);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String title = ((TextView) row.findViewById(R.id.actitem_name)).getText().toString();
        // The tapped row's title must give the id that was passed on, so the header count did not
        // shift the position onto another row.
        assertEquals(ids.get(title), ((ActExtras) detail.getSerializableExtra("actExtras")).getActId());
    }

    private static void drag(View v, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Ten evenly spaced moves, 20 ms apart, each covering a tenth of dy.
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
        // The last move repeats the end point 200 ms after the previous one, before the up.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, y + dy, 0));
        waitFor("the gesture", () -> true);
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
