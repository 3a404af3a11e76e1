/*
 * Walks through the profile editor opened from the me tab. Text fields go through their own input
 * screens, gender through a bottom dialog, and birthday and enrolment through number-picker
 * wheels. The head photo goes through a camera capture that is answered by hand, then the crop
 * screen. Each sub-screen reports back through back, which hands a finished activity's result to
 * its caller. After saving, the stub backend's person record, the local user table, the global
 * current user and the refreshed me tab are all checked. The birthday is then edited again to
 * check that day 31 is clamped when the month changes to one with 30 days.
 */
package com.nd.tq.association.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.db.user.UserDao;
import com.nd.tq.association.image.Media;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.common.img.ImgCropActivity;
import com.nd.tq.association.ui.user.BirthdayActivity;
import com.nd.tq.association.ui.user.PersonEditActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import stubs.backend.PersonActs;
import stubs.backend.Store;

/** The profile edited (nick, introduction, gender, birthday, enrolment, a camera head photo cropped) is stored, shown and kept. */
public class EditProfileTest extends AppTest {

    /** Types a text into a PersonEdit*Activity opened from a row and hands its result back. */
    static void type(PersonEditActivity edit, int row, String text) {
        // The activity the row opens is taken with next, filled in and confirmed through its
        // title's right view, and its result is then delivered to the editor.
        edit.findViewById(row).performClick();
        Activity input = next();
        ((EditText) input.findViewById(R.id.inputEdt)).setText(text);
        input.findViewById(R.id.common_title_rightview).performClick();
        back(edit, input);
    }

