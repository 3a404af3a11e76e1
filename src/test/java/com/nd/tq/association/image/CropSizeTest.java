/*
 * Builds CropImageView instances directly, with no activity, and reads CropImageView.getCropImage
 * back. Each view is given a 300x300 frame, measured and laid out at 320x400, and in one test is
 * moved with raw touch events. The crop must always come back 300x300, whether the image is
 * smaller or larger than the frame. Where the frame sits is read from the colour at known columns
 * of the crop.
 */
package com.nd.tq.association.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.smart.image.crop.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The crop's size: CropUtil's 300x300 frame gives a 300x300 crop of the part under the frame, wherever it is dragged. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropSizeTest {

    /** An 800x600 green image with 100 px red stripes at left and right, in a 320x400 view: shown 320x240 at y 80. */
    private static CropImageView cropView(int w, int h) {
        // The stripes are 100 px at both edges whatever the width, so the sizes below still get
        // them.
        Bitmap image = Media.solid(w, h, Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(image).drawRect(0, 0, 100, h, red);
        new Canvas(image).drawRect(w - 100, 0, w, h, red);
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        // The two 300s are the frame size that every crop is asserted against.
        view.setDrawable(new BitmapDrawable(view.getResources(), image), 300, 300);
        // Measure and layout give the view its 320x400 size, which it needs before it can place
        // the image and frame.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 400);
        return view;
    }

    @Test
    public void cropIsTheFrameSizeWhateverTheImage() {
        // Covers an image larger than the frame, one smaller than it (150x200) and a tall one
        // (2000x3000).
        for (int[] size : new int[][]{{800, 600}, {150, 200}, {2000, 3000}}) {
            Bitmap crop = cropView(size[0], size[1]).getCropImage();
            assertEquals(300, crop.getWidth());
            assertEquals(300, crop.getHeight());
        }
        Bitmap centre = cropView(800, 600).getCropImage();
        // The centred frame on 800x600 sees no stripe, so columns 3, 150 and 296 of the crop are
        // all green.
        for (int x : new int[]{3, 150, 296}) assertTrue(green(centre.getPixel(x, 150)));
    }

    @Test
    public void draggedFrameStaysOnTheImageAndKeepsTheCropSize() {
        CropImageView view = cropView(800, 600);
        // A 100 px drag to the left. Afterwards column 40 of the crop is not green but column 60
        // is, so the left stripe's edge falls between them.
        drag(view, 160, 200, 60, 200);
        Bitmap left = view.getCropImage();
        assertEquals(300, left.getWidth());
        assertTrue(!green(left.getPixel(40, 150)) && green(left.getPixel(60, 150)));
        // A drag of 120 px left and 120 px up. The stripe edge now lies between columns 90 and
        // 110, and the crop is still 300 high.
        drag(view, 240, 320, 120, 200);
        Bitmap corner = view.getCropImage();
        assertEquals(300, corner.getHeight());
        assertTrue(!green(corner.getPixel(90, 150)) && green(corner.getPixel(110, 150)));
    }

    private static boolean green(int c) {
        // Thresholds loose enough for scaling blur at colour edges.
        return Color.green(c) > 200 && Color.red(c) < 50;
    }

    /**
     * Feeds down, move and up straight to onTouchEvent with rising event times, bypassing dispatch
     * and interception.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
