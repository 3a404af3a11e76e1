package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.ActMgrPager;
import com.nd.tq.association.ui.activity.ClubActMgrListPager;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.activity.publish.ActEditPager;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;

import stubs.backend.EventActs;
import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** J39: editing an approved activity: club, type, name, description and posters locked, posters kept by id, event/update. */
public class EditTest extends AppTest {

    @Test
    public void editsTheOpenFieldsOfAnApprovedActivity() {
        String me = id(PersonActs.addPerson("13800000039", "abc123", "吴十"));
        JsonObject label = Store.first("label", l -> "event".equals(l.get("labelType").getAsString()));
        JsonArray posters = new JsonArray();
        posters.add(Store.putFile(new byte[] {1}, "image/jpeg"));
        posters.add(Store.putFile(new byte[] {2}, "image/jpeg"));
        long day = 86400000L, start = System.currentTimeMillis() + day;
        JsonObject show = EventActs.addEvent(id(GroupActs.addGroup(me, "书法社")), me, "书法展", EventActs.OFFLINE, id(label),
                start, start + day, "一号楼", "展出作品", posters.deepCopy());
        show.addProperty("status", "runing");
        MainActivity main = startLoggedIn("13800000039", "abc123");
        tap(openClub(main, "书法社"), R.id.activeManagerOfflineRlt);
        ClubActMgrListPager list = (ClubActMgrListPager) next();
        WaterPullToRefreshListView rows = (WaterPullToRefreshListView) list.findViewById(R.id.act_listview);
        waitFor("the activity", () -> rows(rows).contains("地点：一号楼"));
        tapRow(rows, 0);
        ActDetailPager detail = (ActDetailPager) next();
        waitFor("the detail", () -> "书法展".equals(((TextView) detail.findViewById(R.id.actInfo_name)).getText().toString()));
        detail.findViewById(R.id.common_title_first_rightview).performClick();
        ActMgrPager mgr = (ActMgrPager) next();
        mgr.findViewById(R.id.actMgr_edit).performClick();
        ActEditPager edit = (ActEditPager) next();

        assertFalse(edit.findViewById(R.id.actRelease_nameText).isEnabled());
        assertFalse(edit.findViewById(R.id.actRelease_infoEdit).isEnabled());
        assertFalse(edit.findViewById(R.id.actRelease_typeMenu).isClickable());
        assertFalse(edit.findViewById(R.id.actRelease_clubMenu).isClickable());
        assertEquals(2, ((GridView) edit.findViewById(R.id.actRelease_ablumGridView)).getAdapter().getCount());
        assertEquals("书法社", ((TextView) edit.findViewById(R.id.actRelease_clubName)).getText().toString());
        ((EditText) edit.findViewById(R.id.actRelease_addressEdit)).setText("二号楼");
        pickTime(edit, R.id.actRelease_endTimeMenu, 5, 18);
        edit.findViewById(R.id.actRelease_btn).performClick();
        confirm();
        waitToast(edit.getString(R.string.actEdit_editSuccess));
        assertTrue(edit.isFinishing());
        assertEquals("二号楼", show.get("place").getAsString());
        assertEquals("书法展", show.get("title").getAsString());
        assertEquals(posters, show.getAsJsonArray("posterImage"));
        assertEquals(id(label), show.getAsJsonArray("labels").get(0).getAsString());
        assertTrue(show.get("endTime").getAsLong() > start + 3 * day);
        waitFor("the list updated", () -> rows(rows).contains("地点：二号楼"));
    }
}