    /**
     * Robolectric does not run onActivityResult by itself, so this asserts that done has finished
     * and then feeds the caller the intent, result code and result data that done left in its
     * shadow. Calling it before done finishes fails the assertion.
     */
    static void back(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Turns a number picker's wheel on by one, as the down key does; frames then scroll it there. */
    static void spin(View picker) {
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
    }

    @Test
    public void editedProfileIsStoredShownAndKept() {
        // p is the backend's own record, so the fields saved later are read straight from it at
        // the end.
        JsonObject p = PersonActs.addPerson("13800000024", "abc123", "周七");
        Calendar born = Calendar.getInstance();
        // A birthday of 20 March 2000 means one step on the day wheel lands on the 21st.
        born.set(2000, Calendar.MARCH, 20, 12, 0);
        p.addProperty("birthOn", born.getTimeInMillis());
        Calendar enrolled = Calendar.getInstance();
        // Enrolment starts at September 2019, which the enrolment dialog must show before its
        // wheels are turned.
        enrolled.set(2019, Calendar.SEPTEMBER, 1);
        p.addProperty("enrollOn", enrolled.getTimeInMillis());
        MainActivity main = startLoggedIn("13800000024", "abc123");
        ((RadioButton) main.findViewById(R.id.main_myInfoRadio)).performClick();
        // The name view exists only once the me tab is built, so it is checked for null before its
        // text is read.
        waitFor("profile", () -> main.findViewById(R.id.personNameTxt) != null && ProfileTest.text(main, R.id.personNameTxt).equals("周七"));
        // The me page is taken as the parent of its refresh layout, so the later row lookups and
        // the reopening of the editor stay within that page.
        View me = (View) main.findViewById(R.id.common_swipeRefreshLayout).getParent();
        me.findViewById(R.id.personLogoRlt).performClick();
        PersonEditActivity edit = (PersonEditActivity) next();

        type(edit, R.id.nickNameRlt, "棋王");
        type(edit, R.id.introduceRlt, "一局定胜负");
        edit.findViewById(R.id.genderRlt).performClick();
        // The dialog's second button picks the gender that is later asserted as female.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_choose_dialog_secondbtn).performClick();

        edit.findViewById(R.id.ageRlt).performClick();
        BirthdayActivity birthday = (BirthdayActivity) next();
        View day = birthday.findViewById(R.id.dayPicker);
        // One step moves 20 March to 21 March, but the wheel only moves while computeScroll is
        // called, so the wait calls it on every poll.
        spin(day);
        waitFor("the day to change", () -> { // a frame scrolls the wheel on
            day.computeScroll();
            return ProfileTest.text(birthday, R.id.dateTxt).startsWith("2000年3月21日");
        });
        // 21 March falls under Aries, which the birthday screen shows as 白羊座.
        assertEquals("白羊座", ProfileTest.text(birthday, R.id.join_asso_txt));
        birthday.findViewById(R.id.submit).performClick();
        back(edit, birthday);
        // The sign chosen on the birthday screen comes back in its result and is shown in the
        // editor.
        assertEquals("白羊座", ProfileTest.text(edit, R.id.person_constellation));

        edit.findViewById(R.id.enrollOnRlt).performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        View year = years.findViewById(R.id.yearPicker), month = years.findViewById(R.id.monthPicker);
        TextView yearMonth = (TextView) years.findViewById(R.id.dateTxt);
        assertEquals("2019年9月", yearMonth.getText().toString());
        // The wheels are spun only once the dialog has been laid out and the month picker has a
        // height.
        waitFor("the dialog", () -> month.getHeight() > 0);
        // One step on each wheel turns 2019年9月 into 2020年10月; both scrolls are advanced in the
        // same wait.
        spin(year);
        spin(month);
        waitFor("the enrolment date", () -> {
            year.computeScroll();
            month.computeScroll();
            return yearMonth.getText().toString().equals("2020年10月");
        });
        years.findViewById(R.id.submit).performClick();
        assertEquals("2020年10月", ProfileTest.text(edit, R.id.person_enrollOn));

        edit.findViewById(R.id.headRlt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_choose_dialog_secondbtn).performClick();
        // No camera runs here: the intent the editor started for a result is read so that its
        // EXTRA_OUTPUT path is known.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 400 by 300 blue image is written at that path, and an OK result then sends the editor
        // on to the crop screen.
        Media.write(photo.getParentFile(), photo.getName(), Media.solid(400, 300, Color.BLUE));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        ImgCropActivity crop = (ImgCropActivity) next();
        crop.findViewById(R.id.common_title_rightview).performClick();
        back(edit, crop);

        // Saving asks for confirmation; the alert's right button sends the update, and the editor
        // finishes once the update is done.
        edit.findViewById(R.id.common_title_rightview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_rightBtn).performClick();
        waitFor("the update", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("棋王", p.get("nick").getAsString());
        assertEquals("一局定胜负", p.get("introduce").getAsString());
        assertEquals("female", p.get("gender").getAsString());
        assertEquals("白羊座", p.get("constellation").getAsString());
        // The stored birthday should be one day after the seeded one, so only the day of the year
        // is compared.
        born.add(Calendar.DATE, 1);
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(p.get("birthOn").getAsLong());
        assertEquals(born.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
        Calendar sentEnrolment = Calendar.getInstance();
        sentEnrolment.setTimeInMillis(p.get("enrollOn").getAsLong());
        assertEquals(2020, sentEnrolment.get(Calendar.YEAR));
        assertEquals(Calendar.OCTOBER, sentEnrolment.get(Calendar.MONTH));
        // The cropped head photo must have been uploaded: the headFid in the record names a file
        // in the store.
        assertNotNull(Store.file(p.get("headFid").getAsString()));
        String id = p.get("_id").getAsString();
        // The change must also reach the local user table and the global current user, not only
        // the backend.
        assertEquals("棋王", UserDao.getUser(RuntimeEnvironment.getApplication(), id).getNick());
        assertEquals(p.get("headFid").getAsString(), GlobalHelper.getInstance().getCurUser().getHeadFid());

        // The editor's result is handed to the main activity, after which the me tab must show the
        // new name and introduction.
        back(main, edit);
        waitFor("the profile to show the change", () -> ProfileTest.text(main, R.id.personNameTxt).equals("棋王"));
        assertEquals("一局定胜负", ProfileTest.text(main, R.id.expandable_text));

        // day 31, then a month of 30 days: the date shown and the birthday stored are the 30th, not the next month's 1st
        me.findViewById(R.id.personLogoRlt).performClick();
        PersonEditActivity again = (PersonEditActivity) next();
        again.findViewById(R.id.ageRlt).performClick();
        BirthdayActivity monthEnd = (BirthdayActivity) next();
        View day2 = monthEnd.findViewById(R.id.dayPicker), month2 = monthEnd.findViewById(R.id.monthPicker);
        // On each poll that does not yet show the 31st, another spin is queued, moving the day up
        // one step at a time from the stored 21st.
        waitFor("day 31", () -> { // the wheel takes a turn only once the last one has run out
            day2.computeScroll();
            if (ProfileTest.text(monthEnd, R.id.dateTxt).startsWith("2000年3月31日")) return true;
            spin(day2);
            return false;
        });
        // March 31 is chosen now, so turning to April, which has only 30 days, tests the clamp.
        spin(month2);
        waitFor("April", () -> {
            month2.computeScroll();
            return ProfileTest.text(monthEnd, R.id.dateTxt).startsWith("2000年4月");
        });
        // substring(0, 10) keeps just the date, as in 2000年4月30日, which is exactly ten characters.
        assertEquals("2000年4月30日", ProfileTest.text(monthEnd, R.id.dateTxt).substring(0, 10));
        monthEnd.findViewById(R.id.submit).performClick();
        back(again, monthEnd);
        again.findViewById(R.id.common_title_rightview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_rightBtn).performClick();
        waitFor("the update", again::isFinishing);
        // The saved birthday must be 30 April, not carried over to 1 May.
        stored.setTimeInMillis(p.get("birthOn").getAsLong());
        assertEquals(Calendar.APRIL, stored.get(Calendar.MONTH));
        assertEquals(30, stored.get(Calendar.DATE));
    }
}
