/*
 * Removes the active network and starts past the guide to the splash. The splash must show the
 * offline dialog with retry and quit. Retrying while offline must bring up a different dialog.
 * Once the network info is restored, retrying leads on to the login page.
 */
package com.nd.tq.association.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.common.dialog.CommonAlertDialog;
import com.nd.tq.association.ui.launcher.LauncherActivity;
import com.nd.tq.association.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The splash finds no network and offers retry and quit; retrying once online goes on to the login. */
public class SplashOfflineTest extends AppTest {

    @Test
    public void offlineSplashRetriesUntilTheNetworkIsBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so the last retry can run online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        next().findViewById(R.id.guide_start).performClick();
        // This takes the splash page, which the offline dialog appears over.
        next();
        Dialog first = offlineDialog(null);
        assertEquals("[呜~~ 小U找不到网络了╮(╯_╰)╭, 重试, 退出]", texts(first.getWindow().getDecorView()).toString());
        // The left button is retry. While still offline it yields a new dialog rather than reusing
        // this one.
        first.findViewById(R.id.commonAlertDialog_leftBtn).performClick();
        Dialog second = offlineDialog(first);
        assertNotSame(first, second);

        shadowOf(cm).setActiveNetworkInfo(online);
        second.findViewById(R.id.commonAlertDialog_leftBtn).performClick();
        reach(LoginActivity.class);
    }

    /**
     * Waits until the latest dialog is a showing CommonAlertDialog other than the one passed in.
     * With null, any such dialog will do.
     */
    private static Dialog offlineDialog(Dialog before) {
        waitFor("the offline dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
