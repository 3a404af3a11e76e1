/*
 * Walks one phone registration through the app's real screens under Robolectric and checks the
 * records the backend store ends up with. The phone step asks for a code, reads it back from the
 * store and goes on to the school step. There the test plays the photo picker and the crop screen
 * by hand, feeding each result back with receiveResult. It then sends a school feedback, picks a
 * school from the search dialog and submits. Last, it checks the stored person, the uploaded head
 * file and the current user. The private next helper gives back the intent of each request for a
 * result, so those results can be answered.
 */
package com.nd.tq.association.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.common.img.ImgCropActivity;
import com.nd.tq.association.ui.user.register.RegisterActivity;
import com.nd.tq.association.ui.user.register.RegisterSchoolActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.Store;

/** Register by phone with the register code, head photo, school from the area's list and school feedback; the new account is logged in. */
public class RegisterTest extends AppTest {

    @Test
    public void registersAPhoneAccount() throws Exception {
        // The photo written below goes under the external storage directory, so storage is
        // reported as mounted before the flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startToLogin().findViewById(R.id.login_registerView).performClick();
        RegisterActivity reg = reach(RegisterActivity.class);
        ((EditText) reg.findViewById(R.id.register_phoneEdit)).setText("13800000015");
        reg.findViewById(R.id.register_getcodeBtn).performClick();
        // The code reaches the store only after the request is handled, so the test waits for a
        // code record under this number before reading its "code" field on the next line.
        waitFor("the code", () -> Store.get("code", "13800000015") != null);
        ((EditText) reg.findViewById(R.id.register_codeEdit)).setText(Store.get("code", "13800000015").get("code").getAsString());
        ((EditText) reg.findViewById(R.id.register_pwdEdit)).setText("reg123");
        reg.findViewById(R.id.register_nextBtn).performClick();
        RegisterSchoolActivity info = reach(RegisterSchoolActivity.class);

        info.findViewById(R.id.registerInfo_headIv).performClick();
        // The first button of the bottom chooser starts an activity for a result; next(info) below
        // takes that request's intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_choose_dialog_firstbtn).performClick();
        // An 80 by 80 PNG is written for real, so the Uri handed back as the picker's result names
        // a readable image file.
        File photo = new File(Environment.getExternalStorageDirectory(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker request with RESULT_OK and the file's Uri; the screen then asks for
        // the crop, which the next call to next picks up.
        shadowOf(info).receiveResult(next(info), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = next(info);
        // Robolectric does not pass one activity's result to another, so the crop screen is opened
        // from its intent, confirmed with its title's right view, and its result code is relayed
        // to info with null data.
        Activity crop = open(cropIntent);
        assertEquals(ImgCropActivity.class, crop.getClass());
        crop.findViewById(R.id.common_title_rightview).performClick();
        shadowOf(info).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);

        ((EditText) info.findViewById(R.id.registerInfo_nameEdit)).setText("周九");
        ((EditText) info.findViewById(R.id.registerInfo_addrEdit)).setText("福州");
        ((EditText) info.findViewById(R.id.registerInfo_feedbackEdit)).setText("福州外语学院");
        info.findViewById(R.id.registerInfo_feedbackBtn).performClick();
        // Success of the feedback shows only as a toast, so the wait compares the latest toast
        // with the app's own success string.
        waitFor("the feedback", () -> info.getString(R.string.registerInfo_feedbackSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Store.first("school_feedback", f -> f.get("school_name").getAsString().equals("福州外语学院")));
        info.findViewById(R.id.registerInfo_searchBtn).performClick();
        waitFor("the schools", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 is the second school in the list for 福州; the final check expects it to be 福建师范大学.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) info.findViewById(R.id.registerInfo_collegeEdit)).setText("文学院");
        info.findViewById(R.id.registerInfo_submitBtn).performClick();
        reach(MainActivity.class);

        // The person is found by phone number; records without a phoneNo field are skipped so
        // getAsString is never called on a missing value.
        JsonObject p = Store.first("person", x -> x.has("phoneNo") && x.get("phoneNo").getAsString().equals("13800000015"));
        assertEquals("福建师范大学", p.getAsJsonObject("school").get("schoolName").getAsString());
        // headFid must name a file the store holds, which shows the cropped head photo was
        // uploaded.
        assertNotNull(Store.file(p.get("headFid").getAsString()));
        // The new account is logged in: the app's current user has the stored person's _id.
        assertEquals(p.get("_id").getAsString(), UserMgr.getInstance().getCurUser().get_id());
    }

    /**
     * Waits until the activity has asked for a result, then pops that request and returns its
     * intent.
     */
    private static Intent next(Activity a) {
        waitFor("a request for a result", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // Robolectric records the same start in the application's queue too; popping it there
        // keeps a later look at that queue from finding this intent again.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }
}
