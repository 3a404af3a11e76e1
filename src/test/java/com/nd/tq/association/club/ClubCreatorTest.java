/*
 * Runs the creator through admin panel A, the club home and admin panel B in a single session. It
 * checks the application badge's cap, a notice sent to all members, a logo change through the
 * gallery and crop, and an edit of the club's data. Each form is first submitted empty to check
 * its refusal toast. Every result is then confirmed in the backend store or in the club object.
 */
package com.nd.tq.association.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.image.Media;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.club.ClubAdminActivity;
import com.nd.tq.association.ui.club.ClubAdminActivity1;
import com.nd.tq.association.ui.club.ClubDataEditActivity;
import com.nd.tq.association.ui.club.ClubInfoActivity;
import com.nd.tq.association.ui.club.ReleaseNoticeActivity;

import org.junit.Test;

import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** For the creator: panel A caps 150 applications at "99+" and sends a notice to all, the home changes the logo, panel B edits the club's data. */
public class ClubCreatorTest extends AppTest {

    @Test
    public void creatorNotifiesAllChangesTheLogoAndEditsTheData() {
        Media.install();
        // The returned URI is the gallery result that pickLogo hands back when the logo is
        // changed.
        android.net.Uri photo = Media.add("DCIM/Camera", "logo.jpg", 60, 60, Color.BLUE);
        String me = PersonActs.addPerson("13800002711", "abc123", "社长").get("_id").getAsString();
        JsonObject g = GroupActs.addGroup(me, "书社");
        String member = PersonActs.addPerson("13800002712", "abc123", "社员").get("_id").getAsString();
        g.getAsJsonArray("members").add(member);
        // 150 pending applications exceed what the badge can show, so it reads 99+.
        for (int i = 0; i < 150; i++) GroupActs.addApply(g.get("_id").getAsString(), "applicant" + i, "想加入");

        MainActivity main = Clubs.clubsTab("13800002711");
        Clubs.tap(Clubs.page(main, 0), "书社");
        ClubAdminActivity admin = reach(ClubAdminActivity.class);
        // Waits until the notice row has a click listener, because a click made before then would
        // do nothing.
        waitFor("the panel", () -> admin.findViewById(R.id.releaseNoticeRlt) != null && admin.findViewById(R.id.releaseNoticeRlt).hasOnClickListeners());
        assertEquals("99+", ((android.widget.TextView) admin.findViewById(R.id.tipNumTxt)).getText().toString());
        admin.findViewById(R.id.releaseNoticeRlt).performClick();
        ReleaseNoticeActivity notice = reach(ReleaseNoticeActivity.class);
        notice.findViewById(R.id.common_title_rightview).performClick();
        // An empty title is refused before anything is sent.
        assertEquals("请输入通知标题", Clubs.toast());
        Clubs.type(notice, R.id.release_title, "周六活动");
        Clubs.type(notice, R.id.release_content, "下午两点集合");
        notice.findViewById(R.id.common_title_rightview).performClick();
        waitFor("the notice", notice::isFinishing);
        JsonObject sent = Store.first("announce", a -> "周六活动".equals(a.get("announce_titile").getAsString()));
        assertEquals("下午两点集合", sent.get("announce_body").getAsString());
        // The notice goes to exactly one person, the only member, so the creator who sends it is
        // not among the recipients.
        assertEquals("[\"" + member + "\"]", sent.getAsJsonArray("person_ids").toString());

        admin.findViewById(R.id.ass_home_layout).performClick();
        ClubInfoActivity info = reach(ClubInfoActivity.class);
        waitFor("the home", () -> info.findViewById(R.id.logoIv).hasOnClickListeners());
        // Goes through the chooser dialog, the gallery result and the crop, in the same order a
        // user would.
        Clubs.pickLogo(info, R.id.logoIv, photo);
        waitFor("the logo", () -> "修改社团logo成功".equals(Clubs.toast()));
        // The club's image field now points at a stored file larger than 100 bytes, which means a
        // real image was saved.
        assertTrue(Store.file(g.get("image").getAsString()).data().length > 100);

        info.findViewById(R.id.common_title_first_rightview).performClick();
        ClubAdminActivity1 panel = reach(ClubAdminActivity1.class);
        panel.findViewById(R.id.clubDataRlt).performClick();
        ClubDataEditActivity edit = reach(ClubDataEditActivity.class);
        // The slogan is checked first, so an empty form is refused with the slogan prompt.
        edit.findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入社团口号", Clubs.toast());
        Clubs.type(edit, R.id.sloganEdt, "以书会友");
        Clubs.type(edit, R.id.introduceEdt, "每月共读一本书");
        edit.findViewById(R.id.submitBtn).performClick();
        waitFor("the edit", edit::isFinishing);
        assertEquals("以书会友", g.get("slogan").getAsString());
        assertEquals("每月共读一本书", g.get("introduce").getAsString());
        // A successful edit finishes both admin panels as well as the edit screen.
        assertTrue(admin.isFinishing() && panel.isFinishing());
        // The club home, which stays open, reloads and shows the new slogan.
        waitFor("the home to reload", () -> texts(info.getWindow().getDecorView()).contains("以书会友"));
    }
}
