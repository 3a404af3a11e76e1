/*
 * Publishes an online activity from a club's admin screen and then edits it. Choosing online hides
 * the club, type and place menus. After the name and times are set, only the photo and description
 * checks remain, in that order. The stored event must have eventType "online" and a label named
 * 线上. Renaming through the edit screen, where the place menu is still hidden, must update that
 * same event record.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActUi.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.activity.ActMgrPager;
import com.nd.tq.association.ui.activity.UserOnlineListPager;
import com.nd.tq.association.ui.activity.detail.ActOnlineDetailPager;
import com.nd.tq.association.ui.activity.publish.ActEditPager;
import com.nd.tq.association.ui.activity.publish.ActPublishPager;

import org.junit.Test;

import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** Publishing an online activity from the club's admin screen (no type nor place asked), then editing it as online. */
public class PublishOnlineTest extends AppTest {

    @Test
    public void publishesAndEditsAnOnlineActivity() throws Exception {
        String me = id(PersonActs.addPerson("13800000044", "abc123", "褚四"));
        GroupActs.addGroup(me, "动漫社");
        // Publishing from inside the club fixes the club, which is why its menu is hidden.
        tap(openClub(startLoggedIn("13800000044", "abc123"), "动漫社"), R.id.releaseActiveRlt);
        ActPublishPager pub = (ActPublishPager) next();
        assertEquals(View.GONE, pub.findViewById(R.id.actRelease_clubMenu).getVisibility());
        pub.findViewById(R.id.actRelease_scenceMenu).performClick();
        // The left button of the scene dialog selects online, and the checks below confirm this
        // because the type and place menus disappear.
        tapDialog(R.id.commonAlertDialog_leftBtn);
        assertEquals(View.GONE, pub.findViewById(R.id.actRelease_typeMenu).getVisibility());
        assertEquals(View.GONE, pub.findViewById(R.id.actRelease_addressMenu).getVisibility());
        ((EditText) pub.findViewById(R.id.actRelease_nameText)).setText("漫画征稿");
        // Start is day 1 at 9:00 and end is day 3 at 9:00, so end comes after start and no time
        // toast interrupts.
        pickTime(pub, R.id.actRelease_startTimeMenu, 1, 9);
        pickTime(pub, R.id.actRelease_endTimeMenu, 3, 9);
        // With no type or place to check, the photo check comes before the description check.
        check(pub, R.string.actRelese_photoIsEmpty);
        takePhoto(pub, (GridView) pub.findViewById(R.id.actRelease_ablumGridView), 0);
        check(pub, R.string.actRelese_infoIsEmpty);
        ((EditText) pub.findViewById(R.id.actRelease_infoEdit)).setText("投稿你的漫画");
        pub.findViewById(R.id.actRelease_btn).performClick();
        confirm();
        // After publishing, the user's online list is expected, not the offline one.
        UserOnlineListPager mine = reach(UserOnlineListPager.class);
        View rows = mine.findViewById(R.id.act_listview);
        waitFor("my online activities", () -> rows(rows).contains("漫画征稿"));
        JsonObject e = Store.first("event", x -> "漫画征稿".equals(x.get("title").getAsString()));
        assertEquals("online", e.get("eventType").getAsString());
        // The label id in the event is resolved through Store to its name.
        assertEquals("线上", Store.get("label", e.getAsJsonArray("labels").get(0).getAsString()).get("labelName").getAsString());

        tapRow((com.velmemex.lib.WaterPullToRefreshListView) rows, 0);
        ActOnlineDetailPager detail = (ActOnlineDetailPager) next();
        waitFor("the detail", () -> "漫画征稿".equals(((TextView) detail.findViewById(R.id.actInfo_name)).getText().toString()));
        detail.findViewById(R.id.common_title_first_rightview).performClick();
        ((ActMgrPager) next()).findViewById(R.id.actMgr_edit).performClick();
        ActEditPager edit = (ActEditPager) next();
        assertEquals(View.GONE, edit.findViewById(R.id.actRelease_addressMenu).getVisibility());
        ((EditText) edit.findViewById(R.id.actRelease_nameText)).setText("漫画征稿大赛");
        edit.findViewById(R.id.actRelease_btn).performClick();
        confirm();
        waitToast(edit.getString(R.string.actEdit_editSuccess));
        assertEquals("漫画征稿大赛", e.get("title").getAsString());
    }

    /**
     * Taps publish and expects the validation toast for `message`.
     */
    private static void check(ActPublishPager pub, int message) {
        pub.findViewById(R.id.actRelease_btn).performClick();
        assertEquals(pub.getString(message), toast());
    }
}
