/*
 * Starts the launcher on a fresh install and pages the guide to its end. It taps start and follows
 * the splash to the login, since nobody is logged in. It then starts again to check the guide is
 * not shown a second time.
 */
package com.nd.tq.association.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.launcher.GuideActivity;
import com.nd.tq.association.ui.launcher.LauncherActivity;
import com.nd.tq.association.ui.launcher.SplashActivity;
import com.nd.tq.association.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The first start pages through the guide to the splash; later starts go straight to the splash. */
public class FirstRunTest extends AppTest {

    @Test
    public void theGuideShowsOnTheFirstStartOnly() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        GuideActivity guide = (GuideActivity) next();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        View start = guide.findViewById(R.id.guide_start);
        // Three pages, with the start button hidden until the last page, index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(next() instanceof SplashActivity);
        // No earlier login exists, so the splash leads to the login page.
        reach(LoginActivity.class);

        // A second start in the same test goes straight to the splash, because the first run was
        // recorded.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue(next() instanceof SplashActivity);
    }
}
