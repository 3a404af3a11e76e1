/*
 * Builds MultiColumnListView directly at 200x400 with a 50 px header, fixed-height rows and a 30
 * px footer. Clicks are recorded through the item listener. One test maps tap heights to click
 * positions and ids. The other lays out two columns and reads back each child's left, top and
 * width, showing each row goes to the shorter column.
 */
package com.nd.tq.association.image;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.tq.association.R;
import com.velmemex.lib.MultiColumnListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The waterfall list's rules: a click's position counts the header rows (footers take none); rows fill the shortest column. */
@RunWith(RobolectricTestRunner.class)
public class WaterfallRulesTest {
    /**
     * Each entry is a click's position and id, in order.
     */
    private final List<long[]> clicks = new ArrayList<>();

    /** A 200x400 list: a 50 px header, rows of the given heights (ids 100, 101...), a 30 px footer. */
    private MultiColumnListView list(int columns, int... heights) {
        Context ctx = RuntimeEnvironment.getApplication();
        MultiColumnListView l = new MultiColumnListView(ctx,
                Robolectric.buildAttributeSet().addAttribute(R.attr.plaColumnNumber, String.valueOf(columns)).build());
        l.addHeaderView(view(ctx, 50));
        l.addFooterView(view(ctx, 30));
        l.setAdapter(new BaseAdapter() {
            public int getCount() { return heights.length; }
            public Object getItem(int p) { return p; }
            // Row p gets id 100 + p, so ids show which adapter row was clicked.
            public long getItemId(int p) { return 100 + p; }
            public View getView(int p, View v, ViewGroup parent) { return view(ctx, heights[p]); }
        });
        l.setOnItemClickListener((parent, view, position, id) -> clicks.add(new long[]{position, id}));
        l.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 200, 400);
        return l;
    }

    private static View view(Context ctx, int height) {
        View v = new View(ctx);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return v;
    }

    @Test
    public void clickPositionCountsTheHeaderRows() {
        // In one column the header is 0 to 50, the rows 50 to 90, 90 to 130 and 130 to 170, and
        // the footer 170 to 200. Taps at 60, 135 and 10 hit row 0 (position 1, id 100), row 2
        // (position 3, id 102) and the header (position 0, id -1). The tap at 185 hits the footer
        // and records no click, leaving three.
        MultiColumnListView l = list(1, 40, 40, 40);
        tap(l, 60);
        tap(l, 135);
        tap(l, 10);
        tap(l, 185);
        assertEquals(3, clicks.size());
        assertEquals("1/100 3/102 0/-1", clicks.get(0)[0] + "/" + clicks.get(0)[1] + " " + clicks.get(1)[0] + "/" + clicks.get(1)[1] + " " + clicks.get(2)[0] + "/" + clicks.get(2)[1]);
    }

    @Test
    public void rowsFillTheShortestColumn() {
        // Rows are 100 then 40, 40, 40. Row 0 fills the left column to 150. Rows 1, 2 and 3 each
        // go right, since the right column stays shorter: it ends at 90, then 130, then 170. The
        // full-width footer starts at 170, under the taller column.
        MultiColumnListView l = list(2, 100, 40, 40, 40);
        StringBuilder placed = new StringBuilder();
        for (int i = 0; i < l.getChildCount(); i++) {
            View c = l.getChildAt(i);
            placed.append(c.getLeft()).append(',').append(c.getTop()).append(',').append(c.getWidth()).append(' ');
        }
        assertEquals("0,0,200 0,50,100 100,50,100 100,90,100 100,130,100 0,170,200 ", placed.toString());
    }

    private static void tap(View v, float y) {
        long t = SystemClock.uptimeMillis();
        // x = 10 always falls in the left column.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
