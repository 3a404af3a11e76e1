/*
 * Creates a club logo from the camera. The test opens the create-club screen from the clubs tab,
 * picks the camera from the logo dialog, and writes a 480×640 blue photo at the path the app
 * passed in EXTRA_OUTPUT. It returns RESULT_OK with no data, so the app must find the photo by its
 * own path. It then confirms the crop screen, hands the crop result back, and checks the
 * 300-pixel-wide cropped file and the logo shown.
 */
package com.nd.tq.association.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.android.smart.image.crop.CropUtil;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.club.CreateClubActivity;
import com.nd.tq.association.ui.common.img.ImgCropActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

import stubs.backend.PersonActs;

/** A new club's logo from the camera: the photo the camera writes where CameraUtil asked is cropped for the logo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Media.Decoding.class)
public class CameraLogoTest extends AppTest {

    @Test
    public void cameraPhotoIsCroppedForTheNewClubLogo() throws Exception {
        Media.install();
        MainActivity main = startLoggedIn(PersonActs.GUEST_PHONE, PersonActs.GUEST_PWD);
        ((RadioButton) main.findViewById(R.id.main_clubRadio)).performClick();
        waitFor("the clubs tab", () -> true);
        ViewGroup pages = main.findViewById(R.id.main_container);
        for (int i = 0; i < pages.getChildCount(); i++)
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) pages.getChildAt(i).findViewById(R.id.common_title_rightview).performClick();
        CreateClubActivity create = (CreateClubActivity) next();

        create.findViewById(R.id.imgLogo).performClick();
        // The second button of the bottom dialog is the one that starts ACTION_IMAGE_CAPTURE, as
        // asserted next.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_choose_dialog_secondbtn).performClick();
        Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo file is taken from the path of the EXTRA_OUTPUT Uri the app chose.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Media.write(photo.getParentFile(), photo.getName(), 480, 640, Color.BLUE);
        // A null result intent, so the app has to find the photo at the path it chose.
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
        ImgCropActivity crop = (ImgCropActivity) next();
        // The crop screen receives the photo's absolute path in its path extra.
        assertEquals(photo.getAbsolutePath(), crop.getIntent().getStringExtra("path"));
        crop.findViewById(R.id.common_title_rightview).performClick();
        // The crop activity's own result code and data are delivered to CreateClubActivity, as
        // Android would on finish.
        shadowOf(create).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Bitmap logo = BitmapFactory.decodeStream(new FileInputStream(CropUtil.getRealFilePath()));
        assertEquals(300, logo.getWidth());
        // The cropped image is 300 wide, and its pixel at 150, 150 is strongly blue, so it comes
        // from the photo.
        assertTrue(Color.blue(logo.getPixel(150, 150)) > 200);
        ImageView shown = create.findViewById(R.id.imgLogo);
        // The logo view must end up showing a bitmap that is blue at pixel 10, 10.
        waitFor("the logo shown", () -> shown.getDrawable() instanceof BitmapDrawable
                && Color.blue(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(10, 10)) > 200);
    }
}
