/*
 * Logs in and works the main screen's overlays, unread dot and Back key. Guide overlays are
 * counted as extra children of the content view's parent: each tap advances or removes them. A
 * posted msgComing event must show the dot, and opening the messages tab hides it. Two Back
 * presses exit, and a new main page shows no guide.
 */
package com.nd.tq.association.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.event.BaseEvent;
import com.nd.tq.association.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.talnerio.TalneRio;

import stubs.backend.PersonActs;

/** The main screen's first-visit guides, the unread dot, and Back pressed twice to exit. */
public class MainScreenTest extends AppTest {

    @Test
    public void guidesShowOnceTheDotFollowsMessagesAndBackTwiceExits() {
        MainActivity main = startLoggedIn(PersonActs.GUEST_PHONE, PersonActs.GUEST_PWD);
        // Two children means a guide lies over the content, and one means none.
        ViewGroup root = (ViewGroup) main.findViewById(R.id.myContentView).getParent();
        assertEquals(2, root.getChildCount());
        // The home guide takes two taps: the first keeps an overlay, the second removes it.
        root.getChildAt(1).performClick();
        assertEquals(2, root.getChildCount());
        root.getChildAt(1).performClick();
        assertEquals(1, root.getChildCount());
        main.findViewById(R.id.main_clubRadio).performClick();
        // Switching to the club tab lays its own image guide over the page, which one tap removes.
        assertTrue(root.getChildAt(1) instanceof ImageView);
        root.getChildAt(1).performClick();
        assertEquals(1, root.getChildCount());

        View dot = main.findViewById(R.id.unread_msg_icon);
        BaseEvent message = new BaseEvent();
        message.setMsg("msgComing");
        TalneRio.getInstance().post(message);
        waitFor("the dot", () -> dot.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.main_msgRadio).performClick();
        assertEquals(View.INVISIBLE, dot.getVisibility());

        // The first Back only warns with a toast and keeps the page open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        // A new main page has only the content child, so the guides seen on the first visit are
        // not shown again.
        MainActivity again = (MainActivity) open(new Intent(main, MainActivity.class));
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.myContentView).getParent()).getChildCount());
    }
}
