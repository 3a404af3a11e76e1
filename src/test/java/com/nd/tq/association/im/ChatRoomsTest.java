/*
 * Seeds three chat rooms with time windows in seconds around now, plus a waiting room, then opens
 * the room pager from an event banner. Each grid cell is clicked in turn, and the latest toast
 * shows whether the room opened or why it did not.
 */
package com.nd.tq.association.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.im.ChatGroupPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.backend.AdvertActs;
import stubs.backend.ChatActs;

/** The activity banner opens the activity rooms; a member enters a room during its time, and the waiting room. */
public class ChatRoomsTest extends ImBase {

    @Test
    public void roomsOpenForTheirMembersDuringTheirTime() {
        String me = person("13900048001", "pw4801", "小李");
        String li = person("13900048002", "pw4802", "小林");
        long now = System.currentTimeMillis() / 1000;
        // This room is open now and the user is a member.
        ChatActs.addRoom("第一组", "今天 19:00", now - 600, now + 3600, "team-1", me, li);
        // This room starts a day from now, so it is outside its time.
        ChatActs.addRoom("第二组", "明天 19:00", now + 86400, now + 90000, "team-2", me);
        // This room is open now, but the user is not a member.
        ChatActs.addRoom("第三组", "今天 20:00", now - 600, now + 3600, "team-3", li);
        ChatActs.setWaitingRoom("team-hall");
        AdvertActs.addBanner("event", "青春创想秀", "", "12", "");
        MainActivity main = startLoggedIn("13900048001", "pw4801");

        ViewPager banner = main.findViewById(R.id.vp_advise);
        waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
        // The banner is tapped with a raw down and up pair at one point, 50 ms apart.
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        ChatGroupPager rooms = reach(ChatGroupPager.class);
        // The pager's title bar shows the banner's title.
        assertTrue(texts(rooms.findViewById(R.id.titlebar)).contains("青春创想秀"));
        GridView grid = ((PullToRefreshGridView) rooms.findViewById(R.id.pager_chat_grid)).getRefreshableView();
        // All three rooms are listed, even the two the user cannot enter.
        waitFor("the rooms", () -> grid.getCount() == 3);
        assertEquals(List.of("第一组", "今天 19:00"), texts(grid.getAdapter().getView(0, null, grid)));

        // One expected toast per cell, in the order the rooms were seeded.
        String[] toasts = {"群聊 team-1", "已经超过规定时间，无法进入", "您不是该群成员，无法进入"};
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // The title bar's right view opens the waiting room.
        rooms.findViewById(R.id.common_title_rightview).performClick();
        assertEquals("群聊 team-hall", ShadowToast.getTextOfLatestToast());
    }
}
