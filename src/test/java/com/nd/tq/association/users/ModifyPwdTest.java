/*
 * Changes the password from the settings screen reached through the me tab. Three attempts are
 * made in order. The same old and new password is refused locally, and a wrong old password is
 * refused by the server. A right old password with a new one finishes the screen with a success
 * toast and leaves the new password in the store's person record.
 */
package com.nd.tq.association.users;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.setting.SettingActivity;
import com.nd.tq.association.ui.user.login.ModifyPwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.PersonActs;
import stubs.backend.Store;

/** Change password from settings; the same password and a wrong old password are refused. */
public class ModifyPwdTest extends AppTest {

    @Test
    public void wrongOldPasswordRefusedThenChanged() {
        PersonActs.addPerson("13800000014", "old123", "钱八");
        MainActivity main = startLoggedIn("13800000014", "old123");
        main.findViewById(R.id.main_myInfoRadio).performClick();
        ViewGroup pages = main.findViewById(R.id.main_container);
        // A one-element array lets the lambda keep the page it found. The me page is the
        // container's last child and is ready once its join_act_layout exists.
        View[] me = new View[1];
        waitFor("the me tab", () -> (me[0] = pages.getChildAt(pages.getChildCount() - 1)).findViewById(R.id.join_act_layout) != null);
        me[0].findViewById(R.id.common_title_rightview).performClick();
        reach(SettingActivity.class).findViewById(R.id.setting_modifyPwdRlt).performClick();
        ModifyPwdActivity modify = reach(ModifyPwdActivity.class);

        // Equal old and new passwords are refused by the screen itself, so the toast is read
        // without waiting.
        type(modify, "old123", "old123");
        assertEquals(modify.getString(R.string.account_modifyPwd_newPwdCanNotSameToOlePwd), ShadowToast.getTextOfLatestToast());
        type(modify, "bad123", "new456");
        // A wrong old password is refused by the server, so its toast is awaited.
        waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, "old123", "new456");
        waitFor("the change", modify::isFinishing);
        assertEquals(modify.getString(R.string.account_modifyPwdSuccess), ShadowToast.getTextOfLatestToast());
        // The new password must be stored on the backend record of the seeded person.
        assertEquals("new456", Store.first("person", p -> p.get("realName").getAsString().equals("钱八")).get("pwd").getAsString());
    }

    /**
     * setText replaces both fields on every call, so earlier attempts leave nothing behind before
     * confirm is pressed.
     */
    private static void type(ModifyPwdActivity modify, String oldPwd, String newPwd) {
        ((EditText) modify.findViewById(R.id.modifyPwd_old)).setText(oldPwd);
        ((EditText) modify.findViewById(R.id.modifyPwd_new)).setText(newPwd);
        modify.findViewById(R.id.modifyPwd_confirm).performClick();
    }
}
