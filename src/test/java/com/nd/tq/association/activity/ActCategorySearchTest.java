/*
 * Builds a member's club with eleven running events labelled 讲座 and one labelled 比赛. It opens the
 * 讲座 category from the home grid, which lists 10 then 11 rows, without the 比赛 event. Search shows
 * a toast for an empty keyword and an empty view for no match. For 讲座 it pages 10 then 1 results
 * and updates the count line. A later keyword that matches nothing clears the results. The first
 * row of the category list, still open under search, is then deleted through its detail and
 * management screens. The list must fall to 10 rows, missing only that activity.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.android.smart.view.ClearEditText;
import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.ActCategoryListPager;
import com.nd.tq.association.ui.activity.ActMgrPager;
import com.nd.tq.association.ui.activity.ActSearchPager;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A category of the home grid lists its activities by pages; the search refuses an empty keyword and pages its results;
 * an activity deleted from the category list leaves that list, the others staying. */
public class ActCategorySearchTest extends AppTest {
    @Test
    public void categoryAndSearchListTheMatchingActivities() {
        JsonObject me = person("13800000032", "小红", "common"), club = club(me, "辩论社");
        // Eleven matching events fill one page of 10 and leave one row for the second page.
        for (int i = 0; i < 11; i++) event(club, "讲座" + i, "runing").getAsJsonArray("labels").add(labelId("讲座"));
        event(club, "篮球赛", "runing").getAsJsonArray("labels").add(labelId("比赛"));

        MainActivity main = startLoggedIn("13800000032", PWD);
        GridView grid = (GridView) main.findViewById(R.id.actFilter_categoryGridView);
        waitFor("the categories", () -> texts(grid).contains("讲座"));
        // The grid item is chosen by where 讲座 falls in its visible texts, so the test does not
        // depend on category order.
        grid.performItemClick(null, texts(grid).indexOf("讲座"), 0);
        ActCategoryListPager category = (ActCategoryListPager) next();
        WaterPullToRefreshListView list = (WaterPullToRefreshListView) category.findViewById(R.id.act_listview);
        waitFor("the first page", () -> rows(list, 0) == 10);
        pullUp(list);
        waitFor("the second page", () -> rows(list, 0) == 11);
        assertTrue(texts(category.getWindow().getDecorView()).contains("讲座"));
        assertFalse(texts(list).contains("篮球赛"));

        ((View) main.findViewById(R.id.actFragment_container).getParent()).findViewById(R.id.common_title_rightview).performClick();
        ActSearchPager search = (ActSearchPager) next();
        ClearEditText box = (ClearEditText) search.findViewById(R.id.searchBtn);
        // With the box still empty, the search hint comes back as a toast and no search is sent.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.actSearch_searchHint), toast());
        box.setText("音乐会");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no result", () -> shown(search.findViewById(R.id.noContentLayout)));
        box.setText("讲座");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WaterPullToRefreshListView found = (WaterPullToRefreshListView) search.findViewById(R.id.act_listview);
        waitFor("the results", () -> rows(found, 0) == 10);
        // The count line gives the size of the page just loaded: 10 here, then 1 after the
        // pull-up.
        assertEquals(search.getString(R.string.actSearch_SearchResultInfo, 10), texts(search.findViewById(R.id.search_result_info)).get(0));
        pullUp(found);
        waitFor("more results", () -> rows(found, 0) == 11);
        assertEquals(search.getString(R.string.actSearch_SearchResultInfo, 1), texts(search.findViewById(R.id.search_result_info)).get(0));
        // A later keyword matching nothing clears those results.
        box.setText("音乐会");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no result again", () -> shown(search.findViewById(R.id.noContentLayout)));
        assertEquals(0, rows(found, 0));

        // The category list is still open beneath the search screen, so its first row can be
        // opened here.
        click(list, 0);
        ActDetailPager detail = (ActDetailPager) next();
        TextView name = (TextView) detail.findViewById(R.id.actInfo_name);
        waitFor("the detail", () -> name.getText().length() > 0);
        // Keeps the name of the activity about to be deleted, so the remaining rows can be checked
        // against it.
        String gone = name.getText().toString();
        detail.findViewById(R.id.common_title_first_rightview).performClick();
        ActMgrPager mgr = (ActMgrPager) next();
        mgr.findViewById(R.id.actMgr_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_rightBtn).performClick();
        // Waits both for the management screen to finish and for the category list to drop from 11
        // rows to 10.
        waitFor("the deletion in the category", () -> mgr.isFinishing() && rows(list, 0) == 10);
        java.util.List<String> left = ActUi.rows(list);
        // Each 讲座i must be present exactly when it is not the deleted one. The assertion message
        // names the row that failed.
        for (int i = 0; i < 11; i++) assertEquals("讲座" + i, !gone.equals("讲座" + i), left.contains("讲座" + i));
    }
}
