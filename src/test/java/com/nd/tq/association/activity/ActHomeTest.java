/*
 * Seeds one club with twelve plain offline activities, a recommended offline one, an online one
 * and a recommended online one without posters, plus a banner and a launch advert that share one
 * stored file, then logs in and checks the activities tab. The tab's header texts are read once
 * and compared against the category labels, the recommended grid and the online list. The offline
 * list must hold only the first page until a pull-up loads the rest. Tapping a row and tapping the
 * banner must each ask to start the matching screen, which `started()` reads without opening it.
 */
package com.nd.tq.association.activity;

import static com.nd.tq.association.activity.ActTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.core.advert.Advert;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.activity.ActWebPager;
import com.nd.tq.association.ui.activity.detail.ActDetailPager;
import com.nd.tq.association.ui.launcher.ADDao;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.AdvertActs;
import stubs.backend.EventActs;
import stubs.backend.Store;

/** The activities tab shows the banner, the category grid, the recommended and online activities and the offline list by pages. */
public class ActHomeTest extends AppTest {
    @Test
    public void homeShowsStoredActivitiesAndPagesTheOfflineList() {
        JsonObject me = person("13800000031", "小明", "common"), club = club(me, "摄影社");
        // With the recommended offline activity added below, the club has thirteen offline rows,
        // so the first page is cut at `PAGE_SIZE` and the second wait expects 13.
        for (int i = 0; i < 12; i++) event(club, "线下活动" + i, "runing");
        event(club, "推荐的讲座", "runing").addProperty("is_recommend", 1);
        EventActs.addEvent(id(club), id(me), "线上征集", EventActs.ONLINE);
        // This activity's poster list is emptied below, which makes the hot grid fall back to the
        // default drawable checked further down.
        JsonObject bare = EventActs.addEvent(id(club), id(me), "无海报推荐", EventActs.ONLINE);
        bare.addProperty("is_recommend", 1);
        bare.add("posterImage", new JsonArray());
        String fid = Store.putFile(new byte[] {1}, "image/png");
        AdvertActs.addBanner("event", "活动横幅", fid, "0", "http://127.0.0.1/page");
        AdvertActs.setLoading(fid, "http://127.0.0.1/ad", "启动广告");

        MainActivity main = startLoggedIn("13800000031", PWD);
        WaterPullToRefreshListView list = (WaterPullToRefreshListView) main.findViewById(R.id.act_listview);
        // `rows(list, 1)` subtracts one header and the footer from the adapter count, so only
        // activity rows are compared with the page size.
        waitFor("the first page", () -> rows(list, 1) == EventActs.PAGE_SIZE);
        // The launch advert arrives through the app's own load, so the test polls until the newest
        // saved advert carries the seeded file id.
        waitFor("the launch advert", () -> fid.equals(ADDao.getNewAD(main).getImageFid()));
        View header = main.findViewById(R.id.actFilter_categoryGridView).getRootView();
        List<String> labels = new ArrayList<>();
        // Collects the names of every label of type "event", in the order `Store.find` returns
        // them.
        for (JsonObject l : Store.find("label", l -> "event".equals(l.get("labelType").getAsString()))) labels.add(l.get("labelName").getAsString());
        List<String> t = texts(header);
        // The slice starts just past the category heading and spans exactly ten texts, so this
        // holds only if there are ten event labels, shown in store order.
        assertEquals(labels, t.subList(t.indexOf("活动分类") + 1, t.indexOf("活动分类") + 11));
        assertTrue(texts(main.findViewById(R.id.actFilter_hotGridView)).contains("推荐的讲座"));
        // A recommended activity without posters shows with the default image.
        View bareRow = ((GridView) main.findViewById(R.id.actFilter_hotGridView)).getChildAt(0);
        assertEquals("无海报推荐", texts(bareRow).get(0));
        ImageView poster = (ImageView) bareRow.findViewById(R.id.actListHeader_hotact_imageview1);
        // `getCreatedFromResId` proves the drawable was built from the default list image
        // resource, not from a loaded poster.
        assertEquals(R.drawable.img_actility_list_default, shadowOf(poster.getDrawable()).getCreatedFromResId());
        assertTrue(texts(main.findViewById(R.id.actListHeader_online_list)).contains("线上征集"));
        // `contains` compares whole strings, so the titles ending in 10 and 11 do not match the
        // one ending in 1; that title must be absent from the first page.
        assertTrue(t.indexOf("线下活动11") > t.indexOf("最新活动") && !t.contains("线下活动1"));

        // Calls the list's own listener, just as reaching the bottom would, which starts the next
        // page's load.
        pullUp(list);
        waitFor("the second page", () -> rows(list, 1) == 13);
        // Positions count the header at 0, so position 13 is the last of the thirteen offline
        // rows.
        click(list, 13);
        assertEquals(ActDetailPager.class.getName(), started().getComponent().getClassName());

        View pager = main.findViewById(R.id.vp_advise);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, with no move between them, act as a tap on
        // the banner page.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent web = started();
        assertEquals(ActWebPager.class.getName(), web.getComponent().getClassName());
        // The banner's data travels as the `Serializable` "ad" extra, so its title proves which
        // advert was opened.
        assertEquals("活动横幅", ((Advert) web.getSerializableExtra("ad")).getTitle());
    }
}
