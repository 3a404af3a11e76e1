/*
 * Runs two edits through a club's offline activity list, detail, manager and edit screen, then
 * checks both the screens and the backend records. The first activity is set to "runing" and opens
 * with its name, description, type and club locked. Only its place and end time are changed, and
 * the record `show` must keep its title, label and the same poster ids. The second activity keeps
 * the status addEvent gave it; two gallery photos are added after its poster, one save fails on a
 * deleted file and a retry succeeds. The assertions read the JsonObjects that EventActs.addEvent
 * returned, so they expect each save to land in those same objects.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActUi.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.image.Media;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.ActMgrPager;
import com.nd.tq.association.ui.activity.ClubActMgrListPager;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.activity.publish.ActEditPager;
import com.nd.tq.association.ui.activity.publish.ImgGridItem;
import com.nd.tq.association.ui.common.img.ImgShowActivity;
import com.nd.tq.association.ui.imgselector.ImageItem;
import com.nd.tq.association.ui.imgselector.ImgSelectActivity;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.backend.EventActs;
import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/**
 * Editing an approved activity: club, type, name, description and posters locked, posters kept by id, event/update; one
 * under review takes gallery photos after its poster, previews them, tells a failed upload, and its banner then shows its dots.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTest extends AppTest {

    @Test
    public void editsTheOpenFieldsOfAnApprovedActivity() throws Exception {
        Media.install();
        // a and b are kept as File handles because the test later deletes and rewrites a, and
        // compares the bytes of both files with what was uploaded.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), a = new File(dir, "a.jpg"), b = new File(dir, "b.jpg");
        // Exactly two gallery photos must exist before pick runs, since pick waits for a gallery
        // of two items.
        Media.add("DCIM/Camera", "a.jpg", 40, 30, Color.RED);
        Media.add("DCIM/Camera", "b.jpg", 40, 30, Color.BLUE);
        String me = id(PersonActs.addPerson("13800000039", "abc123", "吴十"));
        JsonObject label = Store.first("label", l -> "event".equals(l.get("labelType").getAsString()));
        // `poster` becomes the only poster of the activity under review, so its detail starts with
        // a single banner image.
        String club = id(GroupActs.addGroup(me, "书法社")), poster = Store.putFile(new byte[] {3}, "image/jpeg");
        JsonArray one = new JsonArray();
        one.add(poster);
        JsonArray posters = new JsonArray();
        // `show` gets two posters, which gives two grid cells in the edit screen and two dots on
        // its detail banner.
        posters.add(Store.putFile(new byte[] {1}, "image/jpeg"));
        posters.add(Store.putFile(new byte[] {2}, "image/jpeg"));
        // One day is 24 × 60 × 60 × 1000 = 86,400,000 ms; both activities start one day from now
        // and end one day after that.
        long day = 86400000L, start = System.currentTimeMillis() + day;
        JsonObject shots = EventActs.addEvent(club, me, "摄影展", EventActs.OFFLINE, id(label), start, start + day, "三号楼", "展出照片", one);
        // A copy is passed so that `posters` stays a separate array; otherwise the later
        // posterImage equality check could compare an array with itself.
        JsonObject show = EventActs.addEvent(club, me, "书法展", EventActs.OFFLINE, id(label),
                start, start + day, "一号楼", "展出作品", posters.deepCopy());
        // Only `show` is moved to "runing"; `shots` keeps its initial status and is the one
        // handled later as under review.
        show.addProperty("status", "runing");
        MainActivity main = startLoggedIn("13800000039", "abc123");
        tap(openClub(main, "书法社"), R.id.activeManagerOfflineRlt);
        ClubActMgrListPager list = (ClubActMgrListPager) next();
        WaterPullToRefreshListView rows = (WaterPullToRefreshListView) list.findViewById(R.id.act_listview);
        // Rows are matched by their place line, because the list shows the place as "地点：" followed
        // by the address.
        waitFor("the activity", () -> rows(rows).contains("地点：一号楼"));
        // Row 0 is expected to be 书法展, which the detail title check below confirms.
        tapRow(rows, 0);
        ActDetailPager detail = (ActDetailPager) next();
        waitFor("the detail", () -> "书法展".equals(((TextView) detail.findViewById(R.id.actInfo_name)).getText().toString()));
        detail.findViewById(R.id.common_title_first_rightview).performClick();
        ActMgrPager mgr = (ActMgrPager) next();
        mgr.findViewById(R.id.actMgr_edit).performClick();
        ActEditPager edit = (ActEditPager) next();

        // On the approved activity the name and description are disabled, and the type and club
        // menus do not react to taps.
        assertFalse(edit.findViewById(R.id.actRelease_nameText).isEnabled());
        assertFalse(edit.findViewById(R.id.actRelease_infoEdit).isEnabled());
        assertFalse(edit.findViewById(R.id.actRelease_typeMenu).isClickable());
        assertFalse(edit.findViewById(R.id.actRelease_clubMenu).isClickable());
        // The grid counts exactly two cells, one for each existing poster.
        assertEquals(2, ((GridView) edit.findViewById(R.id.actRelease_ablumGridView)).getAdapter().getCount());
        assertEquals("书法社", ((TextView) edit.findViewById(R.id.actRelease_clubName)).getText().toString());
        ((EditText) edit.findViewById(R.id.actRelease_addressEdit)).setText("二号楼");
        // End is set five days ahead at 18:00. Start is now + 1 day, so start + 3 days is now + 4
        // days, and the later end-time check needs the new end past that point.
        pickTime(edit, R.id.actRelease_endTimeMenu, 5, 18);
        edit.findViewById(R.id.actRelease_btn).performClick();
        confirm();
        waitToast(edit.getString(R.string.actEdit_editSuccess));
        assertTrue(edit.isFinishing());
        assertEquals("二号楼", show.get("place").getAsString());
        assertEquals("书法展", show.get("title").getAsString());
        // Equal ids show the posters were kept as they were, not uploaded again.
        assertEquals(posters, show.getAsJsonArray("posterImage"));
        assertEquals(id(label), show.getAsJsonArray("labels").get(0).getAsString());
        assertTrue(show.get("endTime").getAsLong() > start + 3 * day);
        // The list that stays open behind the editor must refresh and show the new place.
        waitFor("the list updated", () -> rows(rows).contains("地点：二号楼"));
        mgr.findViewById(R.id.common_title_leftview).performClick();
        // idle() lets the pending UI work run, so the detail screen is redrawn before its dots are
        // counted.
        idle();
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_adv_index)).getChildCount()); // one dot a poster, after the update too

        // the one under review: two gallery picks follow its poster, a new photo previews as itself, a failed upload is told
        detail.findViewById(R.id.common_title_leftview).performClick();
        // Row 1 is 摄影展, the activity left under review.
        tapRow(rows, 1);
        ActDetailPager review = (ActDetailPager) next();
        waitFor("the detail", () -> "摄影展".equals(((TextView) review.findViewById(R.id.actInfo_name)).getText().toString()));
        ViewGroup dots = (ViewGroup) review.findViewById(R.id.ll_adv_index);
        // With a single poster the dot row is hidden.
        assertEquals(View.GONE, dots.getVisibility());
        review.findViewById(R.id.common_title_first_rightview).performClick();
        ActMgrPager mgr2 = (ActMgrPager) next();
        mgr2.findViewById(R.id.actMgr_edit).performClick();
        ActEditPager edit2 = (ActEditPager) next();
        GridView grid = (GridView) edit2.findViewById(R.id.actRelease_ablumGridView);
        pick(grid, a);
        pick(grid, b); // the picker still holds a: the selection is a and b
        // The existing poster stays first, and the picks follow in the order they were made.
        assertEquals(3, grid.getAdapter().getCount());
        // Cell 0 holds the stored poster by its file id, while new cells hold local file paths.
        assertEquals(poster, ((ImgGridItem) grid.getAdapter().getItem(0)).getFid());
        assertEquals(a.getPath(), ((ImgGridItem) grid.getAdapter().getItem(1)).getPath());
        assertEquals(b.getPath(), ((ImgGridItem) grid.getAdapter().getItem(2)).getPath());

        // Cell 2 is b, which was written blue. A blue pixel at (10, 10), inside the 40×30 image,
        // shows the local file is displayed, not a stored poster.
        tapRow(grid, 2);
        ImgShowActivity full = (ImgShowActivity) next();
        ImageView photo = (ImageView) full.findViewById(R.id.imageShow_View);
        waitFor("the new photo full screen", () -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10) == Color.BLUE);
        full.findViewById(R.id.common_title_leftview).performClick();

        assertTrue(a.delete()); // gone from the phone since it was picked: its upload fails
        edit2.findViewById(R.id.actRelease_btn).performClick();
        confirm();
        // The upload failure is reported as a toast.
        waitToast("图片上传失败");
        // The progress dialog is already closed, so the user can retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // a is written back so that the retry can read it and upload it.
        Media.write(dir, "a.jpg", 40, 30, Color.RED);
        edit2.findViewById(R.id.actRelease_btn).performClick();
        confirm();
        waitToast(edit2.getString(R.string.actEdit_editSuccess));
        JsonArray sent = shots.getAsJsonArray("posterImage");
        // The three posters are the kept id followed by the uploads of a and b, in grid order.
        assertEquals(3, sent.size());
        assertEquals(poster, sent.get(0).getAsString());
        // The bytes are compared with the files on disk, which shows each new poster was uploaded
        // from its own file.
        assertArrayEquals(Files.readAllBytes(a.toPath()), Store.file(sent.get(1).getAsString()).data());
        assertArrayEquals(Files.readAllBytes(b.toPath()), Store.file(sent.get(2).getAsString()).data());
        mgr2.findViewById(R.id.common_title_leftview).performClick();
        idle();
        // hidden for the one poster, shown for three
        assertEquals(View.VISIBLE, dots.getVisibility());
        // One dot per poster: three.
        assertEquals(3, dots.getChildCount());
    }

    /** Adds a photo from the gallery: the grid's add cell, the chooser's gallery button, the photo, then confirm. */
    private static void pick(GridView grid, File photo) {
        // The last cell of the grid is taken as the add cell.
        tapRow(grid, grid.getAdapter().getCount() - 1);
        tapDialog(R.id.bottom_choose_dialog_firstbtn);
        ImgSelectActivity picker = (ImgSelectActivity) next();
        GridView photos = (GridView) picker.findViewById(R.id.imgSelector_gridView);
        // The gallery is expected to list exactly the two files added at the start.
        waitFor("the gallery", () -> photos.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++)
            if (photo.getPath().equals(((ImageItem) photos.getAdapter().getItem(i)).getImgPath())) tapRow(photos, i);
        picker.findViewById(R.id.imgSelector_confirmBtn).performClick();
        // Waiting for the picker to close lets the edit grid take the selection before it is
        // counted.
        waitFor("the picker to close", picker::isFinishing);
    }
}
