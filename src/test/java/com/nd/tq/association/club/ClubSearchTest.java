/*
 * Checks club search along two paths: a keyword typed into the clubs tab, and the filter screen
 * with level, label and my-school options. The matching is done by the backend, and the test
 * checks which rows come back. The club helper seeds clubs that vary by level, label and school,
 * so that each filter removes a known set.
 */
package com.nd.tq.association.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.club.ClubScreenResultActivity;
import com.nd.tq.association.ui.club.ClubScreeningActivity;

import org.junit.Test;

import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.SchoolActs;
import stubs.backend.Store;

/** A keyword search (an empty one refused) and the filter screen, with results computed by the backend. */
public class ClubSearchTest extends AppTest {

    /**
     * Builds a club with a level and a single label, whose id is looked up by label name; the name
     * must already exist, since the lookup's result is dereferenced.
     */
    static JsonObject club(String creator, String title, String level, String label) {
        JsonObject g = GroupActs.addGroup(creator, title);
        g.addProperty("level", level);
        JsonArray labels = new JsonArray();
        labels.add(Store.first("label", l -> label.equals(l.get("labelName").getAsString())).get("_id").getAsString());
        g.add("labels", labels);
        return g;
    }

    @Test
    public void keywordSearchAndFilterFindTheMatchingClubs() {
        PersonActs.addPerson("13800002301", "abc123", "钱七");
        String other = PersonActs.addPerson("13800002302", "abc123", "孙八").get("_id").getAsString();
        club(other, "围棋社", "school", "体育");
        club(other, "书法社", "college", "文艺");
        club(other, "国画社", "school", "文艺");
        // Same level and label as 书法社, but moved to another school below, so only the my-school
        // option can exclude it.
        JsonObject away = club(other, "围棋协会", "college", "文艺");
        String xmu = SchoolActs.addSchool("集美大学", "福建省厦门市");
        away.addProperty("school_id", xmu);

        MainActivity main = Clubs.clubsTab("13800002301");
        EditText search = (EditText) main.findViewById(R.id.searchBtn);
        // A keyword made only of spaces is refused with a toast.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", Clubs.toast());
        // The keyword matches both 围棋 clubs, including the one from another school.
        search.setText("围棋");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ClubScreenResultActivity result = reach(ClubScreenResultActivity.class);
        Clubs.row(result.findViewById(R.id.clubSResultLv), "围棋社");
        assertTrue(Clubs.rows(result.findViewById(R.id.clubSResultLv)).contains("围棋协会"));
        assertFalse(Clubs.rows(result.findViewById(R.id.clubSResultLv)).contains("书法社"));

        Clubs.inTab(main, R.id.common_title_leftview).performClick();
        ClubScreeningActivity filter = reach(ClubScreeningActivity.class);
        // College level, label 文艺 and the user's own school: 围棋社 and 国画社 fail on level, 围棋协会 fails
        // on school, which leaves 书法社.
        filter.findViewById(R.id.levelCollegeRb).performClick();
        Clubs.tap(filter.findViewById(R.id.labelsGv), "文艺");
        filter.findViewById(R.id.mySchoolCk).performClick();
        filter.findViewById(R.id.common_title_rightview).performClick();
        result = reach(ClubScreenResultActivity.class);
        Clubs.row(result.findViewById(R.id.clubSResultLv), "书法社");
        // The count includes the list's header and footer, so 3 means a single club.
        assertEquals(3, Clubs.list(result.findViewById(R.id.clubSResultLv)).getCount()); // one club, the list header and footer
    }
}
