/*
 * Logs a freshly added person in, opens the settings from the "me" tab's title bar and checks what
 * its two items do. The password item is only checked by the intent it starts, as that screen is
 * never opened. Logging out must reach the login screen with the isLogout extra, a toast and both
 * earlier activities finishing. It must also leave no current user in GlobalHelper and no session
 * in APIConnection. A first back press on the login screen must only warn with a toast.
 */
package com.nd.tq.association.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.app.GlobalHelper;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.setting.SettingActivity;
import com.nd.tq.association.ui.user.login.LoginActivity;
import com.nd.tq.association.ui.user.login.ModifyPwdActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.PersonActs;

/** The settings screen of the "me" tab opens the password change and logs out, back to the login screen. */
public class SettingsTest extends AppTest {

    @Test
    public void settingsOpensModifyPwdAndLogsOut() {
        // The person goes into the backend before the app starts, so the login with the same phone
        // and password finds it.
        PersonActs.addPerson("13800000018", "abc123", "王五");
        MainActivity main = startLoggedIn("13800000018", "abc123");
        ((RadioButton) main.findViewById(R.id.main_myInfoRadio)).performClick();
        // After the tab click the test waits until a view of the me tab exists. The title button
        // is then looked up from the parent of the tab's swipe layout, because findViewById on the
        // whole activity returns the first view with that id, which need not be this tab's title.
        waitFor("me tab", () -> main.findViewById(R.id.join_act_layout) != null);
        ((View) main.findViewById(R.id.common_swipeRefreshLayout).getParent())
                .findViewById(R.id.common_title_rightview).performClick();
        SettingActivity setting = (SettingActivity) next();

        setting.findViewById(R.id.setting_modifyPwdRlt).performClick();
        // Only the started intent's class name is checked; ModifyPwdActivity itself is never
        // created here.
        assertEquals(ModifyPwdActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        setting.findViewById(R.id.setting_logoutBtn).performClick();
        LoginActivity login = reach(LoginActivity.class);
        assertTrue(login.getIntent().getBooleanExtra("isLogout", false));
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // Logout must finish both the settings screen and the main screen, so back from the login
        // screen cannot return to them.
        assertTrue(setting.isFinishing() && main.isFinishing());
        assertNull(GlobalHelper.getInstance().getCurUser());
        assertFalse(com.jalnelia.sdk.APIConnection.is_logged_in());

        // The back key is sent straight to onKeyDown; a first press only shows the toast asking
        // for a second press instead of closing the app.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }
}
