/*
 * Stores an image and sets a loading advert on the backend, then logs in so the app fetches and
 * caches it. On the next start the advert page must show and count down its skip label. A tap must
 * open the web page with the advert's link, full image URL and type. A final start presses Back on
 * the advert and checks that nothing opens afterwards.
 */
package com.nd.tq.association.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.core.advert.Advert;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.ActWebPager;
import com.nd.tq.association.ui.launcher.ADActivity;
import com.nd.tq.association.ui.launcher.ADDao;
import com.nd.tq.association.ui.launcher.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.AdvertActs;
import stubs.backend.Backend;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** The launch advert fetched on one run shows on the next start, counts down its skip label, and a tap opens its link. */
public class LaunchAdvertTest extends AppTest {

    @Test
    public void theAdvertCachedLastTimeShowsAtTheNextStartAndOpensItsLink() {
        String image = Store.putFile(new byte[] {1, 2, 3}, "image/png");
        AdvertActs.setLoading(image, "http://127.0.0.1/recruit.html", "社团招新");
        MainActivity main = startLoggedIn(PersonActs.GUEST_PHONE, PersonActs.GUEST_PWD);
        // The advert arrives after the main screen opens, so the test waits until ADDao's newest
        // advert carries the stored image id.
        waitFor("the advert cached", () -> image.equals(ADDao.getNewAD(main).getImageFid()));

        Robolectric.buildActivity(LauncherActivity.class).setup();
        ADActivity ad = reach(ADActivity.class);
        TextView skip = (TextView) ad.findViewById(R.id.launcher_skip);
        // The skip label counts down, and the test waits for the step that reads 1.
        waitFor("the countdown", () -> "跳过 1".equals(skip.getText().toString()));
        ad.findViewById(R.id.launcher_ad).performClick();
        Activity web = next();
        assertTrue(web instanceof ActWebPager);
        Advert shown = (Advert) web.getIntent().getSerializableExtra("ad");
        assertEquals("http://127.0.0.1/recruit.html", shown.getHref());
        // The advert passed to the web page has its image id expanded to a full URL under the
        // backend's /file/ path.
        assertEquals(Backend.HTTP_URL + "/file/" + image, shown.getImage_fid());
        assertEquals("loading", shown.getType());

        // Back on the advert page: once the delay has passed, the main page has not opened.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        ADActivity again = reach(ADActivity.class);
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The deadline is taken right after Back, so the check only passes once the page is
        // destroyed and 4000 ms have gone by. The later assertion then proves that no delayed
        // start fired in that time.
        long end = SystemClock.uptimeMillis() + 4000;
        waitFor("the delay", () -> again.isDestroyed() && SystemClock.uptimeMillis() > end);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
