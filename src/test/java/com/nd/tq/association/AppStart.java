/*
 * Walks a first start as a user would: launcher, guide, splash, then login, saving a screen at
 * each step. Only after the login screen appears is the account added to the backend, and then the
 * test logs in. On the main screen it taps each of the four tabs and clears any overlay guide. It
 * then checks that exactly one page of the container is visible and that the four tabs showed four
 * different pages.
 */
package com.nd.tq.association;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.launcher.GuideActivity;
import com.nd.tq.association.ui.launcher.LauncherActivity;
import com.nd.tq.association.ui.launcher.SplashActivity;
import com.nd.tq.association.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.backend.PersonActs;

/** The start: `mvn -q test -Dtest=AppStart` runs the app from its launcher, saving each screen it reaches. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void firstStartGuidesToLoginThenMainShowsFourTabs() {
        screen(Robolectric.buildActivity(LauncherActivity.class).setup().get(), "01-launcher");
        Activity guide = next();
        assertTrue(guide instanceof GuideActivity);
        screen(guide, "02-guide");
        guide.findViewById(R.id.guide_start).performClick();
        Activity splash = next();
        assertTrue(splash instanceof SplashActivity);
        screen(splash, "03-splash");
        LoginActivity login = reach(LoginActivity.class);
        screen(login, "04-login");

        // The account exists only in the backend replacement, so it must be added before the login
        // button is tapped.
        PersonActs.addPerson("13800000001", "abc123", "新同学");
        logIn(login, "13800000001", "abc123");
        MainActivity main = reach(MainActivity.class);
        screen(main, "05-main");
        int[] tabs = {R.id.main_activiyRadio, R.id.main_clubRadio, R.id.main_msgRadio, R.id.main_myInfoRadio};
        ViewGroup container = (ViewGroup) main.findViewById(R.id.main_container);
        Set<View> pages = new HashSet<>();
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            // The condition is already true, so waitFor skips its loop. It only idles the main
            // looper once so the tab switch takes effect.
            waitFor("tab " + i, () -> true);
            screen(main, "06-main-tab" + (i + 1));
            // Every child of this frame above the first is an overlay on the content. The loop
            // clicks the topmost one each time and relies on each click removing it.
            ViewGroup frame = (ViewGroup) main.findViewById(R.id.myContentView).getParent();
            while (frame.getChildCount() > 1) frame.getChildAt(frame.getChildCount() - 1).performClick();
            screen(main, "06-main-tab" + (i + 1) + "-guided");
            List<View> shown = new ArrayList<>();
            // Counts only the visible children of the container, so a hidden page does not count.
            for (int c = 0; c < container.getChildCount(); c++)
                if (container.getChildAt(c).getVisibility() == View.VISIBLE) shown.add(container.getChildAt(c));
            assertEquals(1, shown.size());
            pages.add(shown.get(0));
        }
        // Four distinct views in the set mean no two tabs showed the same page.
        assertEquals(4, pages.size());
    }
}
