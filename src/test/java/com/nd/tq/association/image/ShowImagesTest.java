/*
 * Stores two small PNGs as files in the stubbed backend and attaches them to a new event. It then
 * opens that event's detail screen with ActExtras. A tap on the album opens the full-screen
 * ImgPreviewView. The test waits for both pages to show the right colours, swipes to the second,
 * and checks the title counter. Back closes only the preview. The color helper returns 0 until a
 * page has a bitmap, so the wait simply retries.
 */
package com.nd.tq.association.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.activity.intentmodel.ActExtras;
import com.nd.tq.association.ui.common.view.imgpreview.ImgPreviewView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import stubs.backend.EventActs;
import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** An activity's pictures, loaded by URL from the server, swiped through full screen in the detail's ImgPreviewView. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowImagesTest extends AppTest {

    @Test
    public void detailPicturesShowFullScreenFromTheServer() {
        // Finds the guest person's id, used as both the club owner and the event's creator.
        String me = Store.first("person", p -> PersonActs.GUEST_PHONE.equals(p.get("phoneNo").getAsString())).get("_id").getAsString();
        String club = GroupActs.addGroup(me, "摄影社").get("_id").getAsString();
        JsonArray pics = new JsonArray();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Media.solid(64, 48, color).compress(Bitmap.CompressFormat.PNG, 100, png);
            // putFile's returned ids form the event's picture list, in order red then blue.
            pics.add(Store.putFile(png.toByteArray(), "image/png"));
        }
        long now = System.currentTimeMillis();
        // The event runs from now for one day (86400000 ms).
        String id = EventActs.addEvent(club, me, "摄影展", EventActs.OFFLINE, null, now, now + 86400000L, "图书馆", "看图", pics).get("_id").getAsString();
        MainActivity main = startLoggedIn(PersonActs.GUEST_PHONE, PersonActs.GUEST_PWD);
        ActDetailPager detail = (ActDetailPager) open(new Intent(main, ActDetailPager.class).putExtra("actExtras", new ActExtras(id, me)));
        View album = detail.findViewById(R.id.adView);
        // The touch below lands inside the album only once it is visible and laid out with a
        // height.
        waitFor("the album", () -> album.getVisibility() == View.VISIBLE && album.getHeight() > 0);

        long t = SystemClock.uptimeMillis();
        album.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        album.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 20, 0));
        ImgPreviewView preview = detail.findViewById(R.id.imgpreview);
        waitFor("the preview", preview::isShow);
        assertEquals("1 / 2", texts(preview.findViewById(R.id.common_title_titletext)).get(0));
        ViewPager pager = preview.findViewById(R.id.image_preview_viewpager);
        // Pages are compared with opaque colours; color gives 0 before loading, so the check fails
        // until both pages have their bitmaps.
        waitFor("both pictures", () -> color(pager, 0) == Color.RED && color(pager, 1) == Color.BLUE);
        pager.beginFakeDrag();
        // A negative drag of 60% of the pager's width moves past halfway, onto the next page.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        assertEquals("2 / 2", texts(preview.findViewById(R.id.common_title_titletext)).get(0));

        // Back while the preview is shown closes the preview and leaves the detail screen open.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(preview.isShow());
        assertFalse(detail.isFinishing());
    }

    /** The colour at the centre of the page's picture, 0 until it is loaded. */
    private static int color(ViewPager pager, int page) {
        // Returns 0 if the page has no child yet or its drawable is not a bitmap.
        if (pager.getChildCount() <= page || !(((ImageView) pager.getChildAt(page)).getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) ((ImageView) pager.getChildAt(page)).getDrawable()).getBitmap();
        // The OR forces full alpha, so any translucency in the decoded pixel does not spoil a
        // comparison with Color.RED or Color.BLUE.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) | 0xff000000;
    }
}
