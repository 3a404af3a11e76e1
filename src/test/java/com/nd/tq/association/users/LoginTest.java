/*
 * Logs in with phone and password. Each client-side format check is hit in turn and must show its
 * own string resource. A wrong password must then get the server's refusal toast. The right
 * password reaches the main screen with the seeded person as the current user.
 */
package com.nd.tq.association.users;

import static org.junit.Assert.assertEquals;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.core.user.UserMgr;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.PersonActs;

/** Login by phone and password, each format check with its message, a wrong password refused. */
public class LoginTest extends AppTest {

    @Test
    public void checksThenWrongPasswordRefusedThenLogsIn() {
        PersonActs.addPerson("13800000011", "abc123", "李四");
        LoginActivity login = startToLogin();
        // Each row holds a phone, a password and the expected message: an empty phone, a phone one
        // digit short, an empty password, and a password with an underscore.
        Object[][] cases = {{"", "abc123", R.string.account_pleaseInputPhone},
                {"1380000001", "abc123", R.string.account_pleaseInputCorrectPhone},
                {"13800000011", "", R.string.account_pleaseInputPwd},
                {"13800000011", "abc_123", R.string.account_pwd_invalid}};
        for (Object[] c : cases) {
            logIn(login, (String) c[0], (String) c[1]);
            // These toasts are read at once with no wait, unlike the wrong-password refusal below,
            // which is awaited.
            assertEquals(login.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
        }
        logIn(login, "13800000011", "abc124");
        waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn(login, "13800000011", "abc123");
        reach(MainActivity.class);
        assertEquals("李四", UserMgr.getInstance().getCurUser().getRealName());
    }
}
