/*
 * Logs in with a link banner on the activities tab, taps it, and checks that ActWebPager's WebView
 * last loaded the advert's link and that the screen shows the advert title.
 */
package com.nd.tq.association.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.activity.ActWebPager;

import org.junit.Test;

import stubs.backend.AdvertActs;
import stubs.backend.PersonActs;

/** A link banner of the activities tab opens its page in ActWebPager, titled by the advert. */
public class WebTest extends AppTest {

    @Test
    public void bannerOpensItsWebPage() {
        PersonActs.addPerson("13800000043", "abc123", "陈三");
        // The fifth argument is the link the page must load.
        AdvertActs.addBanner("event", "校园周报", "", "0", "http://127.0.0.1/news/12");
        ActUi.tapBanner(startLoggedIn("13800000043", "abc123"));
        ActWebPager web = (ActWebPager) next();
        assertEquals("http://127.0.0.1/news/12", shadowOf((WebView) web.findViewById(R.id.actWeb_webview)).getLastLoadedUrl());
        // The title is searched in all text of the window, so any view showing it passes.
        assertTrue(texts(web.getWindow().getDecorView()).contains("校园周报"));
    }
}
