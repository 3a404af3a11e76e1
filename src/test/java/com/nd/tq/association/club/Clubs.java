/*
 * Shared helpers that drive the app as a user would during Robolectric tests. Views are found by
 * id or by the text a list row shows. List views are laid out on a fixed surface so that their
 * rows exist as child views. Confirmations, toasts, started screens and result hand-backs are read
 * or driven through Robolectric's shadows. Most helpers wait through AppTest.waitFor, so a caller
 * can act as soon as the data it needs is on screen.
 */
package com.nd.tq.association.club;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.common.img.ImgCropActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Steps the club tests share (the clubs tab's lists serve other areas' tests too). */
public final class Clubs {
    /**
     * Only static helpers, so no instance is ever made.
     */
    private Clubs() { }

    /** Logs in and opens the clubs tab. */
    static MainActivity clubsTab(String phone) {
        MainActivity main = AppTest.startLoggedIn(phone, "abc123");
        ((RadioButton) main.findViewById(R.id.main_clubRadio)).performClick();
        // The condition is always true, so this returns on waitFor's first check.
        AppTest.waitFor("clubs tab", () -> true);
        return main;
    }

    /** The list of a pull-to-refresh view, or a plain list, laid out tall enough to show its rows. */
    static AbsListView list(View v) {
        AbsListView l = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AbsListView) v;
        // A list creates row views only after measure and layout, so it is given a fixed 480 by
        // 4000 surface large enough to hold every loaded row.
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 4000);
        return l;
    }

    /** Waits for a row showing the text and returns it. */
    static View row(View list, String text) {
        // A single-element array lets the lambda hand the matching row back out.
        View[] found = new View[1];
        AppTest.waitFor("row " + text, () -> {
            AbsListView l = list(list);
            for (int i = 0; i < l.getChildCount(); i++)
                if (AppTest.texts(l.getChildAt(i)).contains(text)) return (found[0] = l.getChildAt(i)) != null;
            return false;
        });
        return found[0];
    }

    /** Taps the row showing the text. */
    public static void tap(View list, String text) {
        View r = row(list, text);
        // Uses the row's position in its adapter, so a header above the rows is accounted for.
        list(list).performItemClick(r, list(list).getPositionForView(r), 0);
    }

    static List<String> rows(View list) { return AppTest.texts(list(list)); }

    /** The list of a page of the clubs tab (0 all, 1 joined, 2 created). */
    public static View page(MainActivity main, int index) {
        // Each page of the pager holds its own list under the same id, so the page has to be
        // picked first.
        return ((ViewPager) main.findViewById(R.id.club_container)).getChildAt(index).findViewById(R.id.clubListView);
    }

    /** Drags the pull-to-refresh list down (a reload) or up at its end (the next page). */
    static void pull(View ptr, boolean up) {
        // Lays the list out first so that its rows exist before the drag.
        list(ptr);
        long t = SystemClock.uptimeMillis();
        int h = ptr.getHeight();
        // A drag up runs from 90% to 10% of the height and a drag down from 10% to 90%; for h =
        // 1000, down gives 100, 300, 500 and 900.
        int[] ys = up ? new int[] {h * 9 / 10, h * 7 / 10, h / 2, h / 10} : new int[] {h / 10, h * 3 / 10, h / 2, h * 9 / 10};
        for (int i = 0; i < 5; i++)
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, 100, ys[Math.min(i, 3)], 0));
    }

    /** A view of the clubs tab (the main screen holds a title bar per tab). */
    static View inTab(MainActivity main, int id) {
        // The main screen holds a title bar for each tab, so the search starts from the club
        // container's parent to find this tab's views.
        return ((View) main.findViewById(R.id.club_container).getParent()).findViewById(id);
    }

    /** Taps a logo view, picks the photo in the gallery and confirms its crop, as a user does. */
    static void pickLogo(Activity a, int logo, android.net.Uri photo) {
        a.findViewById(logo).performClick();
        // The chooser dialog's first button opens the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_choose_dialog_firstbtn).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        // Takes the gallery launch out of the queue, so that a later started() does not return it.
        started();
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        ImgCropActivity crop = AppTest.reach(ImgCropActivity.class);
        crop.findViewById(R.id.common_title_rightview).performClick();
        // The crop screen's result goes back to the screen that owns the logo, completing the
        // change.
        shadowOf(a).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), null);
    }

    /**
     * Reads the newest toast, so an earlier identical toast can make a check pass before the new
     * one appears.
     */
    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** Confirms the open WarningDialog. */
    static void confirm() { ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_rightBtn).performClick(); }

    static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    /**
     * Takes the next started activity off the queue, returning null when none is left.
     */
    static Intent started() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }
}
