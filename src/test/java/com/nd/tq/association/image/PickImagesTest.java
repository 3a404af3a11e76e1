/*
 * Walks from a club's admin screen into publishing and through the in-app image picker with raw
 * clicks. Four red JPEGs go in "Camera" and one blue PNG in "Shots", so Camera is the fullest
 * folder. The picker opens on it. The test checks that at most three pictures can be chosen, that
 * choices carry across albums and through the preview, and that the kept paths end up in the
 * publish grid. shown, path and tap are small view helpers the steps share.
 */
package com.nd.tq.association.image;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.club.Clubs;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.publish.ActPublishPager;
import com.nd.tq.association.ui.club.ClubAdminActivity;
import com.nd.tq.association.ui.activity.publish.ImgGridItem;
import com.nd.tq.association.ui.imgselector.AlbumListActivity;
import com.nd.tq.association.ui.imgselector.ImageItem;
import com.nd.tq.association.ui.imgselector.ImgSelectActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.backend.GroupActs;
import stubs.backend.PersonActs;

/**
 * The publish screen's gallery opens the in-app picker on the fullest folder; picks up to 3 across folders, checked in
 * the preview, come back to its grid. A picked picture opens full screen (ImgShowActivity).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickImagesTest extends AppTest {

    @Test
    public void publishPicksUpToThreeImagesAcrossFolders() {
        Media.install();
        // Four Camera images against the limit of three, so one tap must be refused.
        for (int i = 0; i < 4; i++) Media.add("DCIM/Camera", "c" + i + ".jpg", 40, 30, Color.RED);
        Media.add("Pictures/Shots", "s0.png", 20, 20, Color.BLUE);
        GroupActs.addGroup(PersonActs.addPerson("13800005001", "abc123", "摄影师").get("_id").getAsString(), "摄影社");
        MainActivity main = startLoggedIn("13800005001", "abc123");
        main.findViewById(R.id.main_clubRadio).performClick();
        waitFor("the clubs tab", () -> main.findViewById(R.id.club_container) != null);
        Clubs.tap(Clubs.page(main, 0), "摄影社");
        ClubAdminActivity admin = reach(ClubAdminActivity.class);
        // A one-slot array lets the lambda store the found view, since it can capture only
        // effectively final locals.
        View[] row = new View[1];
        waitFor("the panel", () -> (row[0] = shown(admin.getWindow().getDecorView(), R.id.releaseActiveRlt)) != null);
        row[0].performClick();
        ActPublishPager publish = reach(ActPublishPager.class);
        GridView pubGrid = publish.findViewById(R.id.actRelease_ablumGridView);
        // The publish grid's first cell opens the chooser whose first button leads to the picker.
        pubGrid.performItemClick(pubGrid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_choose_dialog_firstbtn).performClick();

        ImgSelectActivity picker = (ImgSelectActivity) next();
        GridView grid = picker.findViewById(R.id.imgSelector_gridView);
        // Four cells means the picker opened on Camera, the folder with four images.
        waitFor("the fullest folder", () -> grid.getChildCount() == 4);
        Button confirm = picker.findViewById(R.id.imgSelector_confirmBtn);
        // The fourth tap is refused, with a toast, and the counter stays at 3/3.
        for (int i = 0; i < 4; i++) tap(grid, i);
        assertEquals("最多能选3张", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(3/3)", confirm.getText().toString());
        // Tapping a chosen cell again unchooses it, giving 2/3.
        tap(grid, 1);
        assertEquals("确定(2/3)", confirm.getText().toString());
        // Cells 0 and 2 are chosen now; the third slot is filled from Shots.
        String[] picked = {path(grid, 0), path(grid, 2), null};

        // Back from the picker leads to the album list.
        picker.findViewById(R.id.common_title_leftview).performClick();
        AlbumListActivity albums = (AlbumListActivity) next();
        ListView rows = albums.findViewById(R.id.imgSelector_ablumListView);
        List<String> shown = texts(rows);
        // Each album row shows a name followed by its count, so the rows' texts alternate and a
        // name's index halved is its row. For example, "Shots" at text 2 means row 1.
        int shots = shown.indexOf("Shots") / 2;
        assertEquals("(1)", shown.get(shown.indexOf("Shots") + 1));
        assertEquals("(4)", shown.get(shown.indexOf("Camera") + 1));
        rows.performItemClick(rows.getChildAt(shots), shots, shots);
        ImgSelectActivity shotsPicker = (ImgSelectActivity) next();
        GridView grid2 = shotsPicker.findViewById(R.id.imgSelector_gridView);
        assertEquals(1, grid2.getAdapter().getCount());
        tap(grid2, 0);
        picked[2] = path(grid2, 0);
        Button confirm2 = shotsPicker.findViewById(R.id.imgSelector_confirmBtn);
        // 3/3 in the Shots picker shows the two Camera choices carried over.
        assertEquals("确定(3/3)", confirm2.getText().toString());

        shotsPicker.findViewById(R.id.imgSelector_previewBtn).performClick();
        Activity preview = next();
        // The preview opens on the first of the three chosen.
        assertEquals(Arrays.asList("1/3"), texts(preview.findViewById(R.id.common_title_titletext)));
        // The right title button drops the current picture, leaving 2.
        preview.findViewById(R.id.common_title_rightview).performClick();
        assertEquals("确定(2)", ((Button) preview.findViewById(R.id.imgSelector_confirmBtn)).getText().toString());
        preview.findViewById(R.id.common_title_leftview).performClick();
        // The picker's counter is updated from the preview.
        waitFor("the grid to follow the preview", () -> confirm2.getText().toString().equals("确定(2/3)"));
        confirm2.performClick();
        waitFor("the picker to close", shotsPicker::isFinishing);

        assertEquals(3, pubGrid.getAdapter().getCount());
        // The preview dropped picked[0], so the publish grid starts with picked[1] and picked[2].
        assertEquals(picked[1], ((ImgGridItem) pubGrid.getAdapter().getItem(0)).getPath());
        assertEquals(picked[2], ((ImgGridItem) pubGrid.getAdapter().getItem(1)).getPath());

        pubGrid.performItemClick(pubGrid.getChildAt(1), 1, 1);
        ImageView full = next().findViewById(R.id.imageShow_View);
        // The second picked picture is the blue Shots one, so a blue pixel shows it loaded.
        waitFor("the picked picture full screen", () -> full.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) full.getDrawable()).getBitmap().getPixel(10, 10) == Color.BLUE);

        // a second visit: a pick made there still counts once another album is opened
        pubGrid.performItemClick(pubGrid.getChildAt(2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_choose_dialog_firstbtn).performClick();
        ImgSelectActivity again = (ImgSelectActivity) next();
        GridView grid3 = again.findViewById(R.id.imgSelector_gridView);
        waitFor("the fullest folder again", () -> grid3.getChildCount() == 4);
        tap(grid3, 3);
        assertEquals("确定(3/3)", ((Button) again.findViewById(R.id.imgSelector_confirmBtn)).getText().toString());
        again.findViewById(R.id.common_title_leftview).performClick();
        ListView rows2 = next().findViewById(R.id.imgSelector_ablumListView);
        // The same row index works because the same two albums are listed.
        rows2.performItemClick(rows2.getChildAt(shots), shots, shots);
        Activity shotsAgain = next();
        // 3/3 in another album shows the pick from this visit is still counted.
        assertEquals("确定(3/3)", ((Button) shotsAgain.findViewById(R.id.imgSelector_confirmBtn)).getText().toString());
    }

    /** The shown, tappable view with the id (the admin screen holds one panel per role). */
    private static View shown(View v, int id) {
        // Depth-first, returning the first match that has the id, a click listener and is shown. A
        // hidden panel with the same id is therefore skipped.
        if (v.getId() == id && v.hasOnClickListeners() && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        return null;
    }

    private static String path(GridView grid, int i) {
        // The adapter's item holds the image's file path, which the publish grid's items are
        // compared against.
        return ((ImageItem) grid.getAdapter().getItem(i)).getImgPath();
    }

    private static void tap(GridView grid, int i) {
        grid.performItemClick(grid.getChildAt(i), i, i);
        // Each tap is followed by a waitFor whose condition is already true.
        waitFor("the grid", () -> true);
    }
}
