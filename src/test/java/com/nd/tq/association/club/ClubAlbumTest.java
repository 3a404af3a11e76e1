/*
 * Checks the club album's 150-photo cap and its upload path for a member. The album is preloaded
 * with 148 photos, so a pick of three (148 + 3 = 151) must be refused while a pick of two (148 + 2
 * = 150) must be uploaded. The pick helper drives the album's add button, the chooser and the
 * image selector, then hands the chooser's result back to the album by hand. The test finishes by
 * checking the uploaded records, the reloaded grid and the pager's position label.
 */
package com.nd.tq.association.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.image.Media;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.club.ClubInfoActivity;
import com.nd.tq.association.ui.club.album.ClubAlbumActivity;
import com.nd.tq.association.ui.club.album.PhotoChooseActivity;
import com.nd.tq.association.ui.club.album.lib.phtoviewer.ImagePagerActivity;
import com.nd.tq.association.ui.im.ChatActivity;
import com.nd.tq.association.ui.imgselector.ImgSelectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** A member's album: a pick over the 150-photo limit is refused, one within it is uploaded photo by photo; the pager shows them. */
public class ClubAlbumTest extends AppTest {

    /** Picks the first n photos in the in-app picker the album opens and hands them back. */
    static void pick(ClubAlbumActivity album, int n) {
        // The album's title-bar right button is what opens the photo chooser.
        album.findViewById(R.id.common_title_rightview).performClick();
        PhotoChooseActivity choose = reach(PhotoChooseActivity.class);
        // The chooser brings up the image selector in turn, so both screens are reached in order.
        ImgSelectActivity picker = reach(ImgSelectActivity.class);
        GridView grid = picker.findViewById(R.id.imgSelector_gridView);
        // Three photos were added to the media store, so the grid is complete once it has three
        // children.
        waitFor("the photos", () -> grid.getChildCount() == 3);
        // Selects photos in grid order, so n must not exceed the three seeded ones.
        for (int i = 0; i < n; i++) grid.performItemClick(grid.getChildAt(i), i, i);
        picker.findViewById(R.id.imgSelector_confirmBtn).performClick();
        waitFor("the pick", choose::isFinishing);
        // The chooser's result is handed to the album explicitly, because the album only reacts to
        // the chooser through that result.
        shadowOf(album).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
    }

    @Test
    public void memberUploadsPhotosUpToTheLimit() {
        Media.install();
        // Adding i to the colour gives each photo a different fill, so the three files are not
        // identical.
        for (int i = 0; i < 3; i++) Media.add("DCIM/Camera", "p" + i + ".jpg", 40, 30, Color.RED + i);
        String me = PersonActs.addPerson("13800002601", "abc123", "吴九").get("_id").getAsString();
        JsonObject g = GroupActs.addGroup(PersonActs.addPerson("13800002602", "abc123", "社长").get("_id").getAsString(), "摄影社");
        g.getAsJsonArray("members").add(me);
        JsonArray images = g.getAsJsonArray("images");
        // 148 existing photos leave room for exactly two more under the 150 cap.
        for (int i = 0; i < 148; i++) {
            JsonObject p = new JsonObject();
            // Each fixture file holds a single byte, which lets the uploads be told apart by size
            // below.
            p.addProperty("_id", Store.putFile(new byte[] {(byte) i}, "image/png"));
            p.addProperty("imageFolder", GroupActs.ALBUM);
            images.add(p);
        }

        MainActivity main = Clubs.clubsTab("13800002601");
        Clubs.tap(Clubs.page(main, 0), "摄影社");
        ClubInfoActivity info = reach(ClubInfoActivity.class);
        Button chat = (Button) info.findViewById(R.id.chatBtn);
        // The chat button reads 群聊 only once the club has loaded and shows the user as a member.
        waitFor("the club", () -> chat.getText().toString().equals("群聊"));
        chat.performClick();
        assertEquals(ChatActivity.class.getName(), Clubs.started().getComponent().getClassName());
        info.findViewById(R.id.photoRlt).performClick();
        ClubAlbumActivity album = reach(ClubAlbumActivity.class);
        GridView grid = album.findViewById(R.id.albumGv);
        // The grid is checked only after all 148 existing photos are in the adapter.
        waitFor("the album", () -> grid.getAdapter().getCount() == 148);

        pick(album, 3);
        assertEquals("相册最多只能有150张图片", Clubs.toast());
        pick(album, 2);
        // The upload runs behind a progress dialog whose title counts finished photos.
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.progTitle);
        waitFor("the upload", () -> title.getText().toString().equals("上传完成(2/2)"));
        assertEquals(150, images.size());
        // Index 149 is the last of the 150 images, which is one of the new uploads, credited to
        // the uploading member.
        assertEquals(me, images.get(149).getAsJsonObject().get("memberPid").getAsString());
        // Real uploads are larger than the one-byte fixtures, so more than 100 bytes shows actual
        // image data was stored.
        assertTrue(Store.file(images.get(149).getAsJsonObject().get("_id").getAsString()).data().length > 100);
        ShadowDialog.getLatestDialog().findViewById(R.id.progBtn).performClick();
        // Closing the progress dialog reloads the grid, which now holds 150 photos.
        waitFor("the reload", () -> grid.getAdapter().getCount() == 150);

        // Position 1 is the second photo, so the pager's label reads 2 / 150.
        grid.performItemClick(null, 1, 1);
        ImagePagerActivity pager = reach(ImagePagerActivity.class);
        assertTrue(texts(pager.getWindow().getDecorView()).contains("2 / 150"));
        // The add button stays visible even at the cap; the limit is enforced only when a pick is
        // made.
        assertEquals(View.VISIBLE, album.findViewById(R.id.common_title_rightview).getVisibility());
    }
}
