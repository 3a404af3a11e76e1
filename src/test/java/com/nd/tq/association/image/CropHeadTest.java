/*
 * Drives the whole head-change flow through the app's screens: a gallery image goes to the profile
 * editor, then to the crop screen, then back to the editor, and the save uploads it to the stubbed
 * backend. The uploaded file is then decoded and checked. The image is 800x600 with red 100 px
 * stripes at both sides, so a centred 600x600 square covers x 100 to 700 and is entirely green.
 * Any crop that strayed sideways would put red into the sampled pixels. A second pass cancels the
 * crop and saves, and checks that the stored head id has not changed.
 */
package com.nd.tq.association.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.common.img.ImgCropActivity;
import com.nd.tq.association.ui.user.PersonEditActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.PersonActs;
import stubs.backend.Store;

/** The profile head from the gallery, cropped (the centred square, 300x300), uploaded and stored as the person's head. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Media.Decoding.class)
public class CropHeadTest extends AppTest {

    @Test
    public void galleryImageIsCroppedUploadedAndStoredAsHead() {
        // Registers the media provider before Media.add, which inserts through it.
        Media.install();
        Bitmap image = Media.solid(800, 600, Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(image).drawRect(0, 0, 100, 600, red);
        new Canvas(image).drawRect(700, 0, 800, 600, red);
        // This Uri is returned as the gallery result in both passes.
        Uri picked = Media.add("DCIM/Camera", "head.png", image);
        // The end of the test reads headFid from this returned object and expects the uploaded
        // head's id, so the same object serves for the final check.
        JsonObject me = PersonActs.addPerson("13800000051", "abc123", "小敏");
        MainActivity main = startLoggedIn("13800000051", "abc123");
        ((RadioButton) main.findViewById(R.id.main_myInfoRadio)).performClick();
        waitFor("my profile", () -> texts(main.findViewById(R.id.main_container)).contains("小敏"));
        main.findViewById(R.id.personLogoRlt).performClick();
        PersonEditActivity edit = (PersonEditActivity) next();

        edit.findViewById(R.id.headRlt).performClick();
        // The chooser's first button starts the gallery pick that the next two assertions inspect.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_choose_dialog_firstbtn).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        // Plays back the gallery result as if the user picked the image, which moves the editor on
        // to the crop screen.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        ImgCropActivity crop = (ImgCropActivity) next();
        // Kept so the crop's result can be delivered against the request that started it.
        Intent toCrop = crop.getIntent();
        // The title's right button confirms the crop; the result code is checked before it is
        // passed back.
        crop.findViewById(R.id.common_title_rightview).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(edit).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        edit.findViewById(R.id.common_title_rightview).performClick();
        // Saving asks for confirmation; the dialog's right button accepts.
        ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_rightBtn).performClick();
        // Polls the store until some person has a non-empty headFid, which is how the upload shows
        // up.
        waitFor("the head to be stored", () -> Store.first("person", p -> !p.get("headFid").getAsString().isEmpty()) != null);
        String fid = Store.first("person", p -> !p.get("headFid").getAsString().isEmpty()).get("headFid").getAsString();
        byte[] data = Store.file(fid).data();
        Bitmap head = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(300, head.getWidth());
        assertEquals(300, head.getHeight());
        // Samples near the top-left corner, the centre and near the bottom-right corner; the
        // colour thresholds allow for lossy encoding but fail on any red from the stripes.
        for (int[] xy : new int[][]{{4, 4}, {150, 150}, {295, 295}}) {
            int c = head.getPixel(xy[0], xy[1]);
            assertTrue(Color.red(c) < 40 && Color.green(c) > 215);
        }

        // pick again, cancel the crop, save: the cropped head stays, the uncropped image is not uploaded
        main.findViewById(R.id.personLogoRlt).performClick();
        // A second editor opened from the same main screen; the first pass's result must survive
        // this one.
        PersonEditActivity again = (PersonEditActivity) next();
        again.findViewById(R.id.headRlt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_choose_dialog_firstbtn).performClick();
        Intent gallery2 = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).receiveResult(gallery2, Activity.RESULT_OK, new Intent().setData(picked));
        ImgCropActivity cancelled = (ImgCropActivity) next();
        // The left title button cancels; the editor is handed RESULT_CANCELED, as a real back-out
        // would give.
        cancelled.findViewById(R.id.common_title_leftview).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        shadowOf(again).receiveResult(cancelled.getIntent(), Activity.RESULT_CANCELED, shadowOf(cancelled).getResultIntent());
        again.findViewById(R.id.common_title_rightview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_rightBtn).performClick();
        // Waits for the editor to finish after the save, so the final check runs after the update.
        waitFor("the update", again::isFinishing);
        assertEquals(fid, me.get("headFid").getAsString());
    }
}
