/*
 * Static helpers that seed the stubbed backend with people, clubs and activities, and that drive
 * the waterfall lists the way the app's gestures would. Seeded objects are the ones `PersonActs`,
 * `GroupActs`, `EventActs` and `Store` return, so tests can change their properties right after
 * creating them. All accounts share `PWD`, so a test logs in with the phone alone.
 */
package com.nd.tq.association.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.velmemex.lib.WaterPullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.backend.EventActs;
import stubs.backend.GroupActs;
import stubs.backend.PersonActs;
import stubs.backend.Store;

/** Seeding and list gestures shared by the activity tests. */
final class ActTests {
    static final String PWD = "123456";

    static String id(JsonObject o) { return o.get("_id").getAsString(); }

    /** A person with an account and a head image; identity "common", "admin" or "guest". */
    static JsonObject person(String phone, String name, String identity) {
        JsonObject p = PersonActs.addPerson(phone, PWD, name);
        // Identity decides the role the app sees: "admin" gets the manage rights and "guest" is
        // sent to log in before registering.
        p.addProperty("identity", identity);
        // Every person gets a one-byte head image stored as a file, so screens that load the head
        // find a file id.
        p.addProperty("headFid", Store.putFile(new byte[] {1}, "image/png"));
        return p;
    }

    static JsonObject club(JsonObject creator, String title) { return GroupActs.addGroup(id(creator), title); }

    /** An offline activity of a club in the given status. */
    static JsonObject event(JsonObject club, String title, String status) {
        // The club's creator is also made the activity's creator, so logging in as that person
        // makes them its owner.
        JsonObject e = EventActs.addEvent(id(club), club.get("creatorId").getAsString(), title, EventActs.OFFLINE);
        e.addProperty("status", status);
        return e;
    }

    static String labelId(String name) {
        // Finds a label by name among the "event" labels only.
        return id(Store.first("label", l -> name.equals(l.get("labelName").getAsString()) && "event".equals(l.get("labelType").getAsString())));
    }

    /** The rows of a list, without its headers and its footer. */
    static int rows(WaterPullToRefreshListView l, int headers) { return l.getListView().getAdapter().getCount() - headers - 1; }

    /**
     * Positions count the list's headers; no row view is passed, only the position and an id of 0.
     */
    static void click(WaterPullToRefreshListView l, int position) { l.getListView().performItemClick(null, position, 0); }

    /** What the list does at its bottom: asks its listener for the next page. */
    static void pullUp(WaterPullToRefreshListView l) {
        try {
            // Reads the private `mListener` field of the list to call the same listener a real
            // pull-up reaches; the field name must match the library's.
            Field f = WaterPullToRefreshListView.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((WaterPullToRefreshListView.OnWaterPullRefreshListener) f.get(l)).OnUpPullToRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test instead of skipping the page load.
            throw new AssertionError(e);
        }
    }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** The next activity the app asked to start, without opening it. */
    static Intent started() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }

    /**
     * True only when the view's own visibility is VISIBLE; the parents' visibility is not checked.
     */
    static boolean shown(View v) { return v.getVisibility() == View.VISIBLE; }

    private ActTests() { }
}
