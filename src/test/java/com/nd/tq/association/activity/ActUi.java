/*
 * Static helpers that act on the app's screens the way a user does: tapping views, rows, dialogs
 * and banners, picking times, taking a photo and passing a screen's result back. Almost every
 * action ends with `idle()`, which runs the main looper's queued work, so whatever a click posts
 * is finished before the test checks the screen. Views are found by id inside the current window
 * or the latest dialog, and lists are laid out at a fixed tall size so that all their rows have
 * views to read.
 */
package com.nd.tq.association.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.common.dialog.DateTimePicker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

/** What the activity tests do on the screens, as a user does. */
final class ActUi {
    private ActUi() { }

    static String id(JsonObject o) { return o.get("_id").getAsString(); }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /**
     * Runs the tasks queued on the main looper, which is where clicks and their posted updates
     * run.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Taps a button of the dialog shown last: the confirm (right) one of a WarningDialog, or any by id. */
    static void tapDialog(int buttonId) {
        // Acts on the dialog shown last, so it must be called right after the action that opened
        // it.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle();
    }

    static void confirm() { tapDialog(R.id.commonAlertDialog_rightBtn); }

    /** Opens a time menu and picks the day so many days from today at an hour, then confirms. */
    static void pickTime(Activity a, int menuId, int days, int hour) {
        a.findViewById(menuId).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        DateTimePicker p = (DateTimePicker) d.findViewById(R.id.dialog_dateTimePicker);
        // The picker's three children are the day offset, the hour and the minute; for example
        // days 2 and hour 9 set them to 2, 9 and 0.
        int[] values = {days, hour, 0};
        for (int i = 0; i < 3; i++) {
            NumberPicker np = (NumberPicker) p.getChildAt(i);
            np.setValue(values[i]);
            // `setValue` does not notify listeners, so the picker's change handler is called
            // directly for each child.
            p.onValueChange(np, 0, values[i]);
        }
        d.findViewById(R.id.dialog_date_completeBtn).performClick();
        idle();
    }

    /** Taps a row of a list. */
    static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(null, position, 0);
        idle();
    }

    /** Taps a row of a waterfall list (headers count as rows). */
    static void tapRow(com.velmemex.lib.WaterPullToRefreshListView list, int position) {
        // Positions include the waterfall list's headers, so the first activity row sits after
        // them.
        list.getListView().performItemClick(null, position, 0);
        idle();
    }

    /** The texts of a list's rows, laid out tall enough to hold them all. */
    static java.util.List<String> rows(android.view.View list) {
        android.view.View l = list instanceof com.velmemex.lib.WaterPullToRefreshListView
                ? ((com.velmemex.lib.WaterPullToRefreshListView) list).getListView() : list;
        // A fixed 480 by 4000 layout gives every row of a short list a child view, so rows below a
        // normal screen height are read too.
        l.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 4000);
        return AppTest.texts(l);
    }

    /** A picker screen closes: its result goes back to the screen that asked for it. */
    static void back(Activity caller, Activity picker) {
        // Passes the picker's result code and data to the caller, just as the system does when the
        // picker finishes.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Adds a photo through the camera: the chooser's camera button, then a picture at the path the app gave. */
    static void takePhoto(Activity a, AdapterView<?> grid, int addCell) throws IOException {
        tapRow(grid, addCell);
        // The second button of the bottom chooser opens the camera.
        tapDialog(R.id.bottom_choose_dialog_secondbtn);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Writes a few bytes at the path the app gave the camera, so a file exists when the result
        // comes back.
        try (FileOutputStream out = new FileOutputStream(com.android.smart.image.photo.CameraUtil.getRealFilePath())) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        // The result carries no data; the app reads the picture from the path it chose.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    /** Taps the banner of the activities tab, once the adverts are loaded. */
    static void tapBanner(Activity main) {
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) main.findViewById(R.id.vp_advise);
        // Pages exist only after the adverts load, so the wait is needed before the touch can hit
        // one.
        AppTest.waitFor("the banner", () -> vp.getAdapter() != null && vp.getAdapter().getCount() > 0);
        long t = android.os.SystemClock.uptimeMillis();
        vp.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The up comes 50 ms after the down at the same point, with no move, which the pager
        // treats as a tap.
        vp.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 50, 50, 0));
        idle();
    }

    /** From the clubs tab, the screen a row opens (the admin screen for one's own club, else the club home). */
    static Activity openClub(Activity main, String title) {
        main.findViewById(R.id.main_clubRadio).performClick();
        AppTest.waitFor("the clubs tab", () -> main.findViewById(R.id.club_container) != null);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.club_container);
        // The club list sits in the pager's first page.
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                pager.getChildAt(0).findViewById(R.id.clubListView)).getRefreshableView();
        AppTest.waitFor("club " + title, () -> rows(list).contains(title));
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppTest.texts(list.getChildAt(i)).contains(title)) list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
        return AppTest.next();
    }

    /** Taps the view with this id that reacts to taps (a screen may hold several with the id). */
    static void tap(Activity a, int id) {
        // The queue lives across the wait's retries and is refilled with the window root after
        // each full scan, so every retry searches the current view tree.
        java.util.ArrayDeque<android.view.View> todo = new java.util.ArrayDeque<>();
        todo.add(a.getWindow().getDecorView());
        AppTest.waitFor("a tappable view", () -> {
            while (!todo.isEmpty()) {
                android.view.View v = todo.poll();
                // Clicks the first match found breadth first that has a listener and is shown, and
                // returns the click's result to end the wait.
                if (v.getId() == id && v.hasOnClickListeners() && v.isShown()) return v.performClick();
                if (v instanceof android.view.ViewGroup)
                    for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
            }
            // Nothing matched this time: the queue is refilled with the root and the wait retries
            // after the app has had time to build the view.
            todo.add(a.getWindow().getDecorView());
            return false;
        });
        idle();
    }

    /**
     * Waits until the latest toast equals the text exactly.
     */
    static void waitToast(String text) { AppTest.waitFor("toast " + text, () -> text.equals(toast())); }
}
