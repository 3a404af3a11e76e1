/*
 * Resets a forgotten password through ForgetPwdActivity, then checks logins on the same
 * LoginActivity. A wrong code must be refused by the server, and the real code with new456 must
 * finish the screen. Afterwards old123 must bring 账号或密码错误 and new456 must reach MainActivity.
 */
package com.nd.tq.association.users;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.nd.tq.association.AppTest;
import com.nd.tq.association.R;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.user.login.ForgetPwdActivity;
import com.nd.tq.association.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.PersonActs;
import stubs.backend.Store;

/** Forgotten password reset by SMS code; then the old password is refused and the new one logs in. */
public class ForgetPwdTest extends AppTest {

    @Test
    public void codeResetsPasswordOldRefusedNewLogsIn() {
        PersonActs.addPerson("13800000013", "old123", "赵六");
        LoginActivity login = startToLogin();
        login.findViewById(R.id.login_forgetPwdView).performClick();
        // The reset screen is built from the very Intent the login screen started, so it gets the
        // same extras; setup takes it through create, start and resume.
        ActivityController<ForgetPwdActivity> shown = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ForgetPwdActivity forget = shown.get();
        ((EditText) forget.findViewById(R.id.forgetpwd_phoneEdit)).setText("13800000013");
        forget.findViewById(R.id.forgetpwd_getcodeBtn).performClick();
        waitFor("the code", () -> Store.get("code", "13800000013") != null);
        String code = Store.get("code", "13800000013").get("code").getAsString();
        EditText codeEdit = forget.findViewById(R.id.forgetpwd_codeEdit);
        // Same choice as in CodeLoginTest: a code that cannot be the real one.
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) forget.findViewById(R.id.forgetpwd_pwdEdit)).setText("new456");
        forget.findViewById(R.id.forgetpwd_btn).performClick();
        waitFor("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        codeEdit.setText(code);
        forget.findViewById(R.id.forgetpwd_btn).performClick();
        waitFor("the reset", forget::isFinishing);
        // Takes the controller-built screen through the rest of its lifecycle before the test
        // returns to the login screen.
        shown.pause().stop().destroy();

        ((EditText) login.findViewById(R.id.login_accountEdit)).setText("13800000013");
        ((EditText) login.findViewById(R.id.login_pwdEdit)).setText("old123");
        login.findViewById(R.id.login_btn).performClick();
        // The old password must now fail; the phone is unchanged, so only the password is retyped.
        waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.login_pwdEdit)).setText("new456");
        login.findViewById(R.id.login_btn).performClick();
        reach(MainActivity.class);
    }
}
