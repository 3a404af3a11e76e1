/*
 * Drives the create-club form end to end for a person logged in on the clubs tab. Each press of
 * next or submit with one field still missing is checked against the toast it raises, in the order
 * the form checks them. The logo goes through the gallery and crop screens by feeding their
 * results back with Robolectric's shadowOf. The stored group and its uploaded image are then read
 * back from the stub backend's Store. The last steps look for the new club on the launch page of
 * the main screen.
 */
package com.nd.tq.association.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.image.Media;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.club.ClubInfoActivity;
import com.nd.tq.association.ui.club.CreateClubActivity;
import com.nd.tq.association.ui.common.img.ImgCropActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.PersonActs;
import stubs.backend.Store;

/** The two-page form, each field required in the code's order, a picked logo uploaded, then group/apply; the club shows as created. */
public class CreateClubTest extends AppTest {

    @Test
    public void formChecksEachFieldThenAppliesForTheClub() {
        Media.install();
        // A 60 by 60 green image in the camera folder; its uri is what the gallery result hands
        // back.
        android.net.Uri logo = Media.add("DCIM/Camera", "logo.jpg", 60, 60, Color.GREEN);
        JsonObject me = PersonActs.addPerson("13800002401", "abc123", "李雷");
        MainActivity main = Clubs.clubsTab("13800002401");
        Clubs.inTab(main, R.id.common_title_rightview).performClick();
        CreateClubActivity create = reach(CreateClubActivity.class);

        // With nothing filled in, the logo is the first thing asked for.
        create.findViewById(R.id.nextPageBtn).performClick();
        assertEquals(create.getString(R.string.register_please_selectHeadImg), Clubs.toast());
        // a picked logo whose crop is cancelled is still no logo
        create.findViewById(R.id.imgLogo).performClick();
        // The first button of the bottom dialog is the one that starts the gallery for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_choose_dialog_firstbtn).performClick();
        Intent gallery = shadowOf(create).getNextStartedActivityForResult().intent;
        Clubs.started();
        // The gallery result carries the picked image's uri as its data, and that is what opens
        // the crop screen.
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(logo));
        ImgCropActivity crop = reach(ImgCropActivity.class);
        crop.findViewById(R.id.common_title_leftview).performClick();
        // The crop screen's own result code is passed back with no data, as after a cancel.
        shadowOf(create).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), null);
        create.findViewById(R.id.nextPageBtn).performClick();
        assertEquals(create.getString(R.string.register_please_selectHeadImg), Clubs.toast());
        Clubs.pickLogo(create, R.id.imgLogo, logo);

        create.findViewById(R.id.nextPageBtn).performClick();
        assertEquals(create.getString(R.string.ass_inputClubName), Clubs.toast());
        Clubs.type(create, R.id.clubNameEdt, "围棋社");
        // The official label is not among the labels offered for choice.
        assertFalse(Clubs.rows(create.findViewById(R.id.labelsGv)).contains("官方"));
        Clubs.tap(create.findViewById(R.id.labelsGv), "文艺");
        // Ticking this box is what makes the stored level "college", checked below.
        create.findViewById(R.id.departmentCk).performClick();
        create.findViewById(R.id.nextPageBtn).performClick();
        // Next only reaches the second page once the logo and name are set.
        assertEquals(View.VISIBLE, create.findViewById(R.id.createClub2).getVisibility());
        // On the second page the slogan is asked for before the introduction.
        create.findViewById(R.id.submitBtn).performClick();
        assertEquals(create.getString(R.string.ass_inputSlogan), Clubs.toast());
        Clubs.type(create, R.id.sloganEdt, "落子无悔");
        create.findViewById(R.id.submitBtn).performClick();
        assertEquals(create.getString(R.string.ass_inputRecommend), Clubs.toast());
        Clubs.type(create, R.id.recommendEdt, "每周六下棋");
        create.findViewById(R.id.submitBtn).performClick();

        ClubInfoActivity info = reach(ClubInfoActivity.class);
        // The new group's id arrives as the "_id" extra of the info screen.
        JsonObject g = Store.get("group", info.getIntent().getStringExtra("_id"));
        assertEquals("围棋社", g.get("title").getAsString());
        assertEquals("apply", g.get("status").getAsString());
        assertEquals("college", g.get("level").getAsString());
        assertEquals("落子无悔", g.get("slogan").getAsString());
        assertEquals("每周六下棋", g.get("introduce").getAsString());
        assertEquals(me.get("_id"), g.get("creatorId"));
        // Labels are stored as ids and are resolved here through the label collection.
        assertEquals("文艺", Store.get("label", g.getAsJsonArray("labels").get(0).getAsString()).get("labelName").getAsString());
        // The school id is copied from the creator's own school.
        assertEquals(me.getAsJsonObject("school").get("_id"), g.get("school_id"));
        // A stored file with data shows that the picked logo was uploaded and linked to the group
        // by id.
        assertTrue(Store.file(g.get("image").getAsString()).data().length > 0);
        waitFor("the club home", () -> texts(info.getWindow().getDecorView()).contains("落子无悔"));

        main.findViewById(R.id.club_launch).performClick();
        // The launch page is refreshed so the new club can appear; finding its row is the check.
        Clubs.pull(Clubs.page(main, 2), false);
        Clubs.row(Clubs.page(main, 2), "围棋社");
    }
}
