/*
 * Stores three banner adverts and opens the main screen as the guest. Only the two "event" adverts
 * show, each with one indicator dot. A tap on the first opens the survey's AdviseActivity, whose
 * five pages must each load a different image, none of them a placeholder. The test then logs in
 * from the me tab. It checks that the original main screen's banner still has two dots, exactly
 * one lit, after the new screen's banner request.
 */
package com.nd.tq.association.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.advert.AdviseActivity;
import com.nd.tq.association.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.backend.AdvertActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** The activity tab's banner shows the stored adverts; tapping the survey opens AdviseActivity's vertical pager of its five pages; reloaded, it keeps one dot an advert. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertBannerTest extends AppTest {

    @Test
    public void theBannerShowsTheStoredAdvertsAndATapOpensTheAdvertPages() {
        AdvertActs.addBanner("event", "满意度调查", Store.putFile(new byte[] {1}, "image/png"), "10", "");
        AdvertActs.addBanner("event", "招新周", Store.putFile(new byte[] {2}, "image/png"), "0", "http://127.0.0.1/week.html");
        // A "group" advert, not expected on the activity tab's banner.
        AdvertActs.addBanner("group", "社团风采", Store.putFile(new byte[] {3}, "image/png"), "0", "http://127.0.0.1/club.html");
        MainActivity main = startLoggedIn(PersonActs.GUEST_PHONE, PersonActs.GUEST_PWD);
        ViewPager banner = (ViewPager) main.findViewById(R.id.vp_advise);
        waitFor("the banner", () -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        // One dot per shown advert.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.ll_adv_index)).getChildCount());

        long now = SystemClock.uptimeMillis();
        // A tap at (10, 10) lands on the current, first page: the survey.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AdviseActivity advise = (AdviseActivity) next();
        assertTrue(texts(advise.getWindow().getDecorView()).contains("满意度调查"));
        ViewPager pages = (ViewPager) advise.findViewById(R.id.advert_viewpager);
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) advise.findViewById(R.id.advert_viewpager_indicator)).getChildCount());
        List<ImageView> survey = new ArrayList<>();
        // instantiateItem yields each page's ImageView directly, including pages the pager has not
        // built yet.
        for (int i = 0; i < 5; i++) survey.add((ImageView) pages.getAdapter().instantiateItem(pages, i));
        // The loading and load-failed placeholders, read at the same pixel as the pages, so a page
        // still showing one is not counted.
        Set<Integer> placeholders = new HashSet<>(List.of(colour(advise.getDrawable(R.drawable.img_ad_detail_default)), colour(advise.getDrawable(R.drawable.img_ad_detail_laodfail))));
        Set<Integer> colours = new HashSet<>();
        waitFor("the five survey pages", () -> { // each page its own image, none the loading or failed placeholder
            colours.clear();
            for (ImageView page : survey) colours.add(colour(page.getDrawable()));
            colours.removeAll(placeholders);
            // 0 stands for a page with no bitmap yet.
            colours.remove(0);
            // Five distinct colours means every page has loaded its own image.
            return colours.size() == 5;
        });

        // the visitor logs in from the me tab: the new main screen's banner request reaches this tab's banner too, a reload
        advise.findViewById(R.id.common_title_leftview).performClick();
        main.findViewById(R.id.main_myInfoRadio).performClick();
        LoginActivity login = (LoginActivity) next();
        PersonActs.addPerson("13800000006", "abc123", "小广");
        logIn(login, "13800000006", "abc123");
        ViewPager banner2 = (ViewPager) reach(MainActivity.class).findViewById(R.id.vp_advise);
        waitFor("the banner reloaded", () -> banner2.getAdapter() != null);
        // The dots are read from the first main screen, whose banner the reload also reaches.
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_adv_index);
        assertEquals(2, dots.getChildCount());
        // Drawables from the same resource share a ConstantState, so identity with this one marks
        // a lit dot.
        Drawable.ConstantState lit = main.getDrawable(R.drawable.ic_indicator_selected).getConstantState();
        int lits = 0;
        for (int i = 0; i < dots.getChildCount(); i++) if (((ImageView) dots.getChildAt(i)).getDrawable().getConstantState() == lit) lits++;
        assertEquals(1, lits);
    }

    private static int colour(Drawable d) {
        // 0 for anything that is not a bitmap, such as a page still empty.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(10, 10) : 0;
    }
}
